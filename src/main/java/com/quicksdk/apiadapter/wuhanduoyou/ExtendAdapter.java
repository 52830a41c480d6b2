/*
 * Reports that no extended functions are supported: isFunctionSupported always returns false, and
 * callFunction only logs the code and returns an empty string.
 */
package com.quicksdk.apiadapter.wuhanduoyou;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.apiadapter.IExtendAdapter;

/**
 * 扩展功能适配
 * 
 */
public class ExtendAdapter implements IExtendAdapter {

	private String logTag = "";

	public static ExtendAdapter getInstance() {
		return AdapterHolder.instance;
	}

	public ExtendAdapter() {
		// Copies ActivityAdapter.logTag once at construction, so a tag set later is not seen here.
		logTag = ActivityAdapter.logTag;
	}

	@Override
	public boolean isFunctionSupported(int code) {
		return false;
	}

	@Override
	public String callFunction(Activity activity, int code) {
		Log.d(logTag, "callFunction:" + code);
		return "";
	}

	/**
	 * 单例容器
	 * 
	 */
	private static class AdapterHolder {
		private static ExtendAdapter instance = new ExtendAdapter();
	}
}
