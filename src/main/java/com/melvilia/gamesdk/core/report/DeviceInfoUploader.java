/*
 * Sends the common request parameters built by CommonParams to the member/equip endpoint through
 * HttpClient, and logs a description of any failure under the reqUploadDeviceInfo tag.
 */
package com.melvilia.gamesdk.core.report;

import com.melvilia.gamesdk.http.CommonParams;
import com.melvilia.gamesdk.http.HttpClient;
import com.melvilia.gamesdk.http.HttpErrors;
import com.melvilia.gamesdk.http.StringCallback;
import com.melvilia.gamesdk.util.JsonUtils;
import com.melvilia.gamesdk.util.LogUtils;

/**
 * 上报设备信息
 */
public class DeviceInfoUploader {
    public void uploadDeviceInfo() {
        HttpClient.post(CommonParams.buildParams(), "member/equip", new StringCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (JsonUtils.isSuccess(result)) {
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // HttpErrors turns the throwable into the logged text; isOnCallback is not
                // consulted.
                LogUtils.printLog("reqUploadDeviceInfo", HttpErrors.getErrorDescription(ex));
            }
        });
    }
}
