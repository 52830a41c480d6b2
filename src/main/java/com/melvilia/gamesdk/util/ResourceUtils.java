/*
 * Finds resources of the host app by name at run time with Resources.getIdentifier, searching the
 * app's own package under one type per method: id, string, drawable, layout, style or color. A
 * lookup returns 0 when no resource matches the name.
 */
package com.melvilia.gamesdk.util;

import android.content.Context;

public class ResourceUtils {
	
	public static int getIdRes(Context context, String name) {
		return context.getResources().getIdentifier(name, "id", context.getPackageName());
	}
	
	public static String getStringValue(Context context, String name) {
		int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
		// An unknown name gives id 0 here, and getString(0) throws Resources.NotFoundException.
		return context.getResources().getString(id);
	}
	
	public static int getDrawableRes(Context context, String name) {
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}
	
	public static int getLayoutRes(Context context, String name) {
		return context.getResources().getIdentifier(name, "layout", context.getPackageName());
	}
	
	public static int getStyleRes(Context context, String name) {
		return context.getResources().getIdentifier(name, "style", context.getPackageName());
	}
	
	public static int  getColorRes(Context context, String name){
		return context.getResources().getIdentifier(name, "color", context.getPackageName());
	}
	
}
