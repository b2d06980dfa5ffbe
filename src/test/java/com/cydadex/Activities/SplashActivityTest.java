package com.cydadex.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.database.Cursor;

import com.cydadex.AppRun;
import com.cydadex.Utils.AppPreferences;
import com.cydadex.db.CountryManager;
import com.cydadex.db.DbManager;
import com.cydadex.db.EducationLevelManager;
import com.cydadex.db.GradesDataManager;
import com.cydadex.stub.BackendStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The start-up loads the reference data from the backend and leaves the splash for the sign-in. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private static Intent leaveSplash() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = null;
        for (int second = 0; second < 12 && next == null; second++) {
            AppRun.pass(Duration.ofSeconds(1));
            next = AppRun.nextStarted();
        }
        return next;
    }

    private static String firstValue(String sql) {
        DbManager.getInstance().openDatabase();
        try (Cursor cursor = DbManager.getInstance().getDetails(sql)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            DbManager.getInstance().closeDatabase();
        }
    }

    @Test
    public void fillsTheReferenceTablesAndOpensTheSignIn() {
        AppRun.start();
        Intent next = leaveSplash();

        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("7", AppPreferences.getAgentID(RuntimeEnvironment.getApplication()));
        assertEquals("New Zealand", CountryManager.getCountryName("4"));
        assertEquals("5", EducationLevelManager.getEducationLevelId("Doctorate"));
        assertEquals("3.0 - 3.5", GradesDataManager.getGradeName("22"));
        assertEquals("Computer Science", firstValue("select name from Areastudy where id = '2'"));
    }

    @Test
    public void staysOnTheSplashWhenTheConfigHasNoAgent() {
        BackendStandIn server = AppRun.start();
        server.data("config").getAsJsonObject().remove("app_agent_id");

        assertNull(leaveSplash());
    }
}
