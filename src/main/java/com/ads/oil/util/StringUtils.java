/*
 * Small string helpers: empty checks with defaults, date formatting in the default locale,
 * counting non-overlapping substrings, and cutting a reply down to its outermost braces.
 */
package com.ads.oil.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 字符串工具
 */
public class StringUtils {

    /**
     * @param str 字符串
     * @return null或""时为true
     */
    public static boolean isNull(String str) {
        return str == null || str.isEmpty();
    }

    /**
     * 按格式输出当前时间
     *
     * @param pattern 格式,如"yyyy-MM-dd"
     * @return 当前时间
     */
    public static String formatDate(String pattern) {
        return formatDate(getMillis(), pattern);
    }

    /**
     * 按格式输出时间
     *
     * @param millis  毫秒时间
     * @param pattern 格式,如"yyyy-MM-dd HH:mm:ss"
     * @return 时间文本
     */
    public static String formatDate(long millis, String pattern) {
        // A fresh SimpleDateFormat per call means no formatter is shared between threads. The time
        // zone is the device default.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /**
     * @return 当前的毫秒时间
     */
    public static long getMillis() {
        return System.currentTimeMillis();
    }

    /**
     * 统计子串出现的次数
     *
     * @param src 字符串
     * @param sub 子串
     * @return 不重叠出现的次数
     */
    public static int appearCount(String src, String sub) {
        if (isNull(src) || isNull(sub)) {
            return 0;
        }
        int count = 0;
        int index = src.indexOf(sub);
        while (index != -1) {
            count++;
            // The search resumes after the whole match, so matches never overlap: "aaaa" with "aa"
            // counts 2, not 3.
            index = src.indexOf(sub, index + sub.length());
        }
        return count;
    }

    /**
     * 取出回复中的JSON对象文本(第一个"{"到最后一个"}")
     *
     * @param str 服务器回复
     * @return JSON对象文本, 没有时返回原文本(null时为"")
     */
    public static String jsonStr(String str) {
        if (str == null) {
            return "";
        }
        int start = str.indexOf("{");
        int end = str.lastIndexOf("}");
        // "ok{\"a\":1}\n" gives "{\"a\":1}", and "{a}{b}" comes back whole. A text whose only "}"
        // comes before its first "{" fails this check and is returned unchanged.
        if (start != -1 && end > start) {
            return str.substring(start, end + 1);
        }
        return str;
    }

    /**
     * @param value    字符串
     * @param defValue 默认值
     * @return value为null或""时返回defValue
     */
    public static String setString(String value, String defValue) {
        return isNull(value) ? defValue : value;
    }
}
