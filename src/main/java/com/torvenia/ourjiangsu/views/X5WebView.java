/*
 * WebView subclass whose constructors both run init, so a view built in code or from a layout gets
 * the same client that loads every link in place and the same settings.
 */
package com.torvenia.ourjiangsu.views;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * The app's web view: scripts, DOM storage and zoom on, links followed inside the view until a
 * screen sets its own WebViewClient.
 */
public class X5WebView extends WebView {

    public X5WebView(Context context) {
        super(context);
        init();
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps navigation inside this view.
                view.loadUrl(url);
                return true;
            }
        });
        WebSettings webSetting = getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        // Together with overview mode, wide pages are fitted to the view width on first load.
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setDomStorageEnabled(true);
        // Default mode: cached copies are used when valid, otherwise the network.
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        setClickable(true);
    }
}
