package com.cydadex.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.cydadex.AppRun;
import com.cydadex.HomeActivity;
import com.cydadex.R;
import com.cydadex.Utils.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A student signs in through the backend and reaches the home screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private LoginActivity login;

    @Before
    public void openSignIn() {
        AppRun.start();
        AppPreferences.setAgentID(RuntimeEnvironment.getApplication(), "7");
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void signIn(String email, String password) {
        ((EditText) login.findViewById(R.id.email)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login).performClick();
    }

    @Test
    public void aSeededStudentReachesHome() {
        signIn("student@example.com", "student123");
        AppRun.runUntil(login::isFinishing);

        Intent next = AppRun.nextStarted();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("101", AppPreferences.getID(login));
        assertTrue(AppPreferences.isUserLoggedIn(login));
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndStays() {
        signIn("student@example.com", "wrong");
        AppRun.runUntil(() -> ShadowToast.getLatestToast() != null);

        assertEquals("Invalid email or password", ShadowToast.getTextOfLatestToast());
        assertNull(AppRun.nextStarted());
        assertTrue(!login.isFinishing());
    }

    @Test
    public void anEmptyFieldIsRefusedBeforeAnyRequest() {
        signIn("student@example.com", "");

        assertEquals("Enter password", ((EditText) login.findViewById(R.id.password)).getError().toString());
        AppRun.runUntil(() -> true);
        assertNull(ShadowToast.getLatestToast());
        assertNull(AppRun.nextStarted());
    }
}
