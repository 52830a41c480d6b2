/*
 * Posts the stack trace text of a throwable, built by StackTraceUtils, as the error parameter to
 * logapp/putlog, and hands the response to the caller's callback.
 */
package com.melvilia.gamesdk.core.report;

import com.melvilia.gamesdk.http.HttpClient;
import com.melvilia.gamesdk.http.StringCallback;
import com.melvilia.gamesdk.util.StackTraceUtils;

import java.util.HashMap;
import java.util.Map;

public class ErrorLogger {
    public static void logError(Throwable t, StringCallback cb) {
        Map<String, Object> logParams = new HashMap<>();
        logParams.put("error", StackTraceUtils.buildStackTrace(t));
        HttpClient.post(logParams, "logapp/putlog", cb);
    }
}
