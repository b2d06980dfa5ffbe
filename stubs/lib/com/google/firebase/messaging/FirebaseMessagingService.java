// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (firebase-messaging), which the package
// registry does not serve. This is NOT the real library: a plain Service that, when Android starts it with one of
// the two intents the messaging SDK hands its service, calls the callback the app's MyFirebaseMessagingService
// overrides. Nothing connects to Firebase: a test (or a device tool) starts the service with these intents.
//   NEW_TOKEN: extra "token"                    -> onNewToken(token)
//   MESSAGING_EVENT: extra "from", optional extra "gcm.notification.body" (the notification part), every other
//   String extra a data entry                   -> onMessageReceived(message)
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public class FirebaseMessagingService extends Service {

    public static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    public static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";
    private static final String NOTIFICATION_BODY = "gcm.notification.body";

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_NEW_TOKEN.equals(intent.getAction())) {
            onNewToken(intent.getStringExtra("token"));
        } else if (intent != null && ACTION_MESSAGING_EVENT.equals(intent.getAction())) {
            Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
            Map<String, String> data = new HashMap<>();
            for (String key : extras.keySet()) {
                if (!key.equals("from") && !key.equals(NOTIFICATION_BODY) && extras.get(key) instanceof String) {
                    data.put(key, extras.getString(key));
                }
            }
            String body = extras.getString(NOTIFICATION_BODY);
            onMessageReceived(new RemoteMessage(extras.getString("from"), data,
                    body != null ? new RemoteMessage.Notification(body) : null));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
