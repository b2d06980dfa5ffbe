// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (firebase-messaging), which the package
// registry does not serve. This is NOT the real library: a plain Service with the two callbacks the app's
// MyFirebaseMessagingService overrides; nothing connects to Firebase, so they run only when called directly.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
