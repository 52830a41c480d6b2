/*
 * Reads fields from a JSON response string carrying code, message and data members. Every method
 * parses the text anew and catches parse errors, falling back to an empty object, false, or the
 * raw input.
 */
package com.melvilia.gamesdk.util;

import org.json.JSONObject;

@SuppressWarnings("all")
public class JsonUtils {

    /**
     * Never returns null: a missing or non-object data member, or unparsable text, gives an empty
     * JSONObject.
     */
    public static JSONObject parseData(String result) {
        JSONObject json = null;
        try {
            JSONObject jsonObj = new JSONObject(result);
            json = jsonObj.optJSONObject("data") == null ? new JSONObject() :
                    jsonObj.optJSONObject("data");
        } catch (Exception e) {
            e.printStackTrace();
            json = new JSONObject();
        }
        return json;
    }

    /**
     * optString turns a numeric 0 into "0", so both {"code":0} and {"code":"0"} count as success.
     */
    public static boolean isSuccess(String result) {
        try {
            JSONObject json = new JSONObject(result);
            String code = json.optString("code");
            if ("0".equals(code)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * getCode and getMessage return the raw input when it is not JSON and an empty string when the
     * member is missing.
     */
    public static String getCode(String result) {
        String code = result;
        try {
            JSONObject json = new JSONObject(result);
            code = json.optString("code");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return code;
    }

    public static String getMessage(String result) {
        String message = result;
        try {
            JSONObject json = new JSONObject(result);
            message = json.optString("message");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return message;
    }

    /**
     * For {"code":1,"message":"x"} this gives "(code = 1)x"; unparsable input is returned as is.
     */
    public static String getCodeAndMessage(String result) {
        String message = result;
        try {
            JSONObject json = new JSONObject(result);
            message = "(code = " + json.optString("code") + ")" + json.optString("message");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return message;
    }
}
