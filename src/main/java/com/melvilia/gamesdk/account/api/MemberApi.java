/*
 * Wraps the member-account server calls: each method builds a fresh map of form fields and hands
 * it, with a relative endpoint path, to HttpClient.post, passing the caller's StringCallback
 * through for the reply. Methods that act on the signed-in user read the id from the UserSession
 * singleton at call time and send it as "userKey". Login and register methods clear that session
 * before sending. The class keeps no fields, so calls share nothing but the session.
 */
package com.melvilia.gamesdk.account.api;

import com.melvilia.gamesdk.account.UserSession;
import com.melvilia.gamesdk.http.HttpClient;
import com.melvilia.gamesdk.http.StringCallback;
import org.xutils.common.Callback;

import java.util.HashMap;
import java.util.Map;

public final class MemberApi {

    /**
     * Only userKey is sent, taken from the session as it stands now, so this must run while the
     * intended user is signed in.
     */
    public void unbindPhone(StringCallback callback) {
        String userKey = UserSession.getInstance().getUserId();

        Map<String, Object> params = new HashMap<>();
        params.put("userKey", userKey);

        HttpClient.post(params, "member/unbindphone", callback);
    }

    /**
     * Shares the "member/login" endpoint with loginByAccount; the "action" field ("mobile" here,
     * "account" there) tells the two apart in the request.
     */
    public void loginByMobile(String phone, String verifyCode, StringCallback callback) {
        UserSession.getInstance().clear();

        Map<String, Object> params = new HashMap<>();
        params.put("action", "mobile");
        params.put("mobile", phone);
        params.put("verifyCode", verifyCode);

        HttpClient.post(params, "member/login", callback);
    }

    /**
     * Carries no "action" field; the "member/mobilereg" path alone marks this as a phone
     * registration.
     */
    public void registerByMobile(String phone, String verifyCode, String password,
                                 StringCallback callback) {
        UserSession.getInstance().clear();

        Map<String, Object> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("verifyCode", verifyCode);
        params.put("passwd", password);

        HttpClient.post(params, "member/mobilereg", callback);
    }

    /**
     * No callback is passed, so nothing reaches this method's caller. A null map sends no request
     * at all.
     */
    public void gameHandle(Map<String,Object> params){
        if(params!=null) {
            HttpClient.post(params, "member/gamehandle", null);
        }
    }

    /**
     * Unlike the other calls, this one returns the Cancelable from HttpClient.post, so a caller
     * can abort a pending account login.
     */
    public Callback.Cancelable loginByAccount(String accountName, String password, StringCallback
            callback) {
        UserSession.getInstance().clear();

        Map<String, Object> params = new HashMap<>();
        params.put("action", "account");
        params.put("username", accountName);
        params.put("passwd", password);

        return HttpClient.post(params, "member/login", callback);
    }

    /**
     * Sends no userKey and leaves the session alone: the account is named only by phone and code.
     */
    public void resetPassword(String phone, String verifyCode, String password, StringCallback
            callback) {

        Map<String, Object> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("verifyCode", verifyCode);
        params.put("passwd", password);

        HttpClient.post(params, "member/retriepasswd", callback);
    }

    public void registerByAccount(String accountName, String password,
                                  StringCallback callback) {
        UserSession.getInstance().clear();

        Map<String, Object> params = new HashMap<>();
        params.put("username", accountName);
        params.put("passwd", password);

        HttpClient.post(params, "member/reg", callback);
    }

    public void bindPhone(String phone, String verifyCode, StringCallback callback) {
        String userKey = UserSession.getInstance().getUserId();

        Map<String, Object> params = new HashMap<>();
        params.put("userKey", userKey);
        params.put("mobile", phone);
        params.put("verifyCode", verifyCode);

        HttpClient.post(params, "member/bindphone", callback);
    }

    /**
     * The scene is fixed to "verifyMobile", while sendVerifyCode lets the caller choose it.
     */
    public void checkVerifyCode(String phone, String verifyCode, StringCallback callback) {

        Map<String, Object> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("verifyCode", verifyCode);
        params.put("scene", "verifyMobile");

        HttpClient.post(params, "member/checkcode", callback);
    }

    public void sendVerifyCode(String scene, String phone, StringCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("scene", scene);
        params.put("mobile", phone);

        HttpClient.post(params, "member/sendcode", callback);
    }

    /**
     * The old password goes as "oldPwd" and the new one as "passwd", beside the session's userKey.
     */
    public void changePassword(String oldPassword, String newPassword,
                               StringCallback callback) {

        Map<String, Object> params = new HashMap<>();
        params.put("userKey", UserSession.getInstance().getUserId());
        params.put("oldPwd", oldPassword);
        params.put("passwd", newPassword);

        HttpClient.post(params, "member/changepasswd", callback);
    }

    /**
     * The idcard argument is sent under the field name "authCode".
     */
    public void certifyIdentity(String realname, String idcard, StringCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("userKey", UserSession.getInstance().getUserId());
        params.put("name", realname);
        params.put("authCode", idcard);

        HttpClient.post(params, "member/certif", callback);
    }
}
