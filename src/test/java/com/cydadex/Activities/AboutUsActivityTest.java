package com.cydadex.Activities;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.cydadex.AppRun;
import com.cydadex.HomeActivity;
import com.cydadex.HomeActivityTest;
import com.cydadex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** About us, from Settings: the app's name and version. */
@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {

    @Test
    public void showsTheAppsNameAndVersion() {
        AppRun.start();
        HomeActivity home = AppRun.homeAsStudent();
        AppRun.openMenu(home, "Settings");
        HomeActivityTest.shown(home).getView().findViewById(R.id.about_us).performClick();
        AboutUsActivity screen = AppRun.open(AppRun.nextStarted());

        assertEquals("Cydadex", ((TextView) screen.findViewById(R.id.app_name)).getText().toString());
        assertEquals("Version 1.3", ((TextView) screen.findViewById(R.id.version)).getText().toString());
    }
}
