/*
 * Broadcast receiver that reads the battery level extra from each received intent and forwards it
 * to the listener given at construction.
 */
package com.cydadex.quiz.commons.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.cydadex.quiz.commons.listeners.BatteryStatusListener;

public class BatteryStatusReceiver extends BroadcastReceiver {
    private BatteryStatusListener batteryStatusListener;

    public BatteryStatusReceiver(BatteryStatusListener batteryStatusListener) {
        this.batteryStatusListener = batteryStatusListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // An intent without the level extra yields 0, the same value as an empty battery.
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        batteryStatusListener.batteryStatus(level);
    }
}
