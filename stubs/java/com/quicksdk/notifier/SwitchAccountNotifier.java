package com.quicksdk.notifier;

/** Stand-in for the aggregator host's switch-account notifier: the same calls as a login. */
public interface SwitchAccountNotifier extends LoginNotifier {
}
