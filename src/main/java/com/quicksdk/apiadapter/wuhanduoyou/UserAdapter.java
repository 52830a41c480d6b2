/*
 * Bridges the QuickSDK user interface to the channel SdkCore. login registers a callback with
 * SdkCore and then starts its login. Each callback result becomes either a UserInfo that Connect
 * uses to finish the login, or a call on a QuickSDK notifier for failure or logout. The status
 * field, which those callbacks set, decides which event type setGameRoleInfo uses when it uploads
 * role data. Each notifier is fetched from QuickSDK at call time and skipped when null.
 */
package com.quicksdk.apiadapter.wuhanduoyou;

import android.app.Activity;
import android.util.Log;

import com.melvilia.gamesdk.core.SdkCore;
import com.melvilia.gamesdk.openapi.DyRoleInfo;
import com.melvilia.gamesdk.openapi.OnLoginCallback;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IUserAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.net.Connect;

import org.json.JSONObject;

public class UserAdapter implements IUserAdapter {

    /**
     * Set on login or account-switch success and cleared on logout success, so it is null before
     * any login and after logout.
     */
    private UserInfo userInfo = null;
    private String logTag;

    /**
     * 状态，0 默认，1 已登录，2 已进入服务器，4 已退出
     */
    public int status = 0;

    public UserAdapter(){

        // ActivityAdapter.logTag is read once here, so a later change to it does not reach this
        // instance.
        logTag = ActivityAdapter.logTag;

    }

    /**
     * Holder idiom: the JVM initializes AdapterHolder on the first call, which gives one shared
     * instance without explicit locking.
     */
    public static UserAdapter getInstance() {
        return AdapterHolder.instance;
    }

    @Override
    public UserInfo getUserInfo(Activity activity) {
        return userInfo;
    }

