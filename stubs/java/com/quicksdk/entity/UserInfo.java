package com.quicksdk.entity;

/** Stand-in for the aggregator host's user, as the login notifier receives it. */
public class UserInfo {

    private String uID;
    private String userName;
    private String token;

    public String getUID() {
        return uID;
    }

    public void setUID(String uID) {
        this.uID = uID;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
