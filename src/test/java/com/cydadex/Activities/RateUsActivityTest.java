package com.cydadex.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RatingBar;

import com.cydadex.AppRun;
import com.cydadex.HomeActivity;
import com.cydadex.R;
import com.cydadex.Utils.AppPreferences;
import com.cydadex.services.RateUsService;
import com.cydadex.stub.BackendStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The home starts RateUsService, which sets the repeating alarm; the alarm's AlarmReceiver raises the popup flag;
 * the service's next start then opens RateUsActivity, which sends the rating and feedback.
 */
@RunWith(RobolectricTestRunner.class)
public class RateUsActivityTest {

    private BackendStandIn server;
    private RateUsActivity rateUs;

    @Before
    public void theAlarmBringsUpTheRatingScreen() {
        server = AppRun.start();
        Application app = RuntimeEnvironment.getApplication();
        AppRun.homeAsStudent();
        AppPreferences.setIsMiniProfileComplete(app, true); // as the mini profile leaves it
        Intent service = shadowOf(app).getNextStartedService();
        while (!service.getComponent().getClassName().equals(RateUsService.class.getName())) {
            service = shadowOf(app).getNextStartedService();
        }
        Robolectric.buildService(RateUsService.class, service).create().startCommand(0, 1);
        assertEquals(null, AppRun.nextStarted());

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertEquals(28800L * 1000L, alarm.getIntervalMs());
        app.sendBroadcast(shadowOf(alarm.operation).getSavedIntent());
        ShadowLooper.idleMainLooper();
        assertTrue(AppPreferences.isPopUp(app));

        Robolectric.buildService(RateUsService.class, service).create().startCommand(0, 2);
        rateUs = AppRun.open(AppRun.nextStarted());
        ShadowDialog.getLatestDialog().findViewById(R.id.rateUs).performClick();
    }

    @Test
    public void theRatingAndFeedbackReachTheStandIn() {
        ((RatingBar) rateUs.findViewById(R.id.user_rating)).setRating(3);
        ((EditText) rateUs.findViewById(R.id.reviewEdt)).setText("Easy to find courses.");
        rateUs.findViewById(R.id.sendBtn).performClick();
        AppRun.runUntil(rateUs::isFinishing);

        assertEquals("Thank you for your feedback", ShadowToast.getTextOfLatestToast());
        assertTrue(AppPreferences.getRatingStatus(rateUs));
        assertTrue(server.data("app_ratings").toString().contains("\"userid\":\"101\",\"rating\":3,\"feedback\":\"Easy to find courses.\""));
    }

    @Test
    public void aRatingWithoutStarsOrFeedbackIsRefusedBeforeAnyRequest() {
        ((EditText) rateUs.findViewById(R.id.reviewEdt)).setText("Easy to find courses.");
        rateUs.findViewById(R.id.sendBtn).performClick();
        assertEquals("Please rate us", ShadowToast.getTextOfLatestToast());

        ((RatingBar) rateUs.findViewById(R.id.user_rating)).setRating(4);
        ((EditText) rateUs.findViewById(R.id.reviewEdt)).setText("");
        rateUs.findViewById(R.id.sendBtn).performClick();
        assertEquals("Please provide your feedback", ShadowToast.getTextOfLatestToast());

        AppRun.pass(Duration.ofMillis(200));
        assertFalse(rateUs.isFinishing());
        assertEquals(0, server.data("app_ratings").getAsJsonArray().size());
    }
}
