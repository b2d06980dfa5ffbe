package com.cydadex.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cydadex.AppRun;
import com.cydadex.HomeActivity;
import com.cydadex.Utils.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home starts the unique-code service for a student without a code; the service keeps the stand-in's code. */
@RunWith(RobolectricTestRunner.class)
public class GetUnicaCodeServiceTest {

    @Test
    public void theHomeFetchesTheStudentsUniqueCode() {
        AppRun.start();
        HomeActivity home = AppRun.homeAsStudent();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GetUnicaCodeService.class.getName(), started.getComponent().getClassName());

        Robolectric.buildService(GetUnicaCodeService.class, started).create().startCommand(0, 1);
        AppRun.runUntil(() -> !AppPreferences.getUniqueCode(home).isEmpty());
        assertEquals("STU101", AppPreferences.getUniqueCode(home));
    }
}
