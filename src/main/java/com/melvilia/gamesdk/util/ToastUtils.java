package com.melvilia.gamesdk.util;

import android.content.Context;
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
        	Context c=AppContext.getApplication();
            Toast.makeText(c.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
