/*
 * The two payment methods a pay result can name.
 */
package com.melvilia.gamesdk.openapi;

public enum PAY_TYPE {
    ALIPAY, WEIXIN
}
