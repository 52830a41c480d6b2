/*
 * Reports the current connection type as a short text label.
 */
package com.melvilia.gamesdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    /**
     * "WIFI", the mobile network's subtype (e.g. "LTE"), or "NONE" when not connected.
     */
    public static String getNetworkType(Context context) {
        try {
            // The lookup needs the network-state permission. If it throws, such as a
            // SecurityException, the catch below returns "NONE".
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "NONE";
            }
            // Any connected non-WiFi network is reported by its subtype name, such as "LTE".
            return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : info.getSubtypeName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "NONE";
    }
}
