package com.cydadex.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cydadex.AppRun;
import com.cydadex.HomeActivity;
import com.cydadex.R;
import com.cydadex.stub.BackendStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The student registers for the scholarship test with an agent's referral code and is shown the fee to pay. */
@RunWith(RobolectricTestRunner.class)
public class ScholarshipFragmentTest {

    private BackendStandIn server;

    @Before
    public void start() {
        server = AppRun.start();
    }

    private ScholarshipFragment openScholarship(HomeActivity home) {
        ScholarshipFragment scholarship = AgentFragmentTest.openFromDrawer(home, ScholarshipFragment.class, "Scholarship", null);
        View register = scholarship.getView().findViewById(R.id.registerBtn);
        AppRun.runUntil(() -> register.getVisibility() == View.VISIBLE);
        return scholarship;
    }

    private static AlertDialog chooseReferral(ScholarshipFragment scholarship, String answer) {
        scholarship.getView().findViewById(R.id.registerBtn).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        RadioGroup choice = dialog.findViewById(R.id.radioReferralGroup);
        for (int i = 0; i < choice.getChildCount(); i++) {
            if (((RadioButton) choice.getChildAt(i)).getText().toString().equals(answer)) {
                choice.getChildAt(i).performClick();
            }
        }
        return dialog;
    }

    @Test
    public void anAgentsReferralCodeLowersTheFeeShownToPay() {
        ScholarshipFragment scholarship = openScholarship(AppRun.homeAsStudent());
        assertEquals("1500 INR", ((TextView) scholarship.getView().findViewById(R.id.title)).getText().toString());
        assertEquals("Register", ((TextView) scholarship.getView().findViewById(R.id.registerBtn_textView)).getText().toString());

        AlertDialog referral = chooseReferral(scholarship, "Yes");
        ((EditText) referral.findViewById(R.id.referralEt)).setText("BRIGHT301");
        referral.findViewById(R.id.addRef).performClick();
        ListView codes = referral.findViewById(R.id.referralCodeList);
        AppRun.runUntil(() -> codes.getAdapter().getCount() == 1 && referral.findViewById(R.id.submitBtn).isEnabled());
        assertEquals("Referral code added", ((TextView) referral.findViewById(R.id.dialogErrorMessage)).getText().toString());

        referral.findViewById(R.id.submitBtn).performClick();
        AppRun.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != referral);
        AlertDialog fee = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Registration Fee: 1350 INR", ((TextView) fee.findViewById(R.id.textView1)).getText().toString());
        assertTrue(server.data("scholarship_registrations").toString()
                .contains("{\"user_id\":\"101\",\"reference_number\":\"BRIGHT301\",\"amount\":\"1350 INR\",\"paid\":false}"));
    }

    @Test
    public void withoutAReferralCodeTheFullFeeIsShown() {
        ScholarshipFragment scholarship = openScholarship(AppRun.homeAsStudent());
        AlertDialog referral = chooseReferral(scholarship, "No");
        referral.findViewById(R.id.submitBtn).performClick();
        AppRun.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != referral);

        assertEquals("Registration Fee: 1500 INR",
                ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.textView1)).getText().toString());
    }

    @Test
    public void anEmptyReferralCodeIsRefusedBeforeAnyRequest() {
        ScholarshipFragment scholarship = openScholarship(AppRun.homeAsStudent());
        AlertDialog referral = chooseReferral(scholarship, "Yes");
        referral.findViewById(R.id.addRef).performClick();

        TextView error = referral.findViewById(R.id.dialogErrorMessage);
        assertEquals("Please enter a referral code", error.getText().toString());
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(1, server.data("my_agents").getAsJsonArray().size());
    }

    @Test
    public void aStudentWhoHasPaidIsShownAsRegistered() {
        ScholarshipFragment scholarship = openScholarship((HomeActivity) AppRun.signInAsStudent("liam@example.com", "liam123"));
        assertEquals("Already Registered", ((TextView) scholarship.getView().findViewById(R.id.registerBtn_textView)).getText().toString());

        scholarship.getView().findViewById(R.id.registerBtn).performClick();
        assertEquals("You have already registered.", ShadowToast.getTextOfLatestToast());
    }
}
