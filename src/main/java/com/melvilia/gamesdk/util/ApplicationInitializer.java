package com.melvilia.gamesdk.util;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.melvilia.gamesdk.core.report.ErrorLogger;

public class ApplicationInitializer {

    /**
     * Reports a crash to the service before the previous handler ends the process.
     */
    public static void init(Application application) {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                ErrorLogger.logError(throwable, null);
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
            }
        });
    }

    /**
     * The distribution channel from the manifest meta-data "DY_CHANNEL", "" when absent.
     */
    public static String getChannel(Context context) {
        String channel = DeviceUtils.readMetaData(context, "DY_CHANNEL");
        return TextUtils.isEmpty(channel) ? "" : channel;
    }
}
