/*
 * Handles QuickSDK's init and exit requests for this channel and reports the results through
 * QuickSDK's init and exit notifiers. init sets SdkCore's screen orientation from the
 * screenOrientation config value and reports success, or failure if that throws. exit sets the
 * user status to 4 and asks SdkCore to exit, reporting success only when SdkCore's callback passes
 * true. Failures go to ExCollector and are logged with full stack traces by printThrowableInfo,
 * which PayAdapter also calls.
 */
package com.quicksdk.apiadapter.wuhanduoyou;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.util.Log;

import com.melvilia.gamesdk.core.SdkCore;
import com.melvilia.gamesdk.openapi.OnExitCallback;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.ISdkAdapter;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.utility.AppConfig;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 该类主要用于初始化、退出游戏回调
 * 
 */
public class SdkAdapter implements ISdkAdapter {

	/**
	 * Copied from ActivityAdapter.logTag when this class is first loaded; a tag assigned after
	 * that moment is not seen here.
	 */
	private static String logTag = ActivityAdapter.logTag;
	/**
	 * Never reassigned in this class, so isShowExitDialog always returns true.
	 */
	private boolean showExitDialog = true;

	public static SdkAdapter getInstance() {
		return AdapterHolder.instance;
	}

	/**
	 * 初始化
	 */
	@Override
	public void init(final Activity activity) {
		Log.d(logTag, "init");
		try {

			// If this comes back null, equals throws, and the catch below reports an init failure.
			// Any value other than "portrait" picks landscape.
			String orientation = AppConfig.getInstance().getConfigValue("screenOrientation");
			if (orientation.equals("portrait")) {
				SdkCore.getInstance().setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 设置竖屏
			} else {
				SdkCore.getInstance().setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); // 设置横屏
			}

			// Success is reported right after the orientation call returns, without waiting on any
			// SdkCore callback.
			initSuccessed();
		} catch (Exception e) {
			ExCollector.reportError(e, ExNode.INIT);
			initFailed(e);
		}
	}

	/**
	 * Writes the stack trace into a string so it is logged as one error entry between begin and
	 * end markers.
	 */
	public static void printThrowableInfo(Throwable thr) {
		Log.e(logTag, "====printThrowableInfo begin====");
		StringWriter sw = new StringWriter();
		thr.printStackTrace(new PrintWriter(sw));
		Log.e(logTag, sw.toString());
		Log.e(logTag, "====printThrowableInfo end====");
	}

	/**
	 * 使用渠道SDK的初始化接口监听错误返回
	 */
	public void initFailed(Throwable e) {
		Log.e(logTag, "init failed");
		printThrowableInfo(e);
		// Without an init notifier the failure is only logged.
		if (QuickSDK.getInstance().getInitNotifier() != null) {
			QuickSDK.getInstance().getInitNotifier()
					.onFailed(e.getMessage(), "");
		}
	}

	/**
	 * 使用渠道SDK的初始化接口监听错误返回
	 */
	public void initFailed(String message) {
		Log.e(logTag, "init failed:" + message);
		if (QuickSDK.getInstance().getInitNotifier() != null) {
			QuickSDK.getInstance().getInitNotifier()
					.onFailed(message == null ? "" : message, "");
		}
	}

	/**
	 * 使用渠道SDK的初始化成功后调用
	 */
	public void initSuccessed() {
		Log.d(logTag, "init successed");
		if (QuickSDK.getInstance().getInitNotifier() != null) {
			QuickSDK.getInstance().getInitNotifier().onSuccess();
		}
	}

	/**
	 * 退出游戏，调用渠道SDK的退出接口
	 */
	@Override
	public void exit(final Activity activity) {
		Log.d(logTag, "exit");
		try {
			// 更新用户登录状态
			UserAdapter.getInstance().status = 4;
			SdkCore.getInstance().exist(activity, new OnExitCallback() {

				@Override
				public void onExitCallback(boolean flag) {
					// A false flag calls no notifier, neither success nor failure.
					if (flag) {
						exitSuccessed();
					}
				}
			});

		} catch (Exception e) {
			ExCollector.reportError(e, ExNode.EXIT);
			exitFailed(e);
		}
	}

	/**
	 * 使用渠道SDK的退出回调接口处理错误信息回调给cp
	 */
	public void exitFailed(Throwable e) {
		Log.e(logTag, "exit failed");
		printThrowableInfo(e);
		// Without an exit notifier the failure is only logged; the game receives the throwable's
		// message with an empty second argument.
		if (QuickSDK.getInstance().getExitNotifier() != null) {
			QuickSDK.getInstance().getExitNotifier()
					.onFailed(e.getMessage(), "");
		}
	}

	/**
	 * 使用渠道SDK的退出回调接口处理错误信息回调给cp
	 */
	public void exitFailed(String message) {
		Log.e(logTag, "exit failed :" + message);
		if (QuickSDK.getInstance().getExitNotifier() != null) {
			QuickSDK.getInstance().getExitNotifier()
					.onFailed(message == null ? "" : message, "");
		}
	}

	/**
	 * 退出游戏成功
	 */
	public void exitSuccessed() {
		Log.d(logTag, "exit successed");
		if (QuickSDK.getInstance().getExitNotifier() != null) {
			QuickSDK.getInstance().getExitNotifier().onSuccess();
		}
	}

	@Override
	public void checkUpdate(Activity activity) {

	}

	@Override
	public String getChannelSdkVersion() {
		return "2.0.3";
	}

	@Override
	public boolean isShowExitDialog() {
		return showExitDialog;
	}

	@Override
	public String getSdkSubVersion() {
		return "3";
	}

	/**
	 * 单例容器
	 * 
	 */
	private static class AdapterHolder {
		/**
		 * The holder class defers creating the single instance until getInstance first touches it.
		 */
		private static SdkAdapter instance = new SdkAdapter();
	}

}
