/*
 * Reports whether the device currently has a connected active network. A missing
 * ConnectivityManager or no active network counts as offline.
 */
package com.ads.oil.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具
 */
public class AuiNetworkUtils {

    /**
     * 当前是否有可用的网络连接
     *
     * @param context 上下文
     * @return true 已连接
     */
    public static boolean isNetWork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // This checks the link state only; it does not test that any server can be reached.
        return info != null && info.isConnected();
    }
}
