package com.cydadex.Fragments.organizationRelatedFragments;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cydadex.Activities.instituteConsultant.HomeInstAgentActivity;
import com.cydadex.AppRun;
import com.cydadex.R;
import com.cydadex.Utils.AppPreferences;
import com.cydadex.stub.BackendStandIn;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** Test helpers for the institution / consultant screens: sign in afresh, open a menu page, find list rows, answer dialogs. */
public final class OrgScreens {

    private OrgScreens() {
    }

    /** A fresh start signed in as that org user, as after the app's log-out. */
    public static HomeInstAgentActivity signIn(int side, String email, String password) {
        AppPreferences.Logout(RuntimeEnvironment.getApplication());
        AppRun.allStarted();
        return AppRun.homeAsOrg(side, email, password);
    }

    /** Opens a page of the org menu by its name, as a tap on the drawer row does. */
    public static void openMenu(HomeInstAgentActivity home, String name) {
        ListView menu = home.findViewById(R.id.lv_menu);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (name.equals(menu.getAdapter().getItem(i))) {
                menu.performItemClick(menu.getChildAt(i), i, i);
                AppRun.pass(Duration.ofMillis(100));
                return;
            }
        }
        throw new AssertionError("no menu item " + name);
    }

    /** The first list in the screen or fragment view. */
    public static RecyclerView list(View screen) {
        return (RecyclerView) find(screen, RecyclerView.class);
    }

    public static RecyclerView list(Fragment fragment) {
        return list(fragment.getView());
    }

    /** The list row showing that text. */
    public static View row(Fragment fragment, String name) {
        return row(list(fragment), name);
    }

    /** The row of the list showing that text (the list laid out whole first), or null. */
    public static View row(RecyclerView list, String name) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 10000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), name)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    public static String button(Fragment fragment, String name, int id) {
        View row = row(fragment, name);
        return row == null ? null : ((TextView) row.findViewById(id)).getText().toString();
    }

    public static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static void yes() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.pass(Duration.ofMillis(100));
    }

    /** The latest meeting request between the two users in the stand-in's store, or null. */
    public static JsonObject request(BackendStandIn server, String a, String b) {
        JsonObject last = null;
        for (JsonElement e : server.data("meeting_requests").getAsJsonArray()) {
            JsonObject r = e.getAsJsonObject();
            String from = r.get("from").getAsString();
            String to = r.get("to").getAsString();
            if ((from.equals(a) && to.equals(b)) || (from.equals(b) && to.equals(a))) {
                last = r;
            }
        }
        return last;
    }

    /** The fragment of that class the screen's fragment manager holds, once its list has arrived. */
    public static <T extends Fragment> T loaded(androidx.fragment.app.FragmentManager manager, Class<T> type) {
        AppRun.runUntil(() -> fragment(manager, type) != null && fragment(manager, type).getView() != null
                && list(fragment(manager, type)).getAdapter().getItemCount() > 0);
        return fragment(manager, type);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T fragment(androidx.fragment.app.FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) {
                return (T) fragment;
            }
        }
        return null;
    }
}
