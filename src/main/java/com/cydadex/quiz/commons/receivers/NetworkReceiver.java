/*
 * Broadcast receiver that, on each broadcast, asks NetworkInformation for the current connectivity
 * and passes the boolean to its listener.
 */
package com.cydadex.quiz.commons.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cydadex.quiz.commons.listeners.NetworkConnectionListener;
import com.cydadex.quiz.commons.utils.NetworkInformation;

public class NetworkReceiver extends BroadcastReceiver {

    private NetworkConnectionListener networkConnectionListener;
    /**
     * Leaves the listener unset.
     */
    public NetworkReceiver(){

    }

    public NetworkReceiver(NetworkConnectionListener networkConnectionListener) {
        this.networkConnectionListener = networkConnectionListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The status is queried fresh from the context rather than read from the intent's extras.
        boolean isConnected = NetworkInformation.getConnectivityStatus(context);
        this.networkConnectionListener.isNetworkConnected(isConnected);
    }
}
