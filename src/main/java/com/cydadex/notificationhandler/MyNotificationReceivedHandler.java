/*
 * Holds only a private tag string and a ScanListener reference, with no methods.
 */
package com.cydadex.notificationhandler;

import com.cydadex.Listners.ScanListener;

public class MyNotificationReceivedHandler {

    private final String TAG = MyNotificationReceivedHandler.class.getSimpleName();
    private ScanListener scanListener;
}
