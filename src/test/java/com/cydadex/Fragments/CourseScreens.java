package com.cydadex.Fragments;

import static org.junit.Assert.fail;

import android.database.Cursor;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydadex.AppRun;
import com.cydadex.HomeActivity;
import com.cydadex.Models.MenuModelStudent;
import com.cydadex.R;
import com.cydadex.db.DbManager;

import org.robolectric.util.ReflectionHelpers;

/** What the course, institute and shortlist tests share: opening a drawer row, finding a shown fragment, reading SQLite. */
public final class CourseScreens {

    private CourseScreens() {
    }

    /**
     * Drops the receivers that screens of earlier tests left on LocalBroadcastManager (one instance per process,
     * which outlives each test's application), so a broadcast reaches this test's screens only. Call before starting.
     */
    public static void freshBroadcasts() {
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
    }

    /** Clicks the drawer row of that name, as a user does, once the stand-in's menu has arrived. */
    public static void openMenuRow(HomeActivity home, String name) {
        ExpandableListView drawer = home.findViewById(R.id.expandableListView);
        AppRun.runUntil(() -> drawer.getExpandableListAdapter() != null && drawer.getExpandableListAdapter().getGroupCount() > 0);
        ExpandableListAdapter rows = drawer.getExpandableListAdapter();
        for (int group = 0; group < rows.getGroupCount(); group++) {
            if (((MenuModelStudent) rows.getGroup(group)).getMenuName().equals(name)) {
                int position = drawer.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
                drawer.performItemClick(drawer, position, rows.getGroupId(group));
                return;
            }
        }
        fail("no drawer row " + name);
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

    /** The recycler's row at that position, laid out. */
    public static android.view.View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1000, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(4000, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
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
