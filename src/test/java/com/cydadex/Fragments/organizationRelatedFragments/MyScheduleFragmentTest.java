package com.cydadex.Fragments.organizationRelatedFragments;

import static com.cydadex.Fragments.organizationRelatedFragments.OrgScreens.loaded;
import static com.cydadex.Fragments.organizationRelatedFragments.OrgScreens.openMenu;
import static com.cydadex.Fragments.organizationRelatedFragments.OrgScreens.row;
import static com.cydadex.Fragments.organizationRelatedFragments.OrgScreens.signIn;
import static com.cydadex.Fragments.organizationRelatedFragments.OrgScreens.yes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.cydadex.Activities.instituteConsultant.HomeInstAgentActivity;
import com.cydadex.AppRun;
import com.cydadex.R;
import com.cydadex.stub.BackendStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The institution's schedule of the event's slots: park a free slot, mark that a meeting did not take place, search. */
@RunWith(RobolectricTestRunner.class)
public class MyScheduleFragmentTest {

    private BackendStandIn server;

    @Before
    public void setUp() {
        server = AppRun.start();
    }

    @Test
    public void theInstitutionParksAFreeSlotAndMarksAMeetingThatDidNotTakePlace() {
        HomeInstAgentActivity home = signIn(R.id.tv_institution, "institution@example.com", "inst123");
        openMenu(home, "My Schedule");
        MyScheduleFragment schedule = loaded(home.getSupportFragmentManager(), MyScheduleFragment.class);
        assertEquals(3, OrgScreens.list(schedule).getAdapter().getItemCount());
        assertEquals("Maple Ridge College", text(schedule, "Meeting Slot - 1", R.id.tv_timeSlotUserOrg));
        assertEquals("Table A", text(schedule, "Meeting Slot - 1", R.id.tv_tableNo));

        row(schedule, "Meeting Slot - 3").findViewById(R.id.btnTwo).performClick(); // Park Free Slot
        yes();
        AppRun.runUntil(() -> "Slot Parked".equals(text(schedule, "Meeting Slot - 3", R.id.tv_one)));
        assertEquals(1, server.data("parked_slots").getAsJsonArray().size());

        row(schedule, "Meeting Slot - 1").findViewById(R.id.btnTwo).performClick(); // No Meeting
        yes();
        AppRun.runUntil(() -> "No meeting took place".equals(text(schedule, "Meeting Slot - 1", R.id.tv_one)));
        assertTrue(OrgScreens.request(server, "201", "401").get("no_meeting").getAsBoolean());
    }

    @Test
    public void theSearchKeepsTheMeetingsWithAMatchAndSaysWhenThereIsNone() {
        HomeInstAgentActivity home = signIn(R.id.tv_institution, "institution@example.com", "inst123");
        openMenu(home, "My Schedule");
        MyScheduleFragment schedule = loaded(home.getSupportFragmentManager(), MyScheduleFragment.class);
        SearchView search = (SearchView) shadowOf(home).getOptionsMenu().findItem(R.id.search).getActionView();

        search.setQuery("maple", true);
        AppRun.runUntil(() -> OrgScreens.list(schedule).getAdapter().getItemCount() == 1
                && row(schedule, "Meeting Slot - 1") != null);

        search.setQuery("nobody", true);
        TextView noData = schedule.getView().findViewById(R.id.tv_noData);
        AppRun.runUntil(() -> "No meetings found".equals(noData.getText().toString()));
        assertEquals(0, OrgScreens.list(schedule).getAdapter().getItemCount());
    }

    private static String text(MyScheduleFragment schedule, String slot, int id) {
        android.view.View row = row(schedule, slot);
        return row == null ? null : ((TextView) row.findViewById(id)).getText().toString();
    }
}
