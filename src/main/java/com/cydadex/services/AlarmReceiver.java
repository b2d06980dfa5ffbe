/*
 * On each alarm broadcast, sets the popup preference flag to true, but only for a logged-in user
 * whose mini profile is complete.
 */
package com.cydadex.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cydadex.Utils.AppPreferences;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (AppPreferences.isUserLoggedIn(context) && AppPreferences.getIsMiniProfileComplete(context)) {
            AppPreferences.setPopup(context, true);
        }
    }
}
