/*
 * Application subclass that adds no behaviour of its own.
 */
package com.quicksdk.apiadapter.wuhanduoyou;

import android.app.Application;

public class ChannelApplication extends Application {
}
