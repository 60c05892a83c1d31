/*
 * Shows a video description as plain text in a TextView or as HTML in an X5WebView, chosen by
 * isWebDesc. Both public fields are read only in onCreateView, so they must be set before the view
 * is created.
 */
package com.torvenia.ourjiangsu.activity.live.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.devlib.base.BaseFragment;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.activity.me.model.ConstData;
import com.torvenia.ourjiangsu.views.X5WebView;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class LiveDescFragment extends BaseFragment {

    public boolean isWebDesc;// 视屏描述是用文字显示，还是用网页显示。 true为web
    public String Summary;// 视屏描述

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.livedesc_layout, container, false);
        TextView desctitle_tv = (TextView) getView(view, R.id.desctitle_tv);
        TextView desc_tv = (TextView) getView(view, R.id.desc_tv);
        X5WebView webView = (X5WebView) getView(view, R.id.webview);
        desctitle_tv.setVisibility(isWebDesc ? View.GONE : View.GONE);
        desc_tv.setVisibility(isWebDesc ? View.GONE : View.VISIBLE);
        webView.setVisibility(isWebDesc ? View.VISIBLE : View.GONE);
        // Only one of the two content views is filled, matching the visibility chosen above.
        if (isWebDesc) {
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    handler.cancel(); // 证书无效时拒绝加载
                }
            });
            webView.setWebChromeClient(new WebChromeClient());
            // The body is wrapped in a shared HTML prefix and closing tags and loaded with a null
            // base URL. A null Summary would be inserted as the text "null" by string
            // concatenation.
            webView.loadDataWithBaseURL(null, ConstData.getHtmlPrefix() + Summary + "</body></html>", "text/html", "utf-8", null);
        } else {
            // Text mode shows Summary as is, with no HTML parsing.
            desc_tv.setText(Summary);
        }
        return view;
    }

}
