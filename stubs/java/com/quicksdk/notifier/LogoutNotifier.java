package com.quicksdk.notifier;

/** Stand-in for the aggregator host's logout notifier, which the game implements. */
public interface LogoutNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}
