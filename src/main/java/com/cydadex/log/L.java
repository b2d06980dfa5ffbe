/*
 * Wraps android.util.Log so every message goes to logcat under one fixed tag, and only while the
 * isLogActive flag is true.
 */
package com.cydadex.log;

import android.util.Log;

public class L {

    public static final String TAG = "unitree"; // used for logcat...
    /**
     * Package-private and non-final, so code in this package can switch all four methods off at
     * runtime.
     */
    static boolean isLogActive = true;

    public static void i(String message) {
        if (isLogActive){
            Log.i(TAG, message);
        }
    }

    public static void e(String message) {
        if (isLogActive){
            Log.e(TAG, message);
        }
    }

    public static void w(String message) {
        if (isLogActive){
            Log.w(TAG, message);
        }
    }

    public static void d(String message) {
        if (isLogActive){
            Log.d(TAG, message);
        }
    }
}
