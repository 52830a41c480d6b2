/*
 * Registers a freshly generated account and logs in with it in one step, showing a loading
 * indicator while the request runs.
 */
package com.melvilia.gamesdk.login.register;

import android.content.Context;

import com.melvilia.gamesdk.account.api.MemberApi;
import com.melvilia.gamesdk.login.dialog.LoginCallback;
import com.melvilia.gamesdk.util.DeviceUtils;
import com.melvilia.gamesdk.util.LoadingDialogUtils;

/**
 * 快速游戏：注册一个随机账号并登录
 */
public class QuickGameLauncher {

    public static void launch(Context context) {
        String username = DeviceUtils.generateRandomId();
        String password = DeviceUtils.generateRandomCode();
        LoadingDialogUtils.showLoading(context);
        // Login type "1" is used, and the dialog is null because nothing on screen needs closing
        // on success.
        new MemberApi().registerByAccount(username, password, new LoginCallback(context, password, "1", null));
    }
}
