package com.quicksdk.notifier;

/** Stand-in for the aggregator host's init notifier, which the game implements. */
public interface InitNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}
