/*
 * Reports the screen width and height in pixels, which CommonParams sends as its width*height
 * value. Both methods take the same route. From API 17 on they read the display's real size,
 * including system bars, while earlier versions get the app's usable area. If no WindowManager is
 * available, they fall back to the resource display metrics.
 */
package com.melvilia.gamesdk.util;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.WindowManager;

public final class ScreenSize {

    public static int getScreenWidth() {
        WindowManager wm = (WindowManager) AppContext.getApplication().getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return AppContext.getApplication()
                    .getResources()
                    .getDisplayMetrics()
                    .widthPixels;
        }
        Point outSize = new Point();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            wm.getDefaultDisplay().getRealSize(outSize);
        } else {
            wm.getDefaultDisplay().getSize(outSize);
        }

        return outSize.x;
    }

    public static int getScreenHeight() {
        WindowManager wm = (WindowManager) AppContext.getApplication().getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return AppContext.getApplication()
                    .getResources()
                    .getDisplayMetrics()
                    .heightPixels;
        }
        Point outSize = new Point();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            wm.getDefaultDisplay().getRealSize(outSize);
        } else {
            wm.getDefaultDisplay().getSize(outSize);
        }

        return outSize.y;
    }

}
