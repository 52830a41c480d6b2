/*
 * Receives login success data, logout messages and login failures.
 */
package com.melvilia.gamesdk.openapi;

public interface OnLoginCallback {
    void onLoginSuccess(String data);

    void onLogOut(String msg);

    void onLoginFailed(String code, String msg);
}
