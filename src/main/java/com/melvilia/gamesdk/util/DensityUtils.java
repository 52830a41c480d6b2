/*
 * Scales dp by the application's screen density and rounds half up: 10 dp at density 2.75 gives
 * 27.5 + 0.5, so 28 px.
 */
package com.melvilia.gamesdk.util;


@SuppressWarnings("all")
public class DensityUtils {

    /** 
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素) 
     */  
    public static int dp2px(float dpValue) {
  
        float scale = AppContext.getApplication().getResources().getDisplayMetrics().density;
        return (int) (dpValue*scale+0.5f);
    }

}
