package com.cydadex.Activities.instituteConsultant;

import static com.cydadex.Fragments.organizationRelatedFragments.OrgScreens.openMenu;
import static com.cydadex.Fragments.organizationRelatedFragments.OrgScreens.row;
import static com.cydadex.Fragments.organizationRelatedFragments.OrgScreens.signIn;
import static com.cydadex.Fragments.organizationRelatedFragments.OrgScreens.yes;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cydadex.AppRun;
import com.cydadex.Fragments.organizationRelatedFragments.OrgScreens;
import com.cydadex.Fragments.organizationRelatedFragments.ViewAllParticipantsFragment;
import com.cydadex.Fragments.viewParticipantDetail.InfoFragment;
import com.cydadex.R;
import com.cydadex.stub.BackendStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A participant's detail, with its info, from the participants list; a request sent from it. */
@RunWith(RobolectricTestRunner.class)
public class ParticipantDetailsActivityTest {

    private BackendStandIn server;

    @Before
    public void setUp() {
        server = AppRun.start();
    }

    @Test
    public void theInstitutionOpensAConsultantsDetailAndSendsARequest() {
        HomeInstAgentActivity home = signIn(R.id.tv_institution, "institution@example.com", "inst123");
        openMenu(home, "Participants");
        Fragment page = home.getSupportFragmentManager().findFragmentByTag("ViewParticipantsAllReceivedSentFragment");
        ViewAllParticipantsFragment all = OrgScreens.loaded(page.getChildFragmentManager(), ViewAllParticipantsFragment.class);
        row(all, "Ravi Menon").findViewById(R.id.cardView).performClick();
        Intent next = AppRun.nextStarted();
        assertEquals(ParticipantDetailsActivity.class.getName(), next.getComponent().getClassName());
        ParticipantDetailsActivity detail = AppRun.open(next);
        TextView name = detail.findViewById(R.id.nameTxt);
        AppRun.runUntil(() -> "Ravi Menon".equals(name.getText().toString()));
        assertEquals("Bright Path Consultants", ((TextView) detail.findViewById(R.id.oragnizationNameTxt)).getText().toString());
        assertEquals("Consultant", ((TextView) detail.findViewById(R.id.oragnizationTypeTxt)).getText().toString());
        AppRun.pass(java.time.Duration.ofMillis(100));
        InfoFragment info = null;
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            if (f instanceof InfoFragment) {
                info = (InfoFragment) f;
            }
        }
        assertEquals("Director", ((TextView) info.getView().findViewById(R.id.desiginationTxt)).getText().toString());
        assertEquals("consultant@example.com", ((TextView) info.getView().findViewById(R.id.emailTxt)).getText().toString());

        Button send = detail.findViewById(R.id.btnOne);
        assertEquals("Send Request", send.getText().toString());
        send.performClick();
        yes();
        AppRun.runUntil(() -> "Request Sent".equals(send.getText().toString()));
        assertEquals("sent", OrgScreens.request(server, "201", "301").get("status").getAsString());
        assertEquals("Cancel Request", ((Button) detail.findViewById(R.id.btnTwo)).getText().toString());
    }
}
