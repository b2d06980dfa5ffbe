package com.cydadex.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cydadex.Activities.AgentFilterActivity;
import com.cydadex.AppRun;
import com.cydadex.HomeActivity;
import com.cydadex.Models.MenuModelStudent;
import com.cydadex.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The student opens Agents from the drawer, sees the agents and narrows them with the filter screen. */
@RunWith(RobolectricTestRunner.class)
public class AgentFragmentTest {

    @Before
    public void start() {
        AppRun.start();
    }

    /**
     * Clicks the drawer row of that name (a group row; or, with a child name, the group's child row) and returns the
     * fragment it shows in the home's container, once there.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T openFromDrawer(HomeActivity home, Class<T> type, String group, String child) {
        AppRun.openMenu(home, child != null ? child : group);
        AppRun.runUntil(() -> type.isInstance(home.getSupportFragmentManager().findFragmentById(R.id.container)));
        return (T) home.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The texts of that view in each row the list shows (laid out tall enough for all of them). */
    public static List<String> rowTexts(RecyclerView list, int textId) {
        AppRun.runUntil(() -> {
            list.requestLayout();
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 20000);
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                if (list.findViewHolderForAdapterPosition(i) == null) {
                    return false;
                }
            }
            return true;
        });
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(textId)).getText().toString());
        }
        return texts;
    }

    @Test
    public void theAgentsListNarrowsToTheFiltersRatingAndService() {
        HomeActivity home = AppRun.homeAsStudent();
        AgentFragment agents = openFromDrawer(home, AgentFragment.class, "Agents", null);
        RecyclerView list = agents.getView().findViewById(R.id.agent_recycler_view);
        AppRun.runUntil(() -> list.getAdapter().getItemCount() == 4);
        assertEquals("Bright Path Consultants", rowTexts(list, R.id.consultancyName).get(0));

        shadowOf(home).clickMenuItem(R.id.filter);
        Intent filterIntent = AppRun.nextStarted();
        AgentFilterActivity filter = AppRun.open(filterIntent);
        ((RatingBar) filter.findViewById(R.id.user_rating)).setRating(3);
        ((ViewPager) filter.findViewById(R.id.viewpager)).setCurrentItem(2);
        RecyclerView services = filter.findViewById(R.id.service_recycler);
        AppRun.runUntil(() -> services.getAdapter().getItemCount() == 5);
        List<String> names = rowTexts(services, R.id.titleTxt);
        ((CheckBox) services.findViewHolderForAdapterPosition(names.indexOf("Accommodation")).itemView
                .findViewById(R.id.checkbox)).setChecked(true);
        filter.findViewById(R.id.applyBtn).performClick();
        assertTrue(filter.isFinishing());
        shadowOf(home).receiveResult(filterIntent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());

        // rating 3 or more: 301 (4.5), 302 (3.0); of those only 302 offers accommodation
        AppRun.runUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Global Route Advisors", rowTexts(list, R.id.consultancyName).get(0));
    }

    @Test
    public void comingBackToTheAgentsAndALikeThenListEachAgentOnce() {
        HomeActivity home = AppRun.homeAsStudent();
        AgentFragment agents = openFromDrawer(home, AgentFragment.class, "Agents", null);
        AppRun.runUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        openFromDrawer(home, SettingsFragment.class, "Settings", null);
        home.onBackPressed();
        AppRun.runUntil(() -> agents.getView() != null && !ShadowDialog.getLatestDialog().isShowing());
        RecyclerView list = agents.getView().findViewById(R.id.agent_recycler_view);
        assertEquals(4, list.getAdapter().getItemCount());

        LocalBroadcastManager.getInstance(home).sendBroadcast(new Intent("likeUpdate"));
        AppRun.runUntil(() -> list.getAdapter().getItemCount() == 4);
        AppRun.pass(Duration.ofSeconds(1));
        assertEquals(4, list.getAdapter().getItemCount());
    }

    @Test
    public void aFilterNoAgentMatchesShowsTheStandInsMessage() {
        HomeActivity home = AppRun.homeAsStudent();
        AgentFragment agents = openFromDrawer(home, AgentFragment.class, "Agents", null);
        RecyclerView list = agents.getView().findViewById(R.id.agent_recycler_view);
        AppRun.runUntil(() -> list.getAdapter().getItemCount() == 4);

        shadowOf(home).clickMenuItem(R.id.filter);
        Intent filterIntent = AppRun.nextStarted();
        Activity filter = AppRun.open(filterIntent);
        ((TextView) filter.findViewById(R.id.vehicle_search_edit)).setText("Chennai");
        filter.findViewById(R.id.applyBtn).performClick();
        shadowOf(home).receiveResult(filterIntent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());

        TextView nodata = agents.getView().findViewById(R.id.nodata);
        AppRun.runUntil(() -> nodata.getText().length() > 0);
        assertEquals("No agents found", nodata.getText().toString());
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
