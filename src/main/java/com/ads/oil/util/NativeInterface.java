/*
 * Object handed to a WebView so page scripts can show a long toast or close the hosting screen.
 */
package com.ads.oil.util;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.ads.oil.ui.LBCollegeActivity;

/**
 * 本地应用 和 js 交互对象
 */

public class NativeInterface {

    Context context;

    public NativeInterface(Context c) {
        context = c;
    }

    @JavascriptInterface 
    public void showMessage(String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * The cast requires the constructor's context to be an LBCollegeActivity; any other context
     * throws ClassCastException here.
     */
    @JavascriptInterface
    public void closeActivity() {
        ((LBCollegeActivity) context).closeActivity();
    }

}
