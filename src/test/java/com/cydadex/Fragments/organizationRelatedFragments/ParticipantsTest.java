package com.cydadex.Fragments.organizationRelatedFragments;

import static com.cydadex.Fragments.organizationRelatedFragments.OrgScreens.button;
import static com.cydadex.Fragments.organizationRelatedFragments.OrgScreens.list;
import static com.cydadex.Fragments.organizationRelatedFragments.OrgScreens.openMenu;
import static com.cydadex.Fragments.organizationRelatedFragments.OrgScreens.row;
import static com.cydadex.Fragments.organizationRelatedFragments.OrgScreens.signIn;
import static com.cydadex.Fragments.organizationRelatedFragments.OrgScreens.yes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cydadex.Activities.FilterCountryEventParticipantTypeActivity;
import com.cydadex.Activities.instituteConsultant.HomeInstAgentActivity;
import com.cydadex.Activities.instituteConsultant.TimeSlotAndTableOptionActivity;
import com.cydadex.AppRun;
import com.cydadex.R;
import com.cydadex.stub.BackendStandIn;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The participants of the institution's and the consultant's event, the meeting requests passing between
 * them (sent, received, accepted in a free slot and table, rejected with a reason), and the participant filter.
 */
@RunWith(RobolectricTestRunner.class)
public class ParticipantsTest {

    private BackendStandIn server;

    @Before
    public void setUp() {
        server = AppRun.start();
    }

    @Test
    public void aRequestTheInstitutionSendsIsTheOneTheConsultantAccepts() {
        HomeInstAgentActivity home = signIn(R.id.tv_institution, "institution@example.com", "inst123");
        Fragment all = participantsTab(home, 0);
        row(all, "Ravi Menon").findViewById(R.id.btnOne).performClick();
        yes();
        AppRun.runUntil(() -> "Request Sent".equals(button(all, "Ravi Menon", R.id.btnTwo)));
        Fragment sent = participantsTab(home, 2);
        assertEquals("Cancel Request", button(sent, "Ravi Menon", R.id.btnThree));

        home = signIn(R.id.tv_consultant, "consultant@example.com", "cons123");
        Fragment received = participantsTab(home, 1);
        row(received, "Maya Collins").findViewById(R.id.btnTwo).performClick(); // Accept
        yes();
        // slot 1 is taken by the institution's meeting with Maple Ridge: refused
        accept(home, "20/12/2026, 10:00 - 10:20");
        AppRun.runUntil(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith("This time slot is already booked for Maya Collins"));
        assertEquals("sent", request(server, "201", "301").get("status").getAsString());

        row(received, "Maya Collins").findViewById(R.id.btnTwo).performClick();
        yes();
        accept(home, "20/12/2026, 10:30 - 10:50");
        AppRun.runUntil(() -> "accepted".equals(request(server, "201", "301").get("status").getAsString()));
        assertEquals("12", request(server, "201", "301").get("slotId").getAsString());
        Fragment all2 = participantsTab(home, 0);
        AppRun.runUntil(() -> "Confirmed".equals(button(all2, "Maya Collins", R.id.btnOne)));
    }

    @Test
    public void theFilterKeepsParticipantsOfTheChosenTypeAndCountry() {
        HomeInstAgentActivity home = signIn(R.id.tv_institution, "institution@example.com", "inst123");
        Fragment all = participantsTab(home, 0);
        assertNotNull(row(all, "Claire Dubois"));
        shadowOf(home).clickMenuItem(R.id.filter);
        Intent filterIntent = AppRun.nextStarted();
        FilterCountryEventParticipantTypeActivity filter = AppRun.open(filterIntent);
        Spinner countries = filter.findViewById(R.id.spnr_country);
        AppRun.runUntil(() -> countries.getAdapter() != null);
        for (int i = 0; i < countries.getAdapter().getCount(); i++) {
            if ("India".equals(countries.getAdapter().getItem(i).toString())) {
                countries.setSelection(i);
            }
        }
        RecyclerView types = filter.findViewById(R.id.recyclerView_participantType);
        AppRun.runUntil(() -> types.getAdapter().getItemCount() > 0);
        OrgScreens.row(types, "Consultant").findViewById(R.id.radioButton).performClick();
        AppRun.pass(Duration.ofMillis(100));
        filter.findViewById(R.id.applyBtn).performClick();
        shadowOf(home).receiveResult(filterIntent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());

        AppRun.runUntil(() -> row(all, "Ravi Menon") != null && row(all, "Claire Dubois") == null);
        assertNotNull(row(all, "Arjun Shah"));
        assertEquals(2, list(all).getAdapter().getItemCount());
    }

