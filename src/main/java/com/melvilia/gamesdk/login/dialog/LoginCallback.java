/*
 * Handles the server reply to a login or register request. Both the success and error paths first
 * close the loading indicator. A successful reply restores the user session, saves the account and
 * records that auto-login succeeded. It then closes the dialog, if one was given, and passes the
 * raw reply to SdkCore. A failed reply or transport error only shows a toast, leaving any dialog
 * open for another try.
 */
package com.melvilia.gamesdk.login.dialog;

import android.app.Dialog;
import android.content.Context;

import com.melvilia.gamesdk.account.UserSession;
import com.melvilia.gamesdk.core.SdkCore;
import com.melvilia.gamesdk.core.db.UserInfoDao;
import com.melvilia.gamesdk.http.HttpErrors;
import com.melvilia.gamesdk.http.StringCallback;
import com.melvilia.gamesdk.util.DialogUtils;
import com.melvilia.gamesdk.util.JsonUtils;
import com.melvilia.gamesdk.util.LoadingDialogUtils;
import com.melvilia.gamesdk.util.PrefsUtils;
import com.melvilia.gamesdk.util.ToastUtils;

/**
 * 登录、注册请求的回调：成功时保存会话和账号，关闭对话框并通知游戏；失败时提示，对话框保留
 */
public class LoginCallback extends StringCallback<String> {

    private final Context context;
    private final String password;
    /**
     * Passed through to restoreSession: QuickGameLauncher sends "1" and RegisterDialog sends "2".
     */
    private final String loginType;
    /**
     * Null when no dialog started the request, as with quick game.
     */
    private final Dialog dialog;

    public LoginCallback(Context context, String password, String loginType, Dialog dialog) {
        this.context = context;
        this.password = password;
        this.loginType = loginType;
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(String result) {
        LoadingDialogUtils.dismissLoading();
        if (JsonUtils.isSuccess(result)) {
            // The session must be restored before saveAccount, which reads the account from
            // UserSession.
            UserSession.getInstance().restoreSession(result, password, loginType);
            UserInfoDao.getInstance(context).saveAccount(UserSession.getInstance());
            PrefsUtils.putBoolean(context, "is_auto_login_success", true);
            if (dialog != null) {
                DialogUtils.dismissSafely(context, dialog);
            }
            // The game is told last, after the session, account and flag are stored.
            SdkCore.getInstance().dispatchLoginResult(result);
        } else {
            ToastUtils.showToast(JsonUtils.getCodeAndMessage(result));
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        LoadingDialogUtils.dismissLoading();
        ToastUtils.showToast(HttpErrors.getErrorDescription(ex));
    }
}
