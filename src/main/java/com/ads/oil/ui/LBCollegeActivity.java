/*
 * Shows the college web page in a WebView with JavaScript enabled and a NativeInterface bound to
 * this activity. Opening the page records event 6007. Every way out records event 6052 and
 * finishes: the back key, the toolbar's onBackFinish, or the page asking through closeActivity.
 */
package com.ads.oil.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ads.oil.constant.AuiUrl;
import com.ads.oil.mode.source.locality.DataBaseHelper;
import com.ads.oil.two.R;
import com.ads.oil.util.NativeInterface;

/**
 * 陆兵学院: 网页, 页面通过 JS 接口 "android"(NativeInterface) 提示信息或关闭本页
 */
public class LBCollegeActivity extends BaseActivity {

    private WebView mWebView;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_college);
        Toolbar toolbar = onToolsBar(R.id.act_toolbar);
        toolbar.setTitle(R.string.main_college);
        mWebView = findViewById(R.id.act_college_wv);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // 页面内的链接在本页打开
        mWebView.setWebViewClient(new WebViewClient());
        // The interface gets this activity so the page can reach closeActivity.
        mWebView.addJavascriptInterface(new NativeInterface(this), "android");
        mWebView.loadUrl(AuiUrl.LB_COLLEGE);
        DataBaseHelper.insertEvent(6007);
    }

    /**
     * 页面调用关闭(JS 线程), 在主线程关闭
     */
    public void closeActivity() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onBackFinish();
            }
        });
    }

    @Override
    public void onBackFinish() {
        DataBaseHelper.insertEvent(6052);
        finish();
    }

    @Override
    public void onBackPressed() {
        // The back key never walks back through the page history; it always leaves the screen.
        onBackFinish();
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the activity finishes tearing down.
        mWebView.destroy();
        super.onDestroy();
    }
}
