/*
 * Returns one device identifier kept in two places under the key dy_utdid_key: a file at the
 * external storage root and shared preferences. The file is read first. A value found only in
 * preferences is copied out to the file. When both are empty, a new id is made and written to
 * both.
 */
package com.melvilia.gamesdk.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.UUID;


@SuppressWarnings("all")
public class DeviceIdUtils {

    public static String getUtdid() {
        String utdid = null;

        try {
            Context context = AppContext.getApplication().getApplicationContext();
            if (TextUtils.isEmpty(utdid)) {
                utdid = DeviceUtils.readExternalFile("dy_utdid_key");
            }

            if (TextUtils.isEmpty(utdid)) {
                utdid = PrefsUtils.getString(context, "dy_utdid_key", "");
                if (!TextUtils.isEmpty(utdid)) {
                    //如果本地有就把值写入外部存储
                    try {
                        DeviceUtils.writeExternalFile("dy_utdid_key", utdid);
                    } catch (Exception e) {

                    }
                }
            }

            if (TextUtils.isEmpty(utdid)) {
                String imei = "";
                try {
                    imei = DeviceUtils.getImei(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (!TextUtils.isEmpty(imei)) {
                        // Name-based UUID from the IMEI bytes, so the same IMEI gives the same id
                        // each time; with dashes removed it is 32 hex characters.
                        utdid = UUID.nameUUIDFromBytes(imei.getBytes()).toString().replace("-", "");
                    } else {
                        utdid = UUID.randomUUID().toString().replace("-", "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Last fallback is the nanoTime counter as decimal digits.
                    utdid = System.nanoTime() + "";
                }

                try {
                    PrefsUtils.putString(context, "dy_utdid_key", utdid);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    DeviceUtils.writeExternalFile("dy_utdid_key", utdid);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null when an exception escapes before generation, for example if the application context
        // cannot be reached, since every failure is swallowed.
        return utdid;
    }

}
