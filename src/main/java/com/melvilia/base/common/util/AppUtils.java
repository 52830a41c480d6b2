package com.melvilia.base.common.util;

import android.content.Context;

public class AppUtils {
    /**
     * The app's own cache folder.
     */
    public static String getCachePath(Context context) {
        return context.getCacheDir().getAbsolutePath();
    }
}
