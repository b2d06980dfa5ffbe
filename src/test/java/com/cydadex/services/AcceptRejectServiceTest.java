package com.cydadex.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.cydadex.AppRun;
import com.cydadex.HomeActivity;
import com.cydadex.Utils.NotificationUtils;
import com.cydadex.stub.BackendStandIn;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** B9: the Yes action of a notification that asks for an answer starts AcceptRejectService, which answers it. */
@RunWith(RobolectricTestRunner.class)
public class AcceptRejectServiceTest {

    @Test
    public void theYesActionAcceptsTheRequest() {
        BackendStandIn server = AppRun.start();
        AppRun.homeAsStudent();
        Context context = RuntimeEnvironment.getApplication();
        new NotificationUtils(context).showNotificationMessage("Counsellor meeting", "A video call on Friday?",
                "2026-12-01 10:30:00", new Intent(context, HomeActivity.class), "4", "503");

        Notification shown = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(503);
        assertEquals("Yes", shown.actions[0].title.toString());
        Intent yes = shadowOf(shown.actions[0].actionIntent).getSavedIntent();
        assertEquals(AcceptRejectService.class.getName(), yes.getComponent().getClassName());
        Robolectric.buildIntentService(AcceptRejectService.class, yes).create().handleIntent();

        JsonObject request = null;
        for (JsonElement notification : server.data("notifications").getAsJsonArray()) {
            if ("503".equals(notification.getAsJsonObject().get("id").getAsString())) {
                request = notification.getAsJsonObject();
            }
        }
        JsonObject answered = request;
        AppRun.runUntil(() -> "accept".equals(answered.get("actionStatus").getAsString()));
    }
}
