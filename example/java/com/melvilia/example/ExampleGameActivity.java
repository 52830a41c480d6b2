/*
 * Hosts the example game screen, wiring it to the channel adapter in both directions. Each
 * lifecycle callback is forwarded to the adapter singleton, and onCreate registers one notifier
 * per SDK event: init, login, logout, pay and exit. Each notifier only prints what it receives.
 * The notifiers are set before init is called, and a successful init starts login from inside the
 * init notifier. A result therefore always passes through a listener that is already in place.
 */
package com.melvilia.example;

import android.app.Activity;
import android.os.Bundle;

import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.wuhanduoyou.ActivityAdapter;
import com.quicksdk.apiadapter.wuhanduoyou.SdkAdapter;
import com.quicksdk.apiadapter.wuhanduoyou.UserAdapter;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;

/**
 * The example game's activity: it forwards its lifecycle to the channel adapter, prints what
 * the host's notifiers receive, inits the SDK and, once that succeeds, logs in.
 */
public class ExampleGameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter sees the activity's creation before any notifier is set or the SDK is
        // initialised.
        ActivityAdapter.getInstance().onCreate(this);
        // The setters chain on one QuickSDK instance, so all five notifiers are registered in a
        // single statement before init runs below.
        QuickSDK.getInstance()
                .setInitNotifier(new InitNotifier() {
                    @Override
                    public void onSuccess() {
                        System.out.println("init: onSuccess");
                        // Login starts only from a successful init, so a failed init prints its
                        // message and never reaches login.
                        UserAdapter.getInstance().login(ExampleGameActivity.this);
                    }

                    @Override
                    public void onFailed(String message, String trace) {
                        System.out.println("init: onFailed " + message);
                    }
                })
                .setLoginNotifier(new LoginNotifier() {
                    @Override
                    public void onSuccess(UserInfo userInfo) {
                        // Both values come from the UserInfo handed to the notifier, printed as
                        // received.
                        System.out.println("login: onSuccess uid=" + userInfo.getUID() + " name=" + userInfo.getUserName());
                    }

                    @Override
                    public void onCancel() {
                        System.out.println("login: onCancel");
                    }

                    @Override
                    public void onFailed(String message, String trace) {
                        System.out.println("login: onFailed " + message);
                    }
                })
                .setLogoutNotifier(new LogoutNotifier() {
                    @Override
                    public void onSuccess() {
                        System.out.println("logout: onSuccess");
                    }

                    @Override
                    public void onFailed(String message, String trace) {
                        System.out.println("logout: onFailed " + message);
                    }
                })
                .setPayNotifier(new PayNotifier() {
                    @Override
                    public void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams) {
                        System.out.println("pay: onSuccess " + sdkOrderID + " " + cpOrderID);
                    }

                    @Override
                    public void onCancel(String cpOrderID) {
                        System.out.println("pay: onCancel " + cpOrderID);
                    }

                    @Override
                    public void onFailed(String cpOrderID, String message, String trace) {
                        System.out.println("pay: onFailed " + cpOrderID + " " + message);
                    }
                })
                .setExitNotifier(new ExitNotifier() {
                    @Override
                    public void onSuccess() {
                        System.out.println("exit: onSuccess");
                    }

                    @Override
                    public void onFailed(String message, String trace) {
                        System.out.println("exit: onFailed " + message);
                    }
                });
        // Init runs last in onCreate, after every notifier is registered, so even an immediate
        // result reaches its listener.
        SdkAdapter.getInstance().init(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ActivityAdapter.getInstance().onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityAdapter.getInstance().onResume(this);
    }

    /**
     * When the activity is going away, the adapter is told before super runs; the start and resume
     * hooks above tell it after super. Each pair is a mirror image.
     */
    @Override
    protected void onPause() {
        ActivityAdapter.getInstance().onPause(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        ActivityAdapter.getInstance().onStop(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        ActivityAdapter.getInstance().onDestroy(this);
        super.onDestroy();
    }
}
