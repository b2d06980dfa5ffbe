package com.cydadex.Activities.instituteConsultant;

import static com.cydadex.Fragments.organizationRelatedFragments.OrgScreens.loaded;
import static com.cydadex.Fragments.organizationRelatedFragments.OrgScreens.openMenu;
import static com.cydadex.Fragments.organizationRelatedFragments.OrgScreens.row;
import static com.cydadex.Fragments.organizationRelatedFragments.OrgScreens.signIn;
import static com.cydadex.Fragments.organizationRelatedFragments.OrgScreens.yes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.cydadex.AppRun;
import com.cydadex.Fragments.organizationRelatedFragments.MyScheduleFragment;
import com.cydadex.Fragments.organizationRelatedFragments.OrgScreens;
import com.cydadex.Fragments.organizationRelatedFragments.SearchAvailableParticipantsFragment;
import com.cydadex.R;
import com.cydadex.stub.BackendStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** From a free slot of the schedule, the participants free in it; search them and send one a request. */
@RunWith(RobolectricTestRunner.class)
public class SearchAvailableParticipantActivityTest {

    private BackendStandIn server;

    @Before
    public void setUp() {
        server = AppRun.start();
    }

    @Test
    public void theInstitutionFindsAParticipantFreeInASlotAndSendsARequest() {
        HomeInstAgentActivity home = signIn(R.id.tv_institution, "institution@example.com", "inst123");
        openMenu(home, "My Schedule");
        MyScheduleFragment schedule = loaded(home.getSupportFragmentManager(), MyScheduleFragment.class);
        row(schedule, "Meeting Slot - 2").findViewById(R.id.btnOne).performClick(); // Search People
        Intent next = AppRun.nextStarted();
        assertEquals(SearchAvailableParticipantActivity.class.getName(), next.getComponent().getClassName());
        SearchAvailableParticipantActivity search = AppRun.open(next);
        SearchAvailableParticipantsFragment free = loaded(search.getSupportFragmentManager(), SearchAvailableParticipantsFragment.class);
        // Maple Ridge already meets the institution: not offered
        assertNull(row(free, "Claire Dubois"));
        assertNotNull(row(free, "Arjun Shah"));

        AppRun.pass(java.time.Duration.ofMillis(100)); // the toolbar's menu is built on the next frame
        SearchView searchView = (SearchView) ((androidx.appcompat.widget.Toolbar) search.findViewById(R.id.toolbar))
                .getMenu().findItem(R.id.search).getActionView();
        searchView.setQuery("nobody", true);
        TextView noData = free.getView().findViewById(R.id.tv_noData);
        AppRun.runUntil(() -> "No participants found".equals(noData.getText().toString()));

        searchView.setQuery("bright path", true);
        AppRun.runUntil(() -> OrgScreens.list(free).getAdapter().getItemCount() == 1 && row(free, "Ravi Menon") != null);
        row(free, "Ravi Menon").findViewById(R.id.btnOne).performClick(); // Send Request
        yes();
        AppRun.runUntil(() -> OrgScreens.request(server, "201", "301") != null);
        assertEquals("201", OrgScreens.request(server, "201", "301").get("from").getAsString());
        assertEquals("sent", OrgScreens.request(server, "201", "301").get("status").getAsString());
        AppRun.runUntil(() -> "No participants found".equals(noData.getText().toString()));
    }
}
