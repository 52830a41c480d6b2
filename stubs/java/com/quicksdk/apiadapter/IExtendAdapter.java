package com.quicksdk.apiadapter;

import android.app.Activity;

/** Stand-in for the aggregator host's interface of a channel's extra functions. */
public interface IExtendAdapter {
    boolean isFunctionSupported(int code);

    String callFunction(Activity activity, int code);
}
