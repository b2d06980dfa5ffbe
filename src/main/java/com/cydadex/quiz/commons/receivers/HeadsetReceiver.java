package com.cydadex.quiz.commons.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cydadex.quiz.commons.listeners.HeadsetListener;

public class HeadsetReceiver extends BroadcastReceiver {

    private HeadsetListener headsetListener;

    public HeadsetReceiver(HeadsetListener headsetListener) {
        this.headsetListener = headsetListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
            // state: 0 unplugged, 1 plugged
            headsetListener.isHeadsetActive(intent.getIntExtra("state", 0) == 1);
        }
    }
}