    @Test
    public void theConsultantRejectsAReceivedRequestGivingAReason() {
        HomeInstAgentActivity home = signIn(R.id.tv_consultant, "consultant@example.com", "cons123");
        Fragment received = participantsTab(home, 1);
        row(received, "Arjun Shah").findViewById(R.id.btnThree).performClick(); // Reject
        Dialog reason = ShadowDialog.getLatestDialog();
        reason.findViewById(R.id.btn_ok).performClick();
        assertEquals("Please provide reason for cancel", ShadowToast.getTextOfLatestToast());
        ((EditText) reason.findViewById(R.id.txt_cancelReason)).setText("Fully booked");
        reason.findViewById(R.id.btn_ok).performClick();
        AppRun.runUntil(() -> "cancelled".equals(request(server, "402", "301").get("status").getAsString()));
        assertEquals("Fully booked", request(server, "402", "301").get("message").getAsString());

        Fragment all = participantsTab(home, 0);
        AppRun.runUntil(() -> "Send Request".equals(button(all, "Arjun Shah", R.id.btnOne)));
        assertEquals("Cancelled: Fully booked",
                ((TextView) row(all, "Arjun Shah").findViewById(R.id.txt_reject_request)).getText().toString());
    }

    /** Participants page, the tab at that index selected, its fragment once its list arrived. */
    private Fragment participantsTab(HomeInstAgentActivity home, int index) {
        openMenu(home, "Participants");
        Fragment page = home.getSupportFragmentManager().findFragmentByTag("ViewParticipantsAllReceivedSentFragment");
        TabLayout tabs = page.getView().findViewById(R.id.tabLayout);
        tabs.getTabAt(index).select();
        AppRun.pass(Duration.ofMillis(100));
        ViewPager pager = page.getView().findViewById(R.id.viewPager);
        Fragment tab = (Fragment) pager.getAdapter().instantiateItem(pager, index);
        AppRun.runUntil(() -> list(tab).getAdapter().getItemCount() > 0);
        return tab;
    }

    /** The time slot screen the accept opened: picks the slot and the first table, and hands the choice back. */
    private void accept(HomeInstAgentActivity home, String slot) {
        Intent pick = AppRun.nextStarted();
        assertEquals(TimeSlotAndTableOptionActivity.class.getName(), pick.getComponent().getClassName());
        TimeSlotAndTableOptionActivity slots = AppRun.open(pick);
        RecyclerView list = slots.findViewById(R.id.recyclerView);
        AppRun.runUntil(() -> list.getAdapter().getItemCount() > 0);
        OrgScreens.row(list, slot).findViewById(R.id.radioButton).performClick();
        ((RadioGroup) slots.findViewById(R.id.rg_table)).getChildAt(0).performClick();
        slots.findViewById(R.id.btnSubmit).performClick();
        assertTrue(slots.isFinishing());
        shadowOf(home).receiveResult(pick, shadowOf(slots).getResultCode(), shadowOf(slots).getResultIntent());
        AppRun.pass(Duration.ofMillis(100));
    }

    private static JsonObject request(BackendStandIn server, String a, String b) {
        return OrgScreens.request(server, a, b);
    }
}
