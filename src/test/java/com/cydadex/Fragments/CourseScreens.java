package com.cydadex.Fragments;

import android.database.Cursor;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydadex.AppRun;
import com.cydadex.db.DbManager;

/** What the course, institute and shortlist tests share: finding a shown fragment, reading SQLite. */
public final class CourseScreens {

    private CourseScreens() {
    }

    /** The fragment of that class the screen (or one of its fragments) shows, once it is there. */
    public static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type) {
        Object[] found = new Object[1];
        AppRun.runUntil(() -> (found[0] = find(activity.getSupportFragmentManager(), type)) != null
                && ((Fragment) found[0]).getView() != null);
        return type.cast(found[0]);
    }

    private static Fragment find(FragmentManager manager, Class<?> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
            Fragment child = fragment.getHost() == null ? null : find(fragment.getChildFragmentManager(), type);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** One column of the first row a query on the app's SQLite returns, or null when none. */
    public static String dbValue(String query, String column) {
        DbManager.getInstance().openDatabase();
        Cursor cursor = DbManager.getInstance().getDetails(query);
        try {
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex(column)) : null;
        } finally {
            cursor.close();
            DbManager.getInstance().closeDatabase();
        }
    }
}
