/*
 * Reads and writes flags and strings in the private preferences file dy_sdk_config. Writes use
 * commit(), which saves synchronously on the calling thread. Reads return defValue when context is
 * null or the key is absent, while writes need a non-null context.
 */
package com.melvilia.gamesdk.util;

import android.content.Context;

public class PrefsUtils {
	
	public static void putString(Context context, String key, String value) {
		context.getSharedPreferences("dy_sdk_config", Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
	
	public static void putBoolean(Context context, String key, boolean value) {
		context.getSharedPreferences("dy_sdk_config", Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
	}
	
	public static String getString(Context context, String key, String defValue) {
		return context == null ? defValue : context.getSharedPreferences("dy_sdk_config", Context.MODE_PRIVATE).getString(key, defValue);
	}
	
	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return context == null ? defValue : context.getSharedPreferences("dy_sdk_config", Context.MODE_PRIVATE).getBoolean(key, defValue);
	}
}
