package com.cydadex.Utils;

import android.util.Log;

import com.cydadex.log.L;

public class AppLogger {

    static boolean isLogActive = true;

    public static void logD(String tag, String message) {
        if (isLogActive) {
            Log.d(tag == null || tag.isEmpty() ? L.TAG : tag, String.valueOf(message));
        }
    }

    public static void logE(String tag, String message) {
        if (isLogActive) {
            Log.e(tag == null || tag.isEmpty() ? L.TAG : tag, String.valueOf(message));
        }
    }
}
