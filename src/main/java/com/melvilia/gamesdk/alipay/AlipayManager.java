/*
 * Runs an Alipay payment off the main thread and reports the outcome back on the UI thread as a
 * JSON string. pay starts a new thread that calls PayTask.payV2 with the order string. It then
 * posts a runnable to the activity's UI thread. That runnable turns the raw result map into a
 * code/message/data object, shows its message as a toast and hands the same string to the caller's
 * callback tagged PAY_TYPE.ALIPAY.
 */
package com.melvilia.gamesdk.alipay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.melvilia.gamesdk.util.JsonUtils;
import com.melvilia.gamesdk.util.ToastUtils;
import com.melvilia.gamesdk.openapi.DyPayInfo;
import com.melvilia.gamesdk.openapi.OnPayCallback;
import com.melvilia.gamesdk.openapi.PAY_TYPE;

import java.util.Map;

import org.json.JSONObject;

public class AlipayManager {

    /**
     * Created lazily on the first getInstance call; the private constructor keeps other classes
     * from making more.
     */
    private static AlipayManager instance;

    public static AlipayManager getInstance() {
        if (instance == null) {
            instance = new AlipayManager();
        }

        return instance;
    }

    private AlipayManager() {
    }

    public void pay(final Activity activity, final DyPayInfo payInfo, final String orderInfo, final OnPayCallback payCallback) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // Runs on the worker thread started at the end of pay, so the caller's thread is
                // not held while payV2 runs.
                PayTask alipay = new PayTask(activity);
                // 调用支付接口，获取支付结果
                final Map<String, String> result = alipay.payV2(orderInfo, true);
                // The toast and the callback are delivered on the UI thread; when payCallback is
                // null nothing is shown or reported.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (payCallback != null) {
                                AlipayResult alipayResult = new AlipayResult(result);
                                JSONObject json = new JSONObject();
                                // Only status "9000" becomes code "0"; any other status is passed
                                // through as the code with the memo as the message, and both
                                // branches attach the same payInfo JSON as data.
                                if ("9000".equals(alipayResult.getResultStatus())) {
                                    json.put("code", "0");
                                    json.put("message", "支付成功");
                                    json.put("data", payInfo.toJsonObject());
                                } else {
                                    json.put("code", alipayResult.getResultStatus());
                                    json.put("message", alipayResult.getMemo());
                                    json.put("data", payInfo.toJsonObject());
                                }

                                ToastUtils.showToast(JsonUtils.getMessage(json.toString()));
                                payCallback.onPayCallback(PAY_TYPE.ALIPAY, json.toString());
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                });

            }

        };

        // Each call starts its own thread.
        new Thread(payRunnable).start();
    }

}
