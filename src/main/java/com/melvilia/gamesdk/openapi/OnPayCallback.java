/*
 * Reports a payment result with its method and info text.
 */
package com.melvilia.gamesdk.openapi;

public interface OnPayCallback {
    void onPayCallback(PAY_TYPE payType, String info);
}
