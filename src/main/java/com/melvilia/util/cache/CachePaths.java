/*
 * Static pass-throughs to AppUtils and DeviceIdUtils for the cache directory path and the UTDID.
 */
package com.melvilia.util.cache;

import android.content.Context;

import com.melvilia.base.common.util.AppUtils;
import com.melvilia.gamesdk.util.DeviceIdUtils;

public class CachePaths {
    public static String getCachePath(Context context) {
        return AppUtils.getCachePath(context);
    }

    public static String getUtdid(Context context) {
        return DeviceIdUtils.getUtdid();
    }
}
