package com.melvilia.example;

import android.app.Application;

import com.quicksdk.apiadapter.wuhanduoyou.ActivityAdapter;

/**
 * The example game's Application: it does the host's part of app start.
 */
public class ExampleApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        ActivityAdapter.getInstance().onApplicationInit(this);
    }
}
