/*
 * Computes the physical screen diagonal in inches from the display's real pixel size and its dpi
 * on each axis.
 */
package com.ads.oil.util;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕工具
 */
public class ScreenUtil {

    /**
     * 获取屏幕尺寸(英寸)
     * The diagonal of the real display size over its dpi, e.g. 1080 x 1920 px at 401 dpi gives
     * about 5.5.
     *
     * @param activity 当前页面
     * @return 对角线英寸数
     */
    public static float getScreenInch(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics includes the system bars, so the result measures the whole panel, not
        // just the app window.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        double width = metrics.widthPixels / metrics.xdpi;
        double height = metrics.heightPixels / metrics.ydpi;
        return (float) Math.sqrt(width * width + height * height);
    }
}
