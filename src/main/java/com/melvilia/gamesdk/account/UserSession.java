/*
 * Holds the signed-in user for the whole process as one lazily created instance, reached through
 * getInstance. restoreSession wipes the previous user and fills the fields from a server response,
 * plus the password and token that the caller passes in. logout and clear wipe it again.
 * isLoggedIn depends only on userId, and getToken never returns an empty value.
 */
package com.melvilia.gamesdk.account;

import android.text.TextUtils;

import com.melvilia.gamesdk.util.JsonUtils;

import org.json.JSONObject;

/**
 * 当前登录用户
 * <p>
 */
public final class UserSession {

    /**
     * Created on the first getInstance call and then returned on every later call.
     */
    private static UserSession instance;

    private String userId;
    private String username;
    private String mobile;
    private String password;
    private String certif;
    private String token;

    private UserSession() {
    }

    public static UserSession getInstance() {
        if (instance == null) {
            instance = new UserSession();
        }
        return instance;
    }

    /**
     * 是否已经登录
     */
    public boolean isLoggedIn() {
        // Logged in only while userId is non-null and non-empty, so clear() or a response without
        // a userId both read as logged out.
        return !TextUtils.isEmpty(userId);
    }

    /**
     * 用户Id
     */
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * 用户名
     */
    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * 手机号码
     */
    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * 用户密码
     */
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getToken() {
        // A null or empty token is reported as "0", so callers always get a non-empty string.
        // clear() also stores "0" directly.
        return TextUtils.isEmpty(token) ? "0" : token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getCertif() {
        return certif;
    }

    public void setCertif(String certif) {
        this.certif = certif;
    }

    /**
     * 重置数据，并从返回数据中保存用户信息
     *
     * @param data     返回数据
     * @param password 用户密码
     * @param token    令牌
     */
    public void restoreSession(String data, String password, String token) {
        // Clearing first ensures no value from the previous user survives, even if a field below
        // is not set.
        clear();
        // optString returns "" for an absent key, so missing fields become empty strings rather
        // than null.
        JSONObject results = JsonUtils.parseData(data);
        setUserId(results.optString("userId"));
        setUsername(results.optString("username"));
        setMobile(results.optString("mobile"));
        setCertif(results.optString("certif"));
        setPassword(password);
        setToken(token);
    }

    public void logout() {
        clear();
    }

    public void clear() {
        userId = null;
        username = null;
        password = null;
        mobile = null;
        certif = null;
        // The token is reset to "0" rather than null, which matches the fallback in getToken.
        token = "0";
    }

    @Override
    public String toString() {
        // A non-empty password is shown as six asterisks and an empty one as nothing, so the
        // password text never appears in the result.
        return "username = " + username + " phoneNum = " + mobile + " password = " + (TextUtils.isEmpty(password) ? "" : "******");
    }
}
