package com.quicksdk.ex;

import android.util.Log;

/** Stand-in for the aggregator host's error collector: it logs what an adapter reports. */
public class ExCollector {
    public static void reportError(Throwable throwable, ExNode node) {
        Log.e("ExCollector", node.name(), throwable);
    }
}
