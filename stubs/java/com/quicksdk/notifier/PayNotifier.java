package com.quicksdk.notifier;

/** Stand-in for the aggregator host's pay notifier, which the game implements. */
public interface PayNotifier {
    void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams);

    void onCancel(String cpOrderID);

    void onFailed(String cpOrderID, String message, String trace);
}
