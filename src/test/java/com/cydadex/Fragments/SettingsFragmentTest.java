package com.cydadex.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Switch;

import com.cydadex.Activities.LoginActivity;
import com.cydadex.AppRun;
import com.cydadex.HomeActivity;
import com.cydadex.HomeActivityTest;
import com.cydadex.R;
import com.cydadex.Utils.AppPreferences;
import com.cydadex.db.DbManager;
import com.cydadex.stub.BackendStandIn;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Notification settings and log out, from the drawer's Settings row. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    private BackendStandIn server;
    private HomeActivity home;

    @Before
    public void openSettings() {
        server = AppRun.start();
        home = AppRun.homeAsStudent();
    }

    private View settings() {
        AppRun.openMenu(home, "Settings");
        return HomeActivityTest.shown(home).getView();
    }

    private String saved(String type) {
        return server.data("notification_settings").getAsJsonObject().getAsJsonObject("101").get(type).getAsString();
    }

    private static boolean on(View screen, int id) {
        return ((Switch) screen.findViewById(id)).isChecked();
    }

    @Test
    public void switchesAreSavedThroughTheServerAndShownAgainOnReturn() {
        View screen = settings();
        assertTrue(on(screen, R.id.notificationSwt) && on(screen, R.id.swt_agent));

        screen.findViewById(R.id.notificationSwt).performClick();
        screen.findViewById(R.id.notifications).performClick(); // shows the three kinds
        assertEquals(View.VISIBLE, screen.findViewById(R.id.notificationsContainer).getVisibility());
        screen.findViewById(R.id.swt_agent).performClick();
        AppRun.runUntil(() -> !AppPreferences.getNotificationSetting(home, "status")
                && !AppPreferences.getNotificationSetting(home, "agent"));
        assertEquals("false", saved("status"));
        assertEquals("false", saved("agent"));
        assertEquals("true", saved("unica"));

        AppRun.openMenu(home, "Home");
        View again = settings();
        assertFalse(on(again, R.id.notificationSwt));
        assertFalse(on(again, R.id.swt_agent));
        assertTrue(on(again, R.id.swt_unica));
        assertTrue(on(again, R.id.swt_university));
    }

    @Test
    public void aRefusedSwitchIsTurnedBackOnceAndNotSentAgain() {
        // the server no longer knows the agent kind, so it refuses any change to it
        server.data("notification_settings").getAsJsonObject().getAsJsonObject("101").remove("agent");
        View screen = settings();
        screen.findViewById(R.id.notifications).performClick();
        ShadowToast.reset();

        screen.findViewById(R.id.swt_agent).performClick();
        AppRun.runUntil(() -> ShadowToast.getLatestToast() != null);
        AppRun.pass(Duration.ofSeconds(2));
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Invalid setting agent=false", ShadowToast.getTextOfLatestToast());
        assertTrue(on(screen, R.id.swt_agent));
        assertTrue(AppPreferences.getNotificationSetting(home, "agent"));
    }

    @Test
    public void aNewSignInShowsTheSwitchesTheServerHolds() {
        server.data("notification_settings").getAsJsonObject().add("101",
                JsonParser.parseString("{\"status\": \"true\", \"unica\": \"false\", \"institute\": \"true\", \"agent\": \"false\"}"));
        AppPreferences.Logout(home);
        home = AppRun.homeAsStudent();

        View screen = settings();
        assertTrue(on(screen, R.id.notificationSwt) && on(screen, R.id.swt_university));
        assertFalse(on(screen, R.id.swt_unica) || on(screen, R.id.swt_agent));
    }

    @Test
    public void logOutClearsTheLocalTablesAndPreferencesAndReturnsToSignIn() {
        String[][] rows = {{"AgentInfo", "agent_id"}, {"CourceInfo", "id"}, {"InstitutesInfo", "institute_id"},
                {"glb_questionnaire_response", "question_id"}, {"gbl_personal_info", "user_id"}};
        DbManager.getInstance().openDatabase();
        for (String[] row : rows) {
            ContentValues values = new ContentValues();
            values.put(row[1], "1");
            DbManager.getInstance().insert(row[0], values);
        }
        DbManager.getInstance().closeDatabase();

        View screen = settings();
        ShadowAlertDialog.reset(); // the home's Play-services notice
        screen.findViewById(R.id.logout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = AppRun.nextStarted();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertFalse(AppPreferences.isUserLoggedIn(home));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(home);
        assertTrue(prefs.getAll().isEmpty());
        DbManager.getInstance().openDatabase();
        for (String[] row : rows) {
            try (Cursor cursor = DbManager.getInstance().getDetails("select * from " + row[0])) {
                assertEquals(row[0], 0, cursor.getCount());
            }
        }
        DbManager.getInstance().closeDatabase();
    }
}
