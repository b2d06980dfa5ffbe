package com.cydadex.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.EditText;

import com.cydadex.AppRun;
import com.cydadex.R;
import com.cydadex.stub.BackendStandIn;
import com.google.gson.JsonArray;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** An institution (or consultant) that forgot its password asks for a reset mail from its sign-in screen. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPassInstAgentActivityTest {

    private BackendStandIn server;
    private Activity forgot;

    @Before
    public void openFromTheInstitutionSignIn() {
        server = AppRun.start();
        Activity login = AppRun.fromSplash();
        login.findViewById(R.id.other_login).performClick();
        Activity choose = AppRun.open(AppRun.nextStarted());
        choose.findViewById(R.id.tv_institution).performClick();
        Activity orgLogin = AppRun.open(AppRun.nextStarted());
        orgLogin.findViewById(R.id.tv_forgotPassword).performClick();
        forgot = AppRun.open(AppRun.nextStarted());
    }

    private void ask(String loginId) {
        ((EditText) forgot.findViewById(R.id.et_email)).setText(loginId);
        forgot.findViewById(R.id.rl_submit).performClick();
    }

    @Test
    public void theInstitutionGetsAResetMailAndTheScreenCloses() {
        ask("institution@example.com");
        AppRun.runUntil(forgot::isFinishing);

        JsonArray mails = server.data("mail_outbox").getAsJsonArray();
        assertEquals(1, mails.size());
        assertEquals("institution@example.com", mails.get(0).getAsJsonObject().get("to").getAsString());
        assertEquals("A link to reset your password has been sent to your email", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aShortIdIsRefusedBeforeAnyRequestAndAnotherSidesIdByTheServer() {
        ask("abc");
        assertEquals("Enter valid Login ID", ((EditText) forgot.findViewById(R.id.et_email)).getError().toString());

        ask("consultant@example.com");
        AppRun.runUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("No account found for this Login ID", ShadowToast.getTextOfLatestToast());
        assertFalse(forgot.isFinishing());
        assertEquals(0, server.data("mail_outbox").getAsJsonArray().size());
    }
}
