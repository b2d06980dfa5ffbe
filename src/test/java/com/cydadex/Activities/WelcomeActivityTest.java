package com.cydadex.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;

import com.cydadex.Activities.asia.AsiaProfileActivityTest;
import com.cydadex.AppRun;
import com.cydadex.HomeActivity;
import com.cydadex.R;
import com.cydadex.Utils.AppPreferences;
import com.cydadex.stub.BackendStandIn;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A signed-in student who starts the app again meets the welcome screen, sets a profile picture and picks an
 * event there, then fills the mini profile; the next start goes home.
 */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Test
    public void thePhotoAndTheChosenEventAreSavedThenTheMiniProfileOpens() throws Exception {
        BackendStandIn server = AppRun.start();
        AppRun.homeAsStudent();
        AppRun.allStarted();
        WelcomeActivity welcome = (WelcomeActivity) AppRun.fromSplash();
        Spinner events = welcome.findViewById(R.id.spnr_upcoming_events);
        AppRun.runUntil(() -> events.getCount() == 5); // "Choose An Event" and the four events
        events.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        AsiaProfileActivityTest.pickPhoto(welcome);
        welcome.findViewById(R.id.next).performClick();
        Intent[] next = new Intent[1];
        AppRun.runUntil(() -> (next[0] = AppRun.nextStarted()) != null);

        assertEquals(MiniProfileActivity.class.getName(), next[0].getComponent().getClassName());
        JsonObject user = AsiaProfileActivityTest.user(server, "101");
        JsonObject registration = new JsonObject();
        registration.addProperty("user_id", "101");
        registration.addProperty("event_id", "2");
        assertTrue(server.data("event_registrations").getAsJsonArray().contains(registration));
        assertTrue(user.get("profile_image").getAsString().contains("/uploads/"));
        assertEquals(user.get("profile_image").getAsString(), AppPreferences.getImage(welcome));
        assertTrue(AppPreferences.getIsWelcomecomplete(welcome));
        AppRun.allStarted();
        assertEquals(HomeActivity.class, AppRun.fromSplash().getClass());
    }
}
