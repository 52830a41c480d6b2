/*
 * Turns request failures into a code and a short message so callers report them in one format.
 * getErrorCode and getErrorMessage test the same exception types in the same order.
 * getErrorDescription joins their results as "(code = N) message", and errorToJson as a JSON
 * object with code and message keys.
 */
package com.melvilia.gamesdk.http;

import org.xutils.ex.HttpException;

import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.util.concurrent.TimeoutException;

import org.json.JSONObject;

/**
 * http请求错误信息管理类,统一错误信息输出格式
 */
public class HttpErrors {

    private static String getHttpStatusMessage(HttpException e) {
        if (e == null) {
            return "其他错误";
        } else {
            try {
                int code = e.getCode();
                // Status codes are grouped into ranges: 300–399, 400–499 and 500 or above get
                // fixed texts, while anything below 300, such as 204, falls through to the
                // exception's own message.
                if (code >= 200) {
                    if (code >= 300 && code < 400) {
                        return "服务器重定向";
                    } else if (code >= 400 && code < 500) {
                        return "服务器找不到请求404";
                    } else if (code >= 500) {
                        return "服务器内部错误";
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return e.getMessage();
        }
    }

    /**
     * http请求错误信息描述
     *
     * @return 错误描述
     */
    public static String getErrorDescription(Throwable throwable) {
        if (throwable == null) return "其他错误";
        // For example, an UnknownHostException becomes "(code = 701) " followed by the fixed
        // no-network text.
        return "(code = " + getErrorCode(throwable) + ") " + getErrorMessage(throwable);
    }

    /**
     * 获取错误信息
     *
     * @return 错误信息
     */
    public static String getErrorMessage(Throwable throwable) {
        if (throwable == null) return "其他错误";
        if (throwable instanceof HttpException) {
            return getHttpStatusMessage((HttpException) throwable);
        }
        if (throwable instanceof UnknownHostException) {
            return "当前网络不可用或域名无法连接";
        }
        if (throwable instanceof UnknownServiceException) {
            return "服务器不存在";
        }
        if (throwable instanceof NullPointerException) {
            return "空指针";
        }
        if (throwable instanceof TimeoutException) {
            return "连接超时";
        }
        return throwable.getMessage();
    }

    /**
     * 获取错误码
     * 本地错误码用负数或者700开头
     *
     * @return 错误码
     */
    public static String getErrorCode(Throwable throwable) {
        if (throwable == null) return "-100";
        if (throwable instanceof HttpException) {
           // HTTP failures keep their status code, so 404 gives "404"; the local failures below
           // use 701–704, and anything else, or null, gives -100.
           return (((HttpException) throwable).getCode()+"");
        }
        if (throwable instanceof UnknownHostException) {
            return "701";
        }
        if (throwable instanceof UnknownServiceException) {
            return "702";
        }
        if (throwable instanceof NullPointerException) {
            return "703";
        }
        if (throwable instanceof TimeoutException) {
            return "704";
        }
        return "-100";
    }

    public static String errorToJson(Throwable throwable) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", getErrorCode(throwable));
            // If the message is null the put leaves the key out, so the JSON then holds only code.
            jsonObject.put("message", getErrorMessage(throwable));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
