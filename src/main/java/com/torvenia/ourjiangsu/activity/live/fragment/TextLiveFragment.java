/*
 * Hosts a text live-broadcast page in an X5WebView and lets its JavaScript call back into the app.
 * The page calls jsbridge.litchiNewsBridge, which hands the parameters and the WebView to a lazily
 * created WebJsAndClientBiz, and activity results are forwarded to that same object. isLoadFinish
 * is set when a page finishes and switches link handling from loading in place to opening
 * WebContentActivity. The url field must be set before onCreateView, which loads it.
 */
package com.torvenia.ourjiangsu.activity.live.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import com.android.devlib.base.BaseFragment;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.activity.comment.WebContentActivity;
import com.torvenia.ourjiangsu.activity.live.WebJsAndClientBiz;
import com.torvenia.ourjiangsu.views.WebLongClickDialog;
import com.torvenia.ourjiangsu.views.X5WebView;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.Timer;

/**
 * 文字直播互动页，以网页展示并提供 jsbridge 接口
 */
public class TextLiveFragment extends BaseFragment {

    private X5WebView livetext_webview;
    private WebJsAndClientBiz clientBiz;
    public String url;
    private boolean isLoadFinish;
    private Handler handler;
    private Timer timer;
    private WebLongClickDialog longClickDialog;


    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.live_textinteract_layout, container, false);
        livetext_webview = (X5WebView) view.findViewById(R.id.livetext_webview);
        WebSettings webSettings = livetext_webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Page scripts reach this fragment under the name jsbridge, which requires the JavaScript
        // enabled just above.
        livetext_webview.addJavascriptInterface(this, "jsbridge");
        livetext_webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
        livetext_webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel(); // 证书无效时拒绝加载
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView viw, String url) {
                // Before the first page finishes, navigations load in this view; afterwards every
                // link opens in WebContentActivity with the target in the url extra. Returning
                // true in both cases stops the WebView from handling the navigation itself.
                if (isLoadFinish) {
                    startActivity(new Intent(getActivity(), WebContentActivity.class).putExtra("url", url));
                } else {
                    viw.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String s, Bitmap bitmap) {
                super.onPageStarted(view, s, bitmap);
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                // The flag is never cleared here, so every later navigation leaves the fragment.
                // The page is then told the bridge is ready through its litchiNewsBridgeComplete
                // function.
                isLoadFinish = true;
                view.loadUrl("javascript:litchiNewsBridgeComplete()");
                super.onPageFinished(view, url);
            }
        });

        livetext_webview.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                WebView.HitTestResult result = livetext_webview.getHitTestResult();
                // Only image hits open the dialog, which gets the image URL from getExtra; any
                // earlier dialog is dismissed first so just one is shown.
                if (result.getType() == WebView.HitTestResult.IMAGE_TYPE) {
                    if (longClickDialog != null) {
                        longClickDialog.dismiss();
                        longClickDialog = null;
                    }
                    longClickDialog = new WebLongClickDialog(getActivity(), result.getExtra());
                    longClickDialog.show();
                }
                // Returning false leaves the long press unconsumed, so the WebView's own handling
                // still runs.
                return false;
            }
        });
        livetext_webview.loadUrl(url);
        return view;
    }

    @JavascriptInterface
    public void litchiNewsBridge(String params) {
        // The helper is created on the first bridge call and then reused, so it keeps its state
        // for later calls and for onActivityResult.
        if (clientBiz == null) {
            clientBiz = new WebJsAndClientBiz(getActivity());
        }
        clientBiz.litchiNewsBridge(this.livetext_webview, params, "", "");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is forwarded, and results that arrive before any bridge call are
        // ignored.
        if (clientBiz != null) {
            clientBiz.onActivityResult(requestCode);
        }
    }

}
