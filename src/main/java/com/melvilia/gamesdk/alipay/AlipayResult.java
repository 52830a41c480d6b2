/*
 * Reads the resultStatus and memo entries from a raw Alipay result map.
 */
package com.melvilia.gamesdk.alipay;

import java.util.Map;

/**
 * 支付宝支付结果
 */
public class AlipayResult {

    private String resultStatus;
    private String memo;

    public AlipayResult(Map<String, String> rawResult) {
        // A null map leaves both fields null rather than throwing.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }
}
