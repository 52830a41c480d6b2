/*
 * Singleton behind IDyApi that ties the game's lifecycle calls to the SDK. init wires up app-wide
 * helpers. onCreate stores the activity and starts device, config and cached-user sync. onResume,
 * onPause and onDestroy show, hide and tear down the floating icon. The stored activity is the
 * shared state: it hosts the icon, and login and pay results are posted to its UI thread, or run
 * on the calling thread while it is still null. Results reach the game through the callbacks it
 * registered. The cancel helpers build a code/message JSON string with code "-1" and send it down
 * the same dispatch path.
 */
package com.melvilia.gamesdk.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;

import com.melvilia.gamesdk.core.report.DeviceInfoUploader;
import com.melvilia.gamesdk.core.db.UserInfoDao;
import com.melvilia.gamesdk.util.AppContext;
import com.melvilia.gamesdk.account.UserSession;
import com.melvilia.gamesdk.account.api.MemberApi;
import com.melvilia.gamesdk.http.CommonParams;
import com.melvilia.gamesdk.http.HttpClient;
import com.melvilia.gamesdk.login.dialog.AccountLoginDialog;
import com.melvilia.gamesdk.util.ApplicationInitializer;
import com.melvilia.gamesdk.util.AutoLoginHelper;
import com.melvilia.gamesdk.util.DensityUtils;
import com.melvilia.gamesdk.util.DeviceUtils;
import com.melvilia.gamesdk.util.DialogUtils;
import com.melvilia.gamesdk.util.PrefsUtils;
import com.melvilia.gamesdk.util.ResourceUtils;
import com.melvilia.gamesdk.util.SdkSettings;
import com.melvilia.gamesdk.util.ServiceConfig;
import com.melvilia.gamesdk.util.StoragePath;
import com.melvilia.gamesdk.util.ToastUtils;
import com.melvilia.gamesdk.view.floatwindow.FloatWindow;
import com.melvilia.gamesdk.bindphone.FloatingInfoActivity;
import com.melvilia.gamesdk.openapi.DyPayInfo;
import com.melvilia.gamesdk.openapi.DyRoleInfo;
import com.melvilia.gamesdk.openapi.IDyApi;
import com.melvilia.gamesdk.openapi.OnExitCallback;
import com.melvilia.gamesdk.openapi.OnLoginCallback;
import com.melvilia.gamesdk.openapi.OnPayCallback;
import com.melvilia.gamesdk.openapi.PAY_TYPE;
import com.melvilia.gamesdk.pay.PayActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SdkCore implements IDyApi {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static SdkCore instance;
    /**
     * Set only in onCreate and never cleared here; it is both the icon host and the UI-thread
     * target for result delivery.
     */
    private Activity activity;
    /**
     * Replaced on each pay call, so only the latest payment's callback gets results.
     */
    private OnPayCallback payCallback;
    /**
     * Written by both setLoginCallback and setOnLoginCallback; whichever runs last wins.
     */
    private OnLoginCallback loginCallback;
    private int screenOrientation;
    /**
     * Computed once in onCreate from the window flags; it stays false if that check throws.
     */
    private boolean fullScreen;

    // message 1 shows the floating icon on the current activity
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Skips the show when onCreate has not run or the activity is finishing, so the
                // icon is not attached to an activity that is going away.
                if (activity != null && !activity.isFinishing()) {
                    try {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ImageView iconView = new ImageView(activity);
                                iconView.setImageResource(ResourceUtils.getDrawableRes(activity, "dy_float_icon"));
                                // Builds a 45 dp square icon that slides with a 500 ms bounce. The
                                // 0.2f and 0.3f factors place it against FloatWindow.WIDTH and
                                // HEIGHT.
                                FloatWindow.with(activity)
                                        .setView(iconView)
                                        .setWidth(DensityUtils.dp2px(45.0f))
                                        .setHeight(DensityUtils.dp2px(45.0f))
                                        .setX(FloatWindow.WIDTH, 0.2f)
                                        .setY(FloatWindow.HEIGHT, 0.3f)
                                        .setMoveType(FloatWindow.SLIDE, 0, 0)
                                        .setMoveStyle(500, new BounceInterpolator())
                                        .setDesktopShow(true)
                                        .build()
                                        .show(activity);

                                iconView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Login state is checked at click time, so one icon opens
                                        // the info screen once signed in and the login dialog
                                        // before that.
                                        if (UserSession.getInstance().isLoggedIn()) {
                                            FloatingInfoActivity.start(activity);
                                        } else {
                                            AccountLoginDialog.show(activity);
                                        }
                                    }
                                });

                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * The icon appears about 1.5 s later, on the activity stored by onCreate when the message
     * runs.
     */
    private void scheduleFloatIcon(Activity activity) {
        // Each call queues another message 1; pending ones are removed in destroyFloatWindow,
        // so repeated resumes can queue several shows until then.
        handler.sendEmptyMessageDelayed(1, 1500);
    }

    /**
     * Only hides the window, keeping it for the next resume. It runs on the UI thread, and any
     * exception is printed and dropped.
     */
    private void hideFloatWindow(Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (FloatWindow.get() != null) {
                        FloatWindow.get().hide();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * With a live window and a known activity it tears the window down; either way it drops any
     * queued show, so a pending icon never appears after exit or destroy.
     */
    private void destroyFloatWindow() {
        try {
            if (FloatWindow.get() != null && activity != null) {
                FloatWindow.destroy();
            }
            handler.removeMessages(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private SdkCore() {
    }

    public static SdkCore getInstance() {
        if (instance == null) {
            instance = new SdkCore();
        }
        return instance;
    }

    public void setPayCallback(OnPayCallback payCallback) {
        this.payCallback = payCallback;
    }

    /**
     * Lets the game's OnPayCallback receive a code/message JSON string for a cancel as well, then
     * shows a toast.
     */
    public void cancelPay(PAY_TYPE payType) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", "-1");
            jsonObject.put("message", "支付取消");
            getInstance().dispatchPayResult(payType, jsonObject.toString());
            ToastUtils.showToast("支付取消");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * payCallback is read when the runnable runs, not when it is posted, so a callback swapped in
     * between gets the result.
     */
    public void dispatchPayResult(final PAY_TYPE type, final String result) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (payCallback != null) {
                        payCallback.onPayCallback(type, result);
                    }
                }
            });
        } else {
            if (payCallback != null) {
                payCallback.onPayCallback(type, result);
            }
        }
    }

    /**
     * Ends the session and resets the "is_auto_login_success" preference to false before telling
     * the game. loginOut passes a null message.
     */
    public void notifyLogout(String msg) {
        UserSession.getInstance().logout();
        PrefsUtils.putBoolean(activity, "is_auto_login_success", false);
        if (loginCallback != null) {
            loginCallback.onLogOut(msg);
        }
    }

    /**
     * No "data" field is set, so parseLoginResult sends this to onLoginFailed("-1", the cancel
     * message).
     */
    public void cancelLogin() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", "-1");
            jsonObject.put("message", "登录取消");
            getInstance().dispatchLoginResult(jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dispatchLoginResult(final String result) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    parseLoginResult(result);
                }
            });
        } else {
            parseLoginResult(result);
        }
    }

    /**
     * Example: {"code":"0","data":{...}} masks username and mobile, then goes to onLoginSuccess. A
     * missing code turns into "" through optString and fails with that code. Unparsable text
     * yields onLoginFailed("-2", …).
     */
    public void parseLoginResult(final String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            String code = jsonObject.optString("code");
            String message = jsonObject.optString("message");
            JSONObject data = jsonObject.optJSONObject("data");
            // Code "0" with no data object still counts as a failure.
            if ("0".equals(code) && data != null) {
                String userName = data.optString("username");
                String mobile = data.optString("mobile");
                String newUserName = DeviceUtils.maskPhone(userName);
                String newMobile = DeviceUtils.maskPhone(mobile);
                // Written back into the same object, so the JSON passed to the game carries the
                // masked values in place of the raw ones.
                data.put("username", newUserName);
                data.put("mobile", newMobile);
                if (loginCallback != null) {
                    loginCallback.onLoginSuccess(data.toString());
                }
            } else {
                if (loginCallback != null) {
                    loginCallback.onLoginFailed(code, message);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The catch also covers exceptions thrown inside the game's own callbacks. If
            // onLoginSuccess throws, the game then also gets onLoginFailed("-2").
            if (loginCallback != null) {
                loginCallback.onLoginFailed("-2", "json解析错误");
            }
        }
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    @Override
    public void exist(final Activity activity, final OnExitCallback callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.showTwoButtonDialog(activity, "是否退出游戏", "退出游戏", "再玩一会",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                destroyFloatWindow();
                                CommonParams.clearParams();
                                if (callback != null) {
                                    callback.onExitCallback(true);
                                }
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (callback != null) {
                                    callback.onExitCallback(false);
                                }
                            }
                        });
            }
        });
    }

    @Override
    public int getScreenOrientation() {
        return screenOrientation;
    }

    @Override
    public String getSdkVersion() {
        return "2.0.3";
    }

    @Override
    public void init(Application application) {
        SdkSettings.getInstance().init();
        AppContext.setApplication(application);
        HttpClient.init(application);
        ApplicationInitializer.init(application);
        StoragePath.initDbPath(application);
    }

    @Override
    public void login(final Activity activity, final boolean autoLogin) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(DeviceUtils.getAppId())){
                    ToastUtils.showToast("appId 不存在");
                } else if (TextUtils.isEmpty(DeviceUtils.getAppKey())){
                    ToastUtils.showToast("appKey 不存在");
                } else {
                    AutoLoginHelper autoLoginHelper = new AutoLoginHelper();
                    if (autoLogin && autoLoginHelper.isAutoLoginSuccess(activity)) {
                        autoLoginHelper.startAutoLogin(activity);
                    } else {
                        AccountLoginDialog.show(activity);
                    }
                }
            }
        });
    }

    @Override
    public void loginOut() {
        getInstance().notifyLogout(null);
    }

    @Override
    public void onCreate(Activity activity) {
        this.activity = activity;
        // The charging state is stored as the string "true" or "false".
        CommonParams.putParam("charge", DeviceUtils.isCharging(activity) + "");
        new DeviceInfoUploader().uploadDeviceInfo();
        ServiceConfig.getInstance().fetchConfig();
        UserInfoDao.getInstance(activity).syncCacheUsers();
        try {
            // A bitwise test: true only when FLAG_FULLSCREEN is set in the window's layout flags.
            fullScreen = (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        destroyFloatWindow();
    }

    @Override
    public void onFinish(Activity activity) {
        destroyFloatWindow();
    }

    @Override
    public void onPause(Activity activity) {
        hideFloatWindow(activity);
    }

    @Override
    public void onResume(Activity activity) {
        scheduleFloatIcon(activity);
    }

    @Override
    public void pay(final Activity activity, final DyPayInfo payInfo, final OnPayCallback payCallback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setPayCallback(payCallback);
                PayActivity.start(activity, payInfo);
            }
        });
    }

    @Override
    public void setLoginCallback(OnLoginCallback callback) {
        this.loginCallback = callback;
    }

    @Override
    public void setOnLoginCallback(OnLoginCallback callback) {
        loginCallback = callback;
    }

    /**
     * Destroys the icon and queues a new one, so it is rebuilt about 1.5 s later under the new
     * orientation. The value itself is only stored.
     */
    @Override
    public void setScreenOrientation(int screenOrientation) {
        destroyFloatWindow();
        scheduleFloatIcon(activity);
        this.screenOrientation = screenOrientation;
    }

    @Override
    public void uploadRoleInfo(Context context, DyRoleInfo roleInfo) {
        // Sends nothing unless a user is logged in.
        if (UserSession.getInstance().isLoggedIn()){
            Map<String,Object> map = new HashMap<>();
            map.put("userKey",UserSession.getInstance().getUserId());
            map.put("type",roleInfo.getType());
            map.put("zoneId",roleInfo.getZoneId());
            map.put("zoneName",roleInfo.getZoneName());
            map.put("roleId",roleInfo.getRoleId());
            map.put("roleName",roleInfo.getRoleName());
            map.put("professionId",roleInfo.getProfessionId());
            map.put("professionName",roleInfo.getProfession());
            map.put("gender",roleInfo.getGender());
            map.put("roleLevel",roleInfo.getRoleLevel());
            map.put("power",roleInfo.getPower());
            map.put("vip",roleInfo.getVip());
            map.put("balanceId",roleInfo.getBalanceId());
            map.put("balanceName",roleInfo.getBalanceName());
            map.put("balanceNum",roleInfo.getBalanceNum());
            map.put("turn",roleInfo.getTurn());
            map.put("dyUserId",roleInfo.getDyUserId());
            // Added after the fixed fields, so an extra entry with the same key wins; for example,
            // an extra "vip" replaces roleInfo.getVip().
            map.putAll(roleInfo.getExtraMap());
            Log.i("dysdk","upload role = " + map.toString());
            // Sent through gameHandle with no callback, so the upload's outcome is not seen here.
            new MemberApi().gameHandle(map);
        }
    }
}
