package com.quicksdk.apiadapter;

import android.app.Activity;

/** Stand-in for the aggregator host's interface of a channel's init and exit adapter. */
public interface ISdkAdapter {
    void init(Activity activity);

    void exit(Activity activity);

    void checkUpdate(Activity activity);

    String getChannelSdkVersion();

    boolean isShowExitDialog();

    String getSdkSubVersion();
}
