/*
 * Starts an activity from the current one, optionally passing a Bundle of extras and finishing the
 * caller afterwards.
 */
package com.ads.oil.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 页面跳转工具
 */
public class IntentUtil {

    /**
     * 打开页面
     *
     * @param from     当前页面
     * @param to       目标页面
     * @param isFinish 是否关闭当前页面
     */
    public static void startActivity(Activity from, Class<?> to, boolean isFinish) {
        startActivity(from, to, isFinish, null);
    }

    /**
     * 带参数打开页面
     *
     * @param from     当前页面
     * @param to       目标页面
     * @param isFinish 是否关闭当前页面
     * @param bundle   参数,可以为null
     */
    public static void startActivity(Activity from, Class<?> to, boolean isFinish, Bundle bundle) {
        Intent intent = new Intent(from, to);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        from.startActivity(intent);
        // finish runs after startActivity, so the new page is already launching when the current
        // one closes, and Back cannot return to the finished page.
        if (isFinish) {
            from.finish();
        }
    }
}
