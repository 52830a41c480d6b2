/*
 * Plain holder for one recently logged-in account: id, username, password, phone, avatar URL, a
 * certif value and a token. Each field is written and read through its own accessor, with no
 * checks or defaults, so any of them can be null. RecentAccountAdapter reads the username or the
 * phone from it to fill its rows.
 */
package com.melvilia.gamesdk.account;

/**
 * @desc DY最近登录账户信息
 * <p>
 */
public class AccountInfo {

    /**
     * The fields start null, and no setter rejects null or empty values, so callers must handle
     * missing ones.
     */
    private String userId;
    private String username;
    private String password;
    private String phone;
    private String avatarUrl;
    private String certif;
    private String token;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getCertif() {
        return certif;
    }

    public void setCertif(String certif) {
        this.certif = certif;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
