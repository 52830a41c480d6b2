/*
 * Sends GET and POST requests through xUtils, turning relative paths into full URLs and attaching
 * encrypted parameters. For each request fillParams takes the shared CommonParams map, adds a
 * fresh uuidx and a signature, and RSA-encrypts it as JSON into the headInfo header. Caller
 * parameters, when given, go the same way into a single "params" field. Responses reach the caller
 * through a CallbackForwarder that logs them. init hands the Application to xUtils, whose http()
 * calls rely on it.
 */
package com.melvilia.gamesdk.http;

import android.app.Application;
import android.text.TextUtils;

import org.xutils.x;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import com.melvilia.gamesdk.util.LogUtils;
import com.melvilia.gamesdk.util.crypto.RsaSignUtils;

import java.net.Proxy;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class HttpClient extends RsaSignUtils {

    public static Callback.Cancelable get(String url, final StringCallback callback) {
        return getWithParams(null,url,callback);
    }

    public static Callback.Cancelable getWithParams(Map<String, Object> params, String url, final StringCallback callback) {
        RequestParams request = new RequestParams();
        if (!TextUtils.isEmpty(url) &&
                !url.startsWith("http://") && !url.startsWith("https://")) {
            url = UrlBuilder.buildUrl(url);
        }

        request.setUri(url);
        fillParams(params, request);
        if(request.getHeaders() != null) {
            LogUtils.printLog("json", "请求地址 = " + url + " **** 请求传参 header = " + request.getHeaders().toString());
        }
        LogUtils.printLog("json", "请求地址 = " + url + " **** 请求传参 = " + request.toString());
        return x.http().get(request, new CallbackForwarder(callback));
    }

    public static void init(Application application) {
        x.Ext.init(application);
    }

    static private void fillParams(Map<String, Object> params, RequestParams request){

        try {
            if(request!=null){
                // 填充ParamsHeader
            Map<String,Object> paramsHeader = CommonParams.buildParams();
            if(paramsHeader !=null){
                LogUtils.printLog("json", "请求地址 =  **** 请求传参 = " + paramsHeader.toString());
            }
            paramsHeader.put("uuidx",generateUuid());
            addSignature(paramsHeader,"YOUR_SIGN_KEY");
            JSONObject headerJson = new JSONObject(paramsHeader);
            String headerContent = RsaSignUtils.rsaEncrypt(headerJson.toString());
            // The encrypted text is wrapped as {"content": ...} before it becomes the header; if
            // signing or encryption throws, the exception is printed and the request goes out
            // without headInfo.
            headerJson = new JSONObject();
            headerJson.put("content", headerContent);
            request.addHeader("headInfo",  headerJson.toString());
            }
        }catch(Exception e){
             e.printStackTrace();
        }

        if(params!=null) {
            // The caller's map is changed in place: it gains uuidx and is passed to addSignature
            // before encryption.
            params.put("uuidx", generateUuid());
            addSignature(params,"YOUR_SIGN_KEY");
        }
        if (params != null &&request!=null ) {
            try {
                JSONObject jsonObject = new JSONObject(params);
                LogUtils.printLog("json", "请求地址 明文 = " + params.toString());
                String rsaEncrypt = RsaSignUtils.rsaEncrypt(jsonObject.toString());
                // All caller values travel as one encrypted form field; if encryption fails, the
                // request is sent without it.
                request.addParameter("params",rsaEncrypt);
            }catch(Exception e){
                 e.printStackTrace();
            }
        }
    }

    public static Callback.Cancelable post(Map<String, Object> params, String url, final StringCallback callback) {
        RequestParams request = new RequestParams();

        // Matched before the path is expanded, so only the relative "order/place" bypasses any
        // system proxy; a full URL for the same endpoint does not.
        if (!TextUtils.isEmpty(url) && url.equals("order/place")) {
            request.setProxy(Proxy.NO_PROXY);
        }

        if (!TextUtils.isEmpty(url) &&
                !url.startsWith("http://") && !url.startsWith("https://")) {
            url = UrlBuilder.buildUrl(url);
        }

        request.setUri(url);
        request.setMethod(HttpMethod.POST);
        fillParams(params, request);

        if(request!=null) {
            if(request.getHeaders() != null) {
                LogUtils.printLog("json", "请求地址 = " + url + " **** 请求传参 header = " + request.getHeaders().toString());
            }
            LogUtils.printLog("json", "请求地址 = " + url + " **** 请求传参 = " + request.toString());
        }

        return x.http().post(request, new CallbackForwarder(callback));
    }

    // UUID without dashes; falls back to the current time
    private static String generateUuid() {
        String uuid;
        try {
            uuid = UUID.randomUUID().toString().replaceAll("-", "");
        } catch (Exception e) {
            e.printStackTrace();
            uuid = "" + System.currentTimeMillis();
        }
        return uuid;
    }

}