    @Override
    public void login(final Activity activity) {
        Log.d(logTag, "login");
        try {
            // The callback is set before SdkCore login is started, so the results of this login
            // reach it.
            SdkCore.getInstance().setLoginCallback(new OnLoginCallback() {
                @Override
                public void onLoginSuccess(String s) {
                    try{
                        // optString returns an empty string for a missing key. A malformed string
                        // throws JSONException, which is only printed, so no notifier hears about
                        // it.
                        JSONObject obj = new JSONObject(s);
                        String userId=obj.optString("userId");
                        String userName=obj.optString("username");
                        // The mobile field is what gets passed on as the token.
                        String userToken=obj.optString("mobile");
                        // Status 1 makes the next non-create setGameRoleInfo call report
                        // enterServer.
                        status=1;
                        loginSuccessed(activity,userId,userName,userToken);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }

                @Override
                public void onLogOut(String s) {
                    status=4;
                    logoutSuccessed();
                }

                @Override
                public void onLoginFailed(String code, String msg) {
                    loginFailed("code:"+code+"  msg:"+msg);
                }
            });
            // An exception while registering or starting login is reported to ExCollector under
            // LOGIN and then passed to the login notifier.
            SdkCore.getInstance().login(activity,true);


        } catch (Exception e) {
            ExCollector.reportError(e, ExNode.LOGIN);
            loginFailed(e);
        }
    }

    public void loginCanceled() {
        Log.d(logTag, "login canceled");
        if (null != QuickSDK.getInstance().getLoginNotifier()) {
            QuickSDK.getInstance().getLoginNotifier().onCancel();
        }
    }

    public void loginFailed(String content) {
        Log.e(logTag, "login failed content：" + content);
        if (null != QuickSDK.getInstance().getLoginNotifier()) {
            // Null content is sent as an empty string, and the second argument is always empty.
            content = null == content ? "" : content;
            QuickSDK.getInstance().getLoginNotifier().onFailed(content, "");
        }
    }

    public void loginFailed(Throwable throwable) {
        Log.e(logTag, "login failed");
        SdkAdapter.printThrowableInfo(throwable);
        if (null != QuickSDK.getInstance().getLoginNotifier()) {
            QuickSDK.getInstance().getLoginNotifier().onFailed(throwable.getMessage(), "");
        }
    }

    public void loginSuccessed(Activity activity, String uid, String userName, String token) {
        Log.d(logTag, "login successed");

        userInfo = new UserInfo();
        userInfo.setUID(uid);
        userInfo.setUserName(userName);
        userInfo.setToken(token);
        // Connect receives the login notifier, so the notifier's success or failure comes from
        // Connect rather than from this method.
        Connect.getInstance().login(activity, userInfo, QuickSDK.getInstance().getLoginNotifier());
    }

    @Override
    public void logout(Activity activity) {
        Log.d(logTag, "logout");
        try {
            // Success arrives later through onLogOut in the callback set by login, which sets
            // status 4, clears userInfo and notifies.
            SdkCore.getInstance().loginOut();
        } catch (Exception e) {
            ExCollector.reportError(e, ExNode.LOGOUT);
            logoutFailed(e);
        }
    }

    public void logoutFailed(String content) {
        Log.e(logTag, "logout failed content：" + content);
        if (null != QuickSDK.getInstance().getLogoutNotifier()) {
            content = null == content ? "" : content;
            QuickSDK.getInstance().getLogoutNotifier().onFailed(content, "");
        }
    }

    public void logoutFailed(Throwable throwable) {
        Log.e(logTag, "logout failed");
        SdkAdapter.printThrowableInfo(throwable);
        if (null != QuickSDK.getInstance().getLogoutNotifier()) {
            QuickSDK.getInstance().getLogoutNotifier().onFailed(throwable.getMessage(), "");
        }
    }

    public void logoutSuccessed() {
        Log.d(logTag, "logout successed");
        userInfo = null;
        if (null != QuickSDK.getInstance().getLogoutNotifier()) {
            QuickSDK.getInstance().getLogoutNotifier().onSuccess();
        }
    }

    @Override
    public void setGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo, boolean
	isCreate) {
        Log.d(logTag, "setGameRoleInfo");

        // Stored first so that the CheckGameRoleInfo getters below read this role's values.
        CheckGameRoleInfo.setGameRoleInfo(gameRoleInfo);

        DyRoleInfo info=new DyRoleInfo();
        // isCreate wins over status and leaves status unchanged. Example: after login (status 1)
        // the first non-create call sends enterServer and moves status to 2, and later calls send
        // levelUp. After onLogOut (status 4), each non-create call sends exitServer until the next
        // login success sets status back to 1.
        if(isCreate){
            info.setType("createRole");
        }else if(status==1){
            info.setType("enterServer");
            status=2;
        }else if(status==4){
            info.setType("exitServer");
        }else{
            info.setType("levelUp");
        }

        info.setZoneId(gameRoleInfo.getServerID());
        info.setZoneName(gameRoleInfo.getServerName());
        info.setRoleId(gameRoleInfo.getGameRoleID());
        info.setRoleName(gameRoleInfo.getGameRoleName());

        // null, "" and the text "null" all map to 0. Any other value must parse as a decimal int,
        // or Integer.valueOf throws NumberFormatException out of this method before anything is
        // uploaded.
        if(gameRoleInfo.getProfessionId()==null ||gameRoleInfo.getProfessionId().equals("")||gameRoleInfo.getProfessionId().equals("null") ){
            info.setProfessionId(0);
        }else{
            info.setProfessionId(Integer.valueOf(gameRoleInfo.getProfessionId()));
        }

        // Profession and gender use the same three empty forms, each replaced by the file's "无"
        // placeholder.
        if(gameRoleInfo.getProfession()==null ||gameRoleInfo.getProfession().equals("")||gameRoleInfo.getProfession().equals("null") ){
            info.setProfession("无");
        }else{
            info.setProfession(gameRoleInfo.getProfession());
        }

        if(gameRoleInfo.getGameRoleGender()==null ||gameRoleInfo.getGameRoleGender().equals("")||gameRoleInfo.getGameRoleGender().equals("null") ){
            info.setGender("无");
        }else{
            info.setGender(gameRoleInfo.getGameRoleGender());
        }

        // The level, power, VIP and balance strings from CheckGameRoleInfo are parsed with the
        // same decimal-int rule.
        info.setRoleLevel(Integer.valueOf(CheckGameRoleInfo.getGameRoleLevel()));
        info.setPower(Integer.valueOf(CheckGameRoleInfo.getGameRolePower()));
        info.setVip(Integer.valueOf(CheckGameRoleInfo.getVipLevel()));
        // Balance id, balance name and turn are fixed values, not taken from the role.
        info.setBalanceId(0);
        info.setBalanceName("无");
        info.setTurn(0);
        info.setBalanceNum(Integer.valueOf(CheckGameRoleInfo.getGameBalance()));

        SdkCore.getInstance().uploadRoleInfo(activity,info);

    }

    public void switchAccountCanceled() {
        Log.d(logTag, "switchAccount canceled");
        if (null != QuickSDK.getInstance().getSwitchAccountNotifier()) {
            QuickSDK.getInstance().getSwitchAccountNotifier().onCancel();
        }
    }

    public void switchAccountFailed(String content) {
        Log.e(logTag, "switchAccount failed content：" + content);
        if (null != QuickSDK.getInstance().getSwitchAccountNotifier()) {
            content = null == content ? "" : content;
            QuickSDK.getInstance().getSwitchAccountNotifier().onFailed(content, "");
        }
    }

    public void switchAccountSuccessed(Activity activity, String uid, String userName, String token) {
        Log.d(logTag, "switchAccount successed");
        userInfo = new UserInfo();
        userInfo.setUID(uid);
        userInfo.setUserName(userName);
        userInfo.setToken(token);

        // Same steps as loginSuccessed, but Connect reports the result to the switch-account
        // notifier.
        Connect.getInstance().login(activity, userInfo, QuickSDK.getInstance().getSwitchAccountNotifier());
    }

    static class AdapterHolder {
        static UserAdapter instance = new UserAdapter();

        private AdapterHolder() {}
    }
}
