package com.cydadex.Fragments.organizationRelatedFragments;

import static com.cydadex.Fragments.organizationRelatedFragments.OrgScreens.loaded;
import static com.cydadex.Fragments.organizationRelatedFragments.OrgScreens.openMenu;
import static com.cydadex.Fragments.organizationRelatedFragments.OrgScreens.row;
import static com.cydadex.Fragments.organizationRelatedFragments.OrgScreens.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.cydadex.Activities.FilterParticipantEventActivity;
import com.cydadex.Activities.instituteConsultant.HomeInstAgentActivity;
import com.cydadex.Activities.instituteConsultant.MeetingAttendedParticipantsActivity;
import com.cydadex.Activities.instituteConsultant.RecordExpressionActivity;
import com.cydadex.AppRun;
import com.cydadex.Models.RecordExpressionModel;
import com.cydadex.R;
import com.cydadex.db.RecordExpressionManager;
import com.cydadex.services.NetworkOperationService;
import com.cydadex.stub.BackendStandIn;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.time.Duration;

/**
 * The meeting report and the participants behind a line of it, the expression recorded of a meeting
 * (kept in record_expression and uploaded by NetworkOperationService), and a mail template sent to a participant.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingReportFragmentTest {

    private BackendStandIn server;

    @Before
    public void setUp() {
        server = AppRun.start();
    }

    @Test
    public void theInstitutionRecordsItsExpressionOfAMeetingFromTheReport() {
        HomeInstAgentActivity home = signIn(R.id.tv_institution, "institution@example.com", "inst123");
        openMenu(home, "Meeting Report");
        MeetingReportFragment report = loaded(home.getSupportFragmentManager(), MeetingReportFragment.class);
        assertEquals("1", count(report, "Meetings scheduled"));
        assertEquals("0", count(report, "Meetings attended"));

        row(report, "Meetings scheduled").findViewById(R.id.baseLay).performClick();
        Intent next = AppRun.nextStarted();
        assertEquals(MeetingAttendedParticipantsActivity.class.getName(), next.getComponent().getClassName());
        MeetingAttendedParticipantsActivity attended = AppRun.open(next);
        MeetingAttendedParticipantsFragment people = loaded(attended.getSupportFragmentManager(), MeetingAttendedParticipantsFragment.class);
        assertNotNull(row(people, "Claire Dubois"));

        report.getView().findViewById(R.id.btnRecordExpression).performClick();
        AppRun.pass(Duration.ofMillis(100));
        ParticipantsAllEventsFragment page = (ParticipantsAllEventsFragment)
                home.getSupportFragmentManager().findFragmentByTag(ParticipantsAllEventsFragment.TAG);
        RecordExpressionListFragment meetings = loaded(page.getChildFragmentManager(), RecordExpressionListFragment.class);
        TextView record = row(meetings, "Claire Dubois").findViewById(R.id.btnRecordExpression);
        assertEquals("Record Expression", record.getText().toString());
        record.performClick();
        Intent recordIntent = AppRun.nextStarted();
        RecordExpressionActivity form = AppRun.open(recordIntent);
        Spinner actions = form.findViewById(R.id.spnr_action);
        TextView name = form.findViewById(R.id.tv_participantName);
        AppRun.runUntil(() -> actions.getAdapter() != null && actions.getAdapter().getCount() > 1
                && "Claire Dubois".equals(name.getText().toString()));
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals("Please select an action.", ShadowToast.getTextOfLatestToast());

        actions.setSelection(2); // Follow up
        ((EditText) form.findViewById(R.id.et_remarks)).setText("Wants the engineering brochure");
        Uri image = Uri.parse("content://media/external/images/media/7");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(image, new ByteArrayInputStream(new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2, 3}));
        form.findViewById(R.id.iv_scanImage).performClick();
        Intent picker = shadowOf(form).getNextStartedActivityForResult().intent;
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(image));
        form.findViewById(R.id.btn_submit).performClick();
        assertTrue(form.isFinishing());
        RecordExpressionModel kept = RecordExpressionManager.getRecordExpression();
        assertEquals("401", kept.getParticipantId());
        assertEquals("2", kept.getAction());

        // the service the screen started uploads the kept record
        Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(NetworkOperationService.class.getName(), upload.getComponent().getClassName());
        Robolectric.buildIntentService(NetworkOperationService.class, upload).create().handleIntent();
        JsonObject sent = server.data("recorded_expressions").getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("401", sent.get("participantId").getAsString());
        assertEquals("Wants the engineering brochure", sent.get("remark").getAsString());
        assertTrue(sent.get("scan_image").getAsString().contains("/uploads/"));

        shadowOf(home).receiveResult(recordIntent, Activity.RESULT_OK, null);
        AppRun.runUntil(() -> row(meetings, "Claire Dubois") != null && "Recorded".equals(
                ((TextView) row(meetings, "Claire Dubois").findViewById(R.id.btnRecordExpression)).getText().toString()));
    }

    @Test
    public void theRecordExpressionSearchStillLoadsAfterComingBackToThePage() {
        HomeInstAgentActivity home = signIn(R.id.tv_institution, "institution@example.com", "inst123");
        openMenu(home, "Record Expression");
        openMenu(home, "Meeting Report");
        home.onBackPressed();
        AppRun.pass(Duration.ofMillis(100));
        ParticipantsAllEventsFragment page = (ParticipantsAllEventsFragment)
                home.getSupportFragmentManager().findFragmentByTag(ParticipantsAllEventsFragment.TAG);
        RecordExpressionListFragment meetings = loaded(page.getChildFragmentManager(), RecordExpressionListFragment.class);

        ((SearchView) shadowOf(home).getOptionsMenu().findItem(R.id.search).getActionView()).setQuery("maple", true);
        assertEquals(0, OrgScreens.list(meetings).getAdapter().getItemCount());
        AppRun.runUntil(() -> row(meetings, "Claire Dubois") != null);
    }

    @Test
    public void theReportFilteredByAnotherEventCountsNoMeetings() {
        HomeInstAgentActivity home = signIn(R.id.tv_institution, "institution@example.com", "inst123");
        openMenu(home, "Meeting Report");
        MeetingReportFragment report = loaded(home.getSupportFragmentManager(), MeetingReportFragment.class);
        shadowOf(home).clickMenuItem(R.id.filter);
        Intent filterIntent = AppRun.nextStarted();
        FilterParticipantEventActivity filter = AppRun.open(filterIntent);
        androidx.recyclerview.widget.RecyclerView events = filter.findViewById(R.id.recyclerView_participantType);
        AppRun.runUntil(() -> events.getAdapter().getItemCount() == 2);
        OrgScreens.row(events, "Education Expo Toronto").findViewById(R.id.radioBtn).performClick();
        filter.findViewById(R.id.applyBtn).performClick();
        shadowOf(home).receiveResult(filterIntent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        AppRun.runUntil(() -> "0".equals(count(report, "Meetings scheduled")));
    }

    @Test
    public void theInstitutionMailsATemplateToAParticipant() {
        HomeInstAgentActivity home = signIn(R.id.tv_institution, "institution@example.com", "inst123");
        openMenu(home, "Record Expression");
        ParticipantsAllEventsFragment page = (ParticipantsAllEventsFragment)
                home.getSupportFragmentManager().findFragmentByTag("ParticipantsAllEventsFragment");
        ((TabLayout) page.getView().findViewById(R.id.tabLayout)).getTabAt(1).select();
        AppRun.pass(Duration.ofMillis(100));
        ViewPager pager = page.getView().findViewById(R.id.viewPager);
        Fragment participants = (Fragment) pager.getAdapter().instantiateItem(pager, 1);
        AppRun.runUntil(() -> row(participants, "Ravi Menon") != null);
        row(participants, "Ravi Menon").findViewById(R.id.btnSendMail).performClick();
        AppRun.runUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.spnr_template) != null);
        Dialog mail = ShadowDialog.getLatestDialog();
        mail.findViewById(R.id.btn_ok).performClick();
        assertEquals("Please select template", ShadowToast.getTextOfLatestToast());

        ((Spinner) mail.findViewById(R.id.spnr_template)).setSelection(2); // Course brochure and fees
        mail.findViewById(R.id.btn_ok).performClick();
        AppRun.runUntil(() -> server.data("mail_template_requests").getAsJsonArray().size() == 1);
        JsonObject sent = server.data("mail_template_requests").getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("301", sent.get("participantId").getAsString());
        assertEquals("2", sent.get("email_template").getAsString());
        AppRun.runUntil(() -> "Mail scheduled to Ravi Menon".equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String count(MeetingReportFragment report, String line) {
        android.view.View row = row(report, line);
        return row == null ? null : ((TextView) row.findViewById(R.id.reportCountTxt)).getText().toString();
    }
}
