package com.cydadex.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cydadex.Activities.LoginActivity;
import com.cydadex.Activities.UrlRedirectionActivity;
import com.cydadex.AppRun;
import com.cydadex.Fragments.asia.AsiaEventFragment;
import com.cydadex.HomeActivity;
import com.cydadex.R;
import com.cydadex.stub.BackendStandIn;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Push messages and new tokens reach MyFirebaseMessagingService as Android starts it. */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    private BackendStandIn server;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() {
        server = AppRun.start();
    }

    /** Android starts the service with a data message of that category and payload. */
    private static void deliver(String category, String payload) {
        deliver(category, payload, "");
    }

    /** The same, with more data entries (",\"name\":\"value\"..."). */
    private static void deliver(String category, String payload, String more) {
        Intent message = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT)
                .putExtra("from", "sender")
                .putExtra("data", "{\"notification_category\":\"" + category + "\",\"timestamp\":\"2026-12-01 10:30:00\","
                        + "\"payload\":" + payload + more + "}");
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
    }

    /** The Intent that tapping the one notification posted opens. */
    private Intent tappedNotification() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        return shadowOf(posted.get(0).contentIntent).getSavedIntent();
    }

    @Test
    public void aPageMessageOpensThatPageOfHomeOnceItsMenuHasLoaded() {
        AppRun.homeAsStudent();
        AppRun.allStarted();
        deliver("3", "{\"title\":\"Fair\",\"message\":\"New events\",\"aap_redirect_page_id\":11}");

        Intent tap = tappedNotification();
        assertEquals(HomeActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(11, tap.getIntExtra("activityToBeOpened", 0));
        HomeActivity home = AppRun.open(tap);
        AppRun.runUntil(() -> home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof AsiaEventFragment);
    }

    @Test
    public void eachCategoryOpensItsScreen() {
        deliver("1", "{\"title\":\"Hello\",\"message\":\"Welcome\"}");
        assertEquals(LoginActivity.class.getName(), tappedNotification().getComponent().getClassName());

        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        deliver("2", "{\"title\":\"Read\",\"message\":\"Visa news\",\"url_to_redirect\":\"https://news.example/visa\"}");
        Intent tap = tappedNotification();
        assertEquals(UrlRedirectionActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("https://news.example/visa", tap.getStringExtra("url"));
    }

    @Test
    public void aMessageWithoutATimestampIsStillShown() {
        Intent message = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).putExtra("from", "sender")
                .putExtra("data", "{\"notification_category\":\"1\",\"payload\":{\"title\":\"Hello\",\"message\":\"Welcome\"}}");
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);

        assertEquals(LoginActivity.class.getName(), tappedNotification().getComponent().getClassName());
    }

    @Test
    public void theYesOfARequestForAnAnswerAnswersItOnTheServer() {
        AppRun.homeAsStudent();
        deliver("4", "{\"title\":\"Counsellor meeting\",\"message\":\"A video call on Friday?\"}", ",\"notification_id\":\"503\"");

        Notification shown = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(503);
        assertEquals("Yes", shown.actions[0].title.toString());
        Intent yes = shadowOf(shown.actions[0].actionIntent).getSavedIntent();
        assertEquals(AcceptRejectService.class.getName(), yes.getComponent().getClassName());
        Robolectric.buildIntentService(AcceptRejectService.class, yes).create().handleIntent();

        JsonObject request = server.data("notifications").getAsJsonArray().get(2).getAsJsonObject();
        assertEquals("503", request.get("id").getAsString());
        AppRun.runUntil(() -> "accept".equals(request.get("actionStatus").getAsString()));
    }

    @Test
    public void aNotificationInTheForegroundIsBroadcast() {
        ActivityManager.RunningAppProcessInfo app = new ActivityManager.RunningAppProcessInfo(context.getPackageName(), 1, null);
        app.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        app.pkgList = new String[] {context.getPackageName()};
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(app));
        List<String> heard = new ArrayList<>();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                heard.add(intent.getStringExtra("message"));
            }
        }, new IntentFilter("pushNotification"));

        Intent message = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).putExtra("gcm.notification.body", "Fair opens");
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);

        assertEquals(Collections.singletonList("Fair opens"), heard);
    }

    @Test
    public void aNewTokenIsSentForTheSignedInUser() {
        AppRun.homeAsStudent();
        Intent newToken = new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", "token-42");
        Robolectric.buildService(MyFirebaseMessagingService.class, newToken).create().startCommand(0, 1);

        JsonObject student = server.data("users").getAsJsonArray().get(0).getAsJsonObject();
        AppRun.runUntil(() -> student.has("device_token") && "token-42".equals(student.get("device_token").getAsString()));
        assertTrue("A".equals(student.get("device_type").getAsString()));
    }
}
