/*
 * Lists the calls a channel makes into this SDK. They cover application init, activity lifecycle
 * forwarding, screen orientation, version and login callbacks, then login, logout, pay, role
 * upload and exit. Each result comes back through the callback passed to the call.
 */
package com.melvilia.gamesdk.openapi;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

/**
 * 渠道调用的SDK接口
 */
public interface IDyApi {
    void init(Application application);

    void onCreate(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onDestroy(Activity activity);

    void onFinish(Activity activity);

    void setScreenOrientation(int screenOrientation);

    int getScreenOrientation();

    String getSdkVersion();

    void setLoginCallback(OnLoginCallback callback);

    void setOnLoginCallback(OnLoginCallback callback);

    /**
     * autoLogin is passed straight to the implementation.
     */
    void login(Activity activity, boolean autoLogin);

    void loginOut();

    void pay(Activity activity, DyPayInfo payInfo, OnPayCallback payCallback);

    void uploadRoleInfo(Context context, DyRoleInfo roleInfo);

    void exist(Activity activity, OnExitCallback callback);
}
