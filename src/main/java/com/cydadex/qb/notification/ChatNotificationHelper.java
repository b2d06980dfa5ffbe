package com.cydadex.qb.notification;

import android.app.Activity;

/**
 * Chat push notifications for the screen it is made for. Chat is switched off in this app,
 * so it only holds that screen.
 */
public class ChatNotificationHelper {

    private final Activity activity;

    public ChatNotificationHelper(Activity activity) {
        this.activity = activity;
    }
}
