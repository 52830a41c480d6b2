/*
 * Runs a delayed automatic login for the last saved account. startAutoLogin shows a welcome
 * dialog, then posts a task that sends the stored username and password through MemberApi. Until
 * that task starts, a click on the dialog removes it, cancels any request and reports a logout
 * instead. The outcome is written to the is_auto_login_success preference and passed to
 * SdkCore.dispatchLoginResult; isAutoLoginSuccess later reads that flag together with the saved
 * account.
 */
package com.melvilia.gamesdk.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.melvilia.gamesdk.account.AccountInfo;
import com.melvilia.gamesdk.account.UserSession;
import com.melvilia.gamesdk.core.SdkCore;
import com.melvilia.gamesdk.account.api.MemberApi;
import com.melvilia.gamesdk.core.db.UserInfoDao;
import org.xutils.common.Callback;
import com.melvilia.gamesdk.http.HttpErrors;
import com.melvilia.gamesdk.http.StringCallback;

public class AutoLoginHelper {
	
	private Callback.Cancelable loginRequest;
	private Dialog welcomeDialog;
	private Runnable loginTask;
	/**
	 * Created with no looper argument, so it posts to the looper of the thread that builds this
	 * helper, and that thread needs one.
	 */
	private Handler handler = new Handler();
	
	/**
	 * True while a dialog click may still cancel; it is reset on every start and cleared when the
	 * login task begins.
	 */
	private boolean clickable = true;
	
	public void startAutoLogin(final Context context) {
		this.clickable = true;
		// The username is read straight away below, so a saved account is expected here.
		final AccountInfo accountInfo = UserInfoDao.getInstance(context).getLastUser();
		welcomeDialog = DialogUtils.showAutoLoginDialog(context, "欢迎您," + accountInfo.getUsername(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(clickable) {
					welcomeDialog.dismiss();
					if(loginTask != null) {
						handler.removeCallbacks(loginTask);
					}
					if(loginRequest != null) {
						loginRequest.cancel();
					}
					SdkCore.getInstance().notifyLogout(null);
				}
			}
		});
		loginTask = new Runnable() {
			@Override
			public void run() {
				// From here on a click does nothing, so a request already sent cannot be cancelled
				// from the dialog.
				AutoLoginHelper.this.clickable = false;
				MemberApi memberApi = new MemberApi();
				loginRequest = memberApi.loginByAccount(accountInfo.getUsername(), accountInfo.getPassword(), new StringCallback<String>() {
					@Override
					public void onSuccess(String result) {
						if(context == null)
							return;
						DialogUtils.dismissSafely(context, welcomeDialog);
						if(JsonUtils.isSuccess(result)) {
							UserSession.getInstance().restoreSession(result, accountInfo.getPassword(), accountInfo.getToken());
							UserInfoDao.getInstance(context).saveAccount(UserSession.getInstance());
							PrefsUtils.putBoolean(context, "is_auto_login_success", true);
							final Dialog dialog = DialogUtils.showSuccessDialog(context, "Hi，<font color='#31d6f7'>" + accountInfo.getUsername() + "</font> 欢迎回来！");
							// The success dialog stays up for 500 ms before it is dismissed and
							// the result is dispatched.
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									DialogUtils.dismissSafely(context, dialog);
									SdkCore.getInstance().dispatchLoginResult(result);
								}
							}, 500);
						} else {
							PrefsUtils.putBoolean(context, "is_auto_login_success", false);
							ToastUtils.showToast(JsonUtils.getCodeAndMessage(result));
							SdkCore.getInstance().dispatchLoginResult(result);
						}
					}
					@Override
					public void onError(Throwable t, boolean isOnCallback) {
						DialogUtils.dismissSafely(context, welcomeDialog);
						SdkCore.getInstance().dispatchLoginResult(HttpErrors.errorToJson(t));
					}
				});
			}
		};
		// The login starts 700 ms after the dialog appears, and that delay is the window in which
		// a click can cancel it.
		handler.postDelayed(loginTask, 700);
	}
	
	public boolean isAutoLoginSuccess(Context context) {
		AccountInfo accountInfo = UserInfoDao.getInstance(context).getLastUser();
		boolean isAutoLoginSuccess = PrefsUtils.getBoolean(context, "is_auto_login_success", false);
		return accountInfo != null && isAutoLoginSuccess;
	}
}
