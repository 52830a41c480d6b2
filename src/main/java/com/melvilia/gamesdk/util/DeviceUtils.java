/*
 * Static device and app helpers, most reading through the application held by AppContext or a
 * passed Context. They cover SIM and charging state, manifest meta-data, package lookups, a
 * plain-text file at the external storage root, phone masking, password toggling and random codes.
 * Most methods catch their own exceptions and return a default such as 0, null or an empty string.
 * readExternalFile and writeExternalFile work as a pair on the same path, built from the storage
 * root plus the given name.
 */
package com.melvilia.gamesdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;

import org.xutils.common.util.IOUtil;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Random;

import com.melvilia.gamesdk.core.MetaDataKeys;

@SuppressWarnings("all")
public class DeviceUtils {

    /**
     * Returns 0 when the SIM state is unknown or absent and 1 for any other state; a failed lookup
     * also yields 1.
     */
    public static int getSimCheckResult() {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) AppContext.getApplication().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            int simState = telephonyManager.getSimState();
            switch (simState) {
                case TelephonyManager.SIM_STATE_UNKNOWN:
                    return 0;
                case TelephonyManager.SIM_STATE_ABSENT:
                    return 0;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 1;
    }

    /**
     * Returns 1 while the battery reports charging or full, otherwise 0; any failure, such as no
     * battery intent coming back, also gives 0.
     */
    public static int isCharging(Activity context) {
        int result = 0;
        try {
            IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            // A null receiver registers nothing and only returns the last sticky battery
            // broadcast.
            Intent batteryStatus = context.registerReceiver(null, ifilter);
            int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            boolean charging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                    status == BatteryManager.BATTERY_STATUS_FULL;
            if (charging) {
                result = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns null for a null context, an empty key, a missing key or any lookup failure;
     * non-string values come back through toString, so an integer entry 42 reads as "42".
     */
    public static String readMetaData(Context context, String key) {
        if ((context != null) && (!TextUtils.isEmpty(key))) {
            String value = null;
            try {
                PackageManager packageManager = context.getPackageManager();
                if (packageManager != null) {
                    ApplicationInfo appInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                    if ((appInfo != null) && (appInfo.metaData != null) && (appInfo.metaData.get(key) != null))
                        value = appInfo.metaData.get(key).toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return value;
        }
        return null;

    }

    /**
     * Returns the whole file as text, an empty string when external storage is not mounted, and
     * null on any error such as a missing file; each chunk of up to 1024 bytes is decoded with the
     * platform default charset.
     */
    public static String readExternalFile(String fName) {
        FileInputStream fin = null;
        try {
            StringBuilder builder = new StringBuilder("");
            byte[] buffer = null;
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                String path = Environment.getExternalStorageDirectory()
                        .getCanonicalPath()
                        + "/"
                        + fName;
                fin = new FileInputStream(path);
                buffer = new byte[1024];
                int count = 0;
                while ((count = fin.read(buffer)) > 0) {
                    builder.append(new String(buffer, 0, count));
                }
                fin.close();
            }
            return builder.toString();
        } catch (Exception e) {
            return null;
        } finally {
            // Closes again on the error path, where the close inside the try was never reached.
            IOUtil.closeQuietly(fin);
        }
    }

    /**
     * Opens a chat view intent for the service number when either of two client packages is
     * installed, otherwise shows an install prompt toast; the same toast appears if starting the
     * activity throws. The number comes from ServiceConfig, which may pick a different entry on
     * each call.
     */
    public static void openQqChat(Context context) {
        try {
            boolean hasQqLite = DeviceUtils.hasPackage(context, "com.tencent.qqlite");
            boolean hasMobileQq = DeviceUtils.hasPackage(context, "com.tencent.mobileqq");
            if (!hasQqLite && !hasMobileQq) {
                ToastUtils.showToast("请先安装QQ客户端");
            } else {
                String qqParams = "mqqwpa://im/chat?chat_type=wpa&uin=" + ServiceConfig.getInstance().getServiceNumber();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(qqParams));
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast("请先安装QQ客户端");
        }
    }

    /**
     * Any input type other than a hidden password switches to one and shows hiddenIcon; a hidden
     * password switches to a visible one and shows visibleIcon.
     */
    public static void togglePasswordVisible(EditText editText, ImageView imageView, int visibleIcon, int hiddenIcon) {
        // The cursor position is saved here and restored after the type change, so toggling leaves
        // the caret where it was.
        int pos = editText.getSelectionStart();
        int inputType = editText.getInputType();
        // An exact match on the whole input type: any extra flag makes the field count as not
        // hidden, so it is switched to the hidden type.
        if (inputType != (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            imageView.setImageResource(hiddenIcon);
        } else {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            imageView.setImageResource(visibleIcon);
        }
        editText.setSelection(pos);
    }

    /**
     * Overwrites the file with the string's default-charset bytes without checking that storage is
     * mounted; every failure is swallowed, so the caller cannot tell whether the write happened.
     */
    public static void writeExternalFile(String fName, String msg) {
        FileOutputStream fout = null;
        try {
            String path = Environment.getExternalStorageDirectory().getCanonicalPath() + "/" + fName;
            fout = new FileOutputStream(path);
            fout.write(msg.getBytes());
            fout.close();
        } catch (Exception e) {
        } finally {
            IOUtil.closeQuietly(fout);
        }
    }

    /**
     * getAppId and getAppKey both read manifest meta-data under keys from MetaDataKeys and return
     * null when the entry is absent.
     */
    public static String getAppId() {
        return readMetaData(AppContext.getApplication().getApplicationContext(), MetaDataKeys.APP_ID);
    }

    public static String getAppKey() {
        return readMetaData(AppContext.getApplication().getApplicationContext(), MetaDataKeys.APP_KEY);
    }

    /**
     * Returns an empty string when the telephony call throws, for example without phone-state
     * permission; a null from getDeviceId is passed through.
     */
    public static String getImei(Context context) {
        String deviceId = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = telephonyManager.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceId;
    }


    /**
     * Returns null when no package info comes back and an empty string when the package is not
     * installed; only NameNotFoundException is caught, so other errors reach the caller.
     */
    public static String getAppLabel(String packageName) {
        try {
            Context context = AppContext.getApplication();
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            if (packageInfo == null) {
                return null;
            }
            return packageInfo.applicationInfo.loadLabel(packageManager).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getAppName() {
        String packageName = AppContext.getApplication().getPackageName();
        return getAppLabel(packageName);
    }

    /**
     * True only when getPackageInfo finds the package; an empty name counts as absent.
     */
    public static boolean hasPackage(Context context, String packageName) {
        return getPackageInfo(context, packageName) != null;
    }

    /**
     * Null for an empty name or any failed lookup, including a package that is not installed.
     */
    public static PackageInfo getPackageInfo(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        } else {
            PackageManager packageManager = context.getPackageManager();

            try {
                return packageManager.getPackageInfo(packageName, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Masks the six middle digits of an 11-character string starting with 1, keeping positions 0-2
     * and 9-10, so "12345678901" becomes "123******01"; any other input, null included, is
     * returned unchanged.
     */
    public static String maskPhone(String phone) {
        try {
            if (!TextUtils.isEmpty(phone) && phone.startsWith("1") && phone.length() == 11) {
                StringBuilder out = new StringBuilder();

                char star = '*';
                for (int i = 0; i < phone.length(); i++) {
                    char c = phone.charAt(i);

                    if (i >= 3 && i <= 8) {
                        out.append(star);
                    } else {
                        out.append(c);
                    }
                }
                phone = out.toString();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return phone;
    }

    /**
     * Null for a null package name or a failed lookup; a null context also ends in null through
     * the caught exception.
     */
    public static Drawable getAppIcon(Context context, String packageName) {
        if (packageName != null) {
            try {
                PackageManager packageManager = context.getPackageManager();
                ApplicationInfo info = packageManager.getApplicationInfo(packageName, 0);
                return info.loadIcon(packageManager);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static String getPackageName() {
        return AppContext.getApplication().getPackageName();
    }

    /**
     * Builds "dy" followed by ten digits, each from nextInt(9) and so 0 through 8, giving a
     * 12-character string.
     */
    public static String generateRandomId() {
        StringBuffer sb = new StringBuffer();
        Random random = new Random();
        for (int i = 0; i < 10; i++) {
            sb.append("" + random.nextInt(9));
        }
        return "dy" + sb.toString();
    }

    /**
     * Two random letters, then six digits: the factor runs from 1 up to but not including 10, so
     * the number is 100000 to 999999; a draw of 0.5 gives 5.5 × 100000 = 550000.
     */
    public static String generateRandomCode() {
        String letters = randomLetters();
        String digits = (int) ((Math.random() * 9 + 1) * 100000) + "";
        return letters + digits;
    }

    public static String getFixedString() {
        return "_#@@@$$@#__$#";

    }

    /**
     * Picks two characters from a 23-letter alphabet without i, l and o; the index is
     * Math.random() times 23, truncated, so 0 to 22.
     */
    public static String randomLetters() {
        String letter = "abcdefghjkmnpqrstuvwxyz";
        String out = "";
        try {
            for (int i = 0; i < 2; i++) {
                out = out + letter.charAt((int) (Math.random() * letter.length()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return out;
    }

}
