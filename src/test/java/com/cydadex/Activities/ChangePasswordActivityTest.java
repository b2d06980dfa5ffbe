package com.cydadex.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cydadex.AppRun;
import com.cydadex.HomeActivity;
import com.cydadex.HomeActivityTest;
import com.cydadex.R;
import com.cydadex.Utils.AppPreferences;
import com.cydadex.stub.BackendStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Change the password from Settings, or set a new one on the forgot-password path; the sign-in takes it. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {

    private BackendStandIn server;

    @Before
    public void start() {
        server = AppRun.start();
    }

    /** Settings' "change password" row, from the student's home. */
    private ChangePasswordActivity fromSettings() {
        HomeActivity home = AppRun.homeAsStudent();
        AppRun.openMenu(home, "Settings");
        HomeActivityTest.shown(home).getView().findViewById(R.id.change_password).performClick();
        ChangePasswordActivity screen = AppRun.open(AppRun.nextStarted());
        ShadowAlertDialog.reset(); // the home's Play-services notice
        return screen;
    }

    private static void submit(ChangePasswordActivity screen, String old, String password, String confirm) {
        ((EditText) screen.findViewById(R.id.oldPass)).setText(old);
        ((EditText) screen.findViewById(R.id.newPass)).setText(password);
        ((EditText) screen.findViewById(R.id.confirmPass)).setText(confirm);
        screen.findViewById(R.id.submit).performClick();
    }

    private String storedPassword(String id) {
        return server.data("users").getAsJsonArray().get(id.equals("101") ? 0 : 1).getAsJsonObject().get("password").getAsString();
    }

    private static String alert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null || dialog instanceof ProgressDialog ? null
                : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** The sign-in screen, as the app opens it, with these credentials: where it goes. */
    private static Intent signIn(String email, String password) {
        AppPreferences.setAgentID(RuntimeEnvironment.getApplication(), "7");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login).performClick();
        AppRun.runUntil(login::isFinishing);
        return AppRun.nextStarted();
    }

    @Test
    public void theNewPasswordIsKeptAndTheNextSignInTakesIt() {
        ChangePasswordActivity screen = fromSettings();
        submit(screen, "student123", "newpass99", "newpass99");
        AppRun.runUntil(() -> "Password changed successfully".equals(alert()));

        assertEquals("newpass99", storedPassword("101"));
        assertEquals(HomeActivity.class.getName(), signIn("student@example.com", "newpass99").getComponent().getClassName());
    }

    @Test
    public void aWrongOldPasswordIsRefusedAndEmptyFieldsAreNotSent() {
        ChangePasswordActivity screen = fromSettings();
        submit(screen, "", "newpass99", "newpass99");
        assertEquals("Enter old password", ((EditText) screen.findViewById(R.id.oldPass)).getError().toString());
        submit(screen, "student123", "newpass99", "");
        assertEquals("Confirm your password", ((EditText) screen.findViewById(R.id.confirmPass)).getError().toString());
        assertNull(alert());

        submit(screen, "wrong-old", "newpass99", "newpass99");
        AppRun.runUntil(() -> alert() != null);
        assertEquals("Old password is incorrect", alert());
        assertEquals("student123", storedPassword("101"));
    }

    @Test
    public void theForgotPasswordPathSetsANewPasswordAndReturnsToSignIn() {
        // ForgotPasswordActivity keeps the user id of the answer, then VerifyOtpActivity opens this screen
        AppPreferences.setID(RuntimeEnvironment.getApplication(), "102");
        Intent fromOtp = new Intent(RuntimeEnvironment.getApplication(), ChangePasswordActivity.class).putExtra("isforgot", true);
        ChangePasswordActivity screen = AppRun.open(fromOtp);
        assertEquals(View.GONE, screen.findViewById(R.id.oldPass).getVisibility());

        submit(screen, "", "liam-new-1", "liam-new-1");
        AppRun.runUntil(() -> ShadowToast.getLatestToast() != null);

        assertEquals("Password updated, please sign in", ShadowToast.getTextOfLatestToast());
        Intent next = AppRun.nextStarted();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("liam-new-1", storedPassword("102"));
        assertEquals(HomeActivity.class.getName(), signIn("liam@example.com", "liam-new-1").getComponent().getClassName());
    }
}
