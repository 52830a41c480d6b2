/*
 * Holds a service number in a process-wide singleton created on the first getInstance call.
 * fetchConfig loads the number from the global config endpoint. getServiceNumber hands out one
 * entry of the stored '#'-separated list, or a fixed fallback when nothing is stored.
 */
package com.melvilia.gamesdk.util;

import android.text.TextUtils;

import java.util.Random;

import org.json.JSONObject;

import com.melvilia.gamesdk.http.HttpClient;
import com.melvilia.gamesdk.http.StringCallback;

@SuppressWarnings("all")
public class ServiceConfig {
    private String serviceNumber;

    private ServiceConfig() {
    }

    private static ServiceConfig instance;

    public static ServiceConfig getInstance() {
        if (instance == null) {
            instance = new ServiceConfig();
        }
        return instance;
    }

    public void setServiceNumber(String serviceNumber) {
        this.serviceNumber = serviceNumber;
    }

    /**
     * With "111#222" each call returns one of the two at random; "#" alone splits into nothing and
     * is returned as is; empty or null gives the fixed fallback.
     */
    public String getServiceNumber() {
        try {
            if (!TextUtils.isEmpty(serviceNumber)) {
                String[] splits = serviceNumber.split("#");
                if (splits.length > 0) {
                    return splits[new Random().nextInt(splits.length)];
                } else {
                    return serviceNumber;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(serviceNumber)) {
            return "5652225";
        } else {
            return serviceNumber;
        }
    }

    /**
     * 获取全局配置
     */
    public void fetchConfig() {
        // Asynchronous, so getServiceNumber keeps returning the earlier value until a response
        // arrives, and errors leave it unchanged; a missing customerServiceNum stores an empty
        // string, which selects the fallback again.
        HttpClient.get("sys/globalconf", new StringCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (JsonUtils.isSuccess(result)) {
                    JSONObject jsonObject = JsonUtils.parseData(result);
                    ServiceConfig.getInstance().setServiceNumber(jsonObject.optString("customerServiceNum"));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });
    }
}
