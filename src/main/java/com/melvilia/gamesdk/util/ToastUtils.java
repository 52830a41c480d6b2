/*
 * Shows a short toast through the application context from AppContext; any exception is printed
 * and dropped.
 */
package com.melvilia.gamesdk.util;

import android.widget.Toast;

/**
 * toast
 */
public class ToastUtils {

    /**
     * 显示 Toast 信息
     */
    public static void showToast(String msg) {
        try {
            Toast.makeText(AppContext.getApplication().getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
