package com.cydadex.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.cydadex.Activities.ScannedAgentDetail;
import com.cydadex.Activities.StudentDetailActivity;
import com.cydadex.Activities.instituteConsultant.HomeInstAgentActivity;
import com.cydadex.Activities.student.BarCodeScannerActivity;
import com.cydadex.AppRun;
import com.cydadex.R;
import com.cydadex.stub.BackendStandIn;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** An institution or consultant scans a student's or another's QR code, keeps a remark, and shows its own code. */
@RunWith(RobolectricTestRunner.class)
public class ScanStudentQRFragmentTest {

    private BackendStandIn server;

    @Before
    public void setUp() {
        server = AppRun.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /** Opens the scanner from the home's scan page and hands back the code as the scanner returns it. */
    private static void scan(HomeInstAgentActivity home, String code) {
        AppRun.allStarted();
        home.findViewById(R.id.cardView_scanCode).performClick();
        Intent scanner = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(BarCodeScannerActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());
        shadowOf(home).receiveResult(scanner, 1042, new Intent().putExtra("scan code", code));
    }

    static JsonObject row(JsonElement list, String field, String value) {
        for (JsonElement row : list.getAsJsonArray()) {
            if (row.getAsJsonObject().get(field).getAsString().equals(value)) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void aScannedStudentOpensWithTheRemarkToKeep() {
        HomeInstAgentActivity home = AppRun.homeAsOrg(R.id.tv_institution, "institution@example.com", "inst123");
        scan(home, "STU101");
        Intent[] next = new Intent[1];
        AppRun.runUntil(() -> (next[0] = AppRun.nextStarted()) != null);
        StudentDetailActivity student = AppRun.open(next[0]);
        assertEquals("Asha Verma", ((TextView) student.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("India", ((TextView) student.findViewById(R.id.tv_country)).getText().toString());

        student.findViewById(R.id.btn_submit).performClick();
        AppRun.runUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Please enter a remark", ShadowToast.getTextOfLatestToast());
        assertFalse(student.isFinishing());

        ((EditText) student.findViewById(R.id.et_remarks)).setText("Wants a computing degree in Sydney");
        student.findViewById(R.id.btn_submit).performClick();
        AppRun.runUntil(student::isFinishing);
        assertEquals("Wants a computing degree in Sydney",
                row(server.data("org_student_remarks"), "student_id", "101").get("remark").getAsString());
    }

    @Test
    public void aScannedConsultantIsSavedWithActionTemplateAndRemark() {
        HomeInstAgentActivity home = AppRun.homeAsOrg(R.id.tv_institution, "institution@example.com", "inst123");
        scan(home, "AGT301");
        Intent[] next = new Intent[1];
        AppRun.runUntil(() -> (next[0] = AppRun.nextStarted()) != null);
        ScannedAgentDetail agent = AppRun.open(next[0]);
        Spinner action = agent.findViewById(R.id.spnr_action);
        Spinner template = agent.findViewById(R.id.spnr_template);
        AppRun.runUntil(() -> action.getAdapter() != null && template.getAdapter() != null);
        assertEquals("Bright Path Consultants", ((TextView) agent.findViewById(R.id.organizationName)).getText().toString());
        assertEquals("Thank you for meeting us", template.getAdapter().getItem(1));

        action.setSelection(2);
        template.setSelection(2);
        ((EditText) agent.findViewById(R.id.et_remarksMeetingNote)).setText("Refers students to our nursing course");
        agent.findViewById(R.id.btn_save).performClick();
        AppRun.runUntil(agent::isFinishing);

        JsonObject remark = row(server.data("org_remarks"), "scaned_user_id", "301");
        assertEquals("2", remark.get("action_id").getAsString());
        assertEquals("2", remark.get("template_id").getAsString());
        assertEquals("Refers students to our nursing course", remark.get("remark").getAsString());
        assertEquals("N", row(server.data("org_scans"), "scaned_user_id", "301").get("off_line").getAsString());
    }

    @Test
    public void aSaveBeforeTheActionsArriveAsksForAnAction() {
        HomeInstAgentActivity home = AppRun.homeAsOrg(R.id.tv_institution, "institution@example.com", "inst123");
        scan(home, "AGT301");
        Intent[] next = new Intent[1];
        AppRun.runUntil(() -> (next[0] = AppRun.nextStarted()) != null);
        // shown without running the main looper, so the actions have not been delivered yet
        ScannedAgentDetail agent = Robolectric.buildActivity(ScannedAgentDetail.class, next[0]).create().start().resume().get();
        agent.findViewById(R.id.btn_save).performClick();

        assertEquals("Please select an action.", ShadowToast.getTextOfLatestToast());
        assertFalse(agent.isFinishing());
        assertNull(row(server.data("org_remarks"), "scaned_user_id", "301"));
    }

    @Test
    public void aCodeThatMatchesNobodyIsToldAndOpensNothing() {
        HomeInstAgentActivity home = AppRun.homeAsOrg(R.id.tv_consultant, "consultant@example.com", "cons123");
        AppRun.allStarted();
        ((EditText) home.findViewById(R.id.et_unicaCode)).setText("XYZ999");
        home.findViewById(R.id.btn_search).performClick();
        AppRun.runUntil(() -> ShadowToast.getLatestToast() != null);

        assertEquals("No record found for this QR code", ShadowToast.getTextOfLatestToast());
        assertNull(AppRun.nextStarted());
    }

    @Test
    public void showsItsOwnCode() {
        HomeInstAgentActivity home = AppRun.homeAsOrg(R.id.tv_consultant, "consultant@example.com", "cons123");
        ImageView qrCode = home.findViewById(R.id.qrcode);
        AppRun.runUntil(() -> qrCode.getDrawable() != null);

        assertEquals("AGT301", ((TextView) home.findViewById(R.id.uniccodetv)).getText().toString());
        assertNotNull(qrCode.getDrawable());
    }
}
