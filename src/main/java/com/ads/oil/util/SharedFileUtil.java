/*
 * Stores app settings as key-value pairs in one private SharedPreferences file, through a lazily
 * created singleton that holds no state of its own. Each add writes one key with apply, which
 * updates the in-memory values at once and writes to disk in the background. A get right after an
 * add therefore already sees the new value.
 */
package com.ads.oil.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 小型文件保存类,以键值对保存程序的设置
 * The preferences are looked up from iApplication.getContext() on every call, so the
 * Application must have been created first.
 */
public class SharedFileUtil {
    /**
     * 保存的文件名
     */
    private static final String FILE_NAME = "aui_shared";

    /**
     * volatile so that the double-checked lock in getInstance never publishes a half-built
     * instance.
     */
    private static volatile SharedFileUtil sInstance;

    private SharedFileUtil() {
    }

    public static SharedFileUtil getInstance() {
        if (sInstance == null) {
            synchronized (SharedFileUtil.class) {
                if (sInstance == null) {
                    sInstance = new SharedFileUtil();
                }
            }
        }
        return sInstance;
    }

    private SharedPreferences getPreferences() {
        return iApplication.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A key must be read back with the getter of the same type, because SharedPreferences throws
     * ClassCastException when the key holds another type.
     */
    public void add(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }

    public void add(String key, int value) {
        getPreferences().edit().putInt(key, value).apply();
    }

    public void add(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    public void add(String key, long value) {
        getPreferences().edit().putLong(key, value).apply();
    }

    /**
     * @param key      键
     * @param defValue 没有保存时的默认值
     * @return 保存的值
     */
    public String get(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }

    public int get(String key, int defValue) {
        return getPreferences().getInt(key, defValue);
    }

    public boolean get(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }
}
