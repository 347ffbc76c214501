/*
 * Passes debug messages straight to Android's Log.d with the given tag.
 */
package com.ads.oil.util;

import android.util.Log;

/**
 * 日志输出
 */
public class Logger {

    /**
     * 输出调试日志
     *
     * @param tag 标签
     * @param msg 内容
     */
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
