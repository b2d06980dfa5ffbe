package com.cydadex.application;

import android.app.Application;
import android.content.Context;

import com.cydadex.db.DBHelper;
import com.cydadex.db.DbManager;
import com.facebook.FacebookSdk;

public class MySingleton extends Application {

    private static MySingleton instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        DbManager.initializeInstance(new DBHelper(this), this);
        FacebookSdk.sdkInitialize(getApplicationContext());
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }
}
