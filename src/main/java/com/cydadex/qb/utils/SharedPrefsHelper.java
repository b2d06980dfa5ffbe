package com.cydadex.qb.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.cydadex.application.MySingleton;

/**
 * Keeps the chat user in its own SharedPreferences file.
 */
public class SharedPrefsHelper {

    private static final String SHARED_PREFS_NAME = "qb";
    private static final String QB_USER_LOGIN = "qb_user_login";

    private static SharedPrefsHelper instance;

    private final SharedPreferences sharedPreferences;

    public static synchronized SharedPrefsHelper getInstance() {
        if (instance == null) {
            instance = new SharedPrefsHelper();
        }
        return instance;
    }

    private SharedPrefsHelper() {
        sharedPreferences = MySingleton.getContext().getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
    }

    // whether a chat user is stored
    public boolean hasQbUser() {
        return sharedPreferences.contains(QB_USER_LOGIN);
    }
}
