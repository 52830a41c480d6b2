/*
 * Relays host activity lifecycle events to SdkCore and logs each one under a channel-specific tag.
 * onApplicationInit must run first: it stores the application context used by getResId, builds the
 * log tag from the quicksdk_channel_name config value and initialises SdkCore. onCreate, onPause,
 * onResume and onDestroy forward to SdkCore, while the other callbacks only log.
 */
package com.quicksdk.apiadapter.wuhanduoyou;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.melvilia.gamesdk.core.SdkCore;
import com.quicksdk.apiadapter.IActivityAdapter;
import com.quicksdk.utility.AppConfig;

/**
 * Activity生命周期回调
 */
public class ActivityAdapter implements IActivityAdapter {

	/**
	 * Read by ExtendAdapter, PayAdapter and SdkAdapter, which copy it when they are created or
	 * loaded; it stays empty until onApplicationInit sets it.
	 */
	public static String logTag = "";
	private static Context appContext;

	public static ActivityAdapter getInstance() {
		return AdapterHolder.instance;
	}

	/**
	 * Looks up a resource id by name and type in the app's own package, so it requires
	 * onApplicationInit to have stored the context and onDestroy not yet to have cleared it.
	 */
	public static int getResId(String resname, String restype) {
		return appContext.getResources().getIdentifier(resname, restype,
				appContext.getPackageName());
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {
		Log.i(logTag, "onActivityResult");
	}

	@Override
	public void onApplicationInit(Context appContext) {
		ActivityAdapter.appContext = appContext;
		logTag = "channel." + AppConfig.getInstance().getConfigValue("quicksdk_channel_name");
		Log.i(logTag, "onApplicationInit");
		// The context is cast to Application, so the caller must pass the application object
		// itself.
		SdkCore.getInstance().init((Application) appContext);
	}

	@Override
	public void onCreate(Activity activity) {
		SdkCore.getInstance().onCreate(activity);

		Log.i(logTag, "onCreate");
	}

	@Override
	public void onDestroy(Activity activity) {
		// onDestroy maps to SdkCore.onFinish, and the stored context is dropped afterwards.
		SdkCore.getInstance().onFinish(activity);
		Log.i(logTag, "onDestroy");
		appContext = null;
	}

	@Override
	public void onNewIntent(Intent intent) {
		Log.i(logTag, "onNewIntent");
	}

	@Override
	public void onPause(Activity activity) {
		SdkCore.getInstance().onPause(activity);

		Log.i(logTag, "onPause");
	}

	@Override
	public void onRestart(Activity activity) {
		Log.i(logTag, "onRestart");
	}

	@Override
	public void onResume(Activity activity) {
		SdkCore.getInstance().onResume(activity);

		Log.i(logTag, "onResume");
	}

	@Override
	public void onStart(Activity activity) {
		Log.i(logTag, "onStart");
	}

	@Override
	public void onStop(Activity activity) {
		Log.i(logTag, "onStop");
	}

	/**
	 * 单例容器
	 * 
	 */
	private static class AdapterHolder {
		/**
		 * The holder class defers creating the single instance until getInstance first touches it.
		 */
		private static ActivityAdapter instance = new ActivityAdapter();
	}

}
