/*
 * Hosts an X5 web view that loads one address, falling back to a built-in page when the given one
 * is not usable, and links it to the page's JavaScript. The address comes from the arguments in
 * onCreateView; initListener installs the clients and a bridge object, and initData either shows
 * the empty view when offline or loads the address. Navigation stays inside the view until the
 * first page finishes, after which link taps open WebContentActivity instead. webBack lets the
 * host step back through the view's history.
 */
package com.torvenia.ourjiangsu.activity.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;

import com.android.devlib.base.BaseFragment;
import com.android.devlib.util.JsonUtils;
import com.android.devlib.util.NetTools;
import com.android.devlib.util.Utils;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.activity.comment.WebContentActivity;
import com.torvenia.ourjiangsu.util.JsUtils;
import com.torvenia.ourjiangsu.views.X5WebView;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class VodWebFragment extends BaseFragment {

    private X5WebView webview;
    private ProgressBar progressabr;
    private String url;
    private View empty_view;
    /**
     * Set on the first onPageFinished and never cleared; it decides whether
     * shouldOverrideUrlLoading keeps navigation in place or hands it to a new activity.
     */
    private boolean firstLoadComplate;

    public VodWebFragment() {

    }

    /**
     * Stores url in the arguments too, so recreation through the empty constructor keeps it.
     */
    @SuppressLint("ValidFragment")
    public VodWebFragment(String url) {
        this.url=url;
        Bundle args=new Bundle();
        args.putString("url",url);
        setArguments(args);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(getArguments()!=null){
            url=getArguments().getString("url");
        }
        View view=inflater.inflate(R.layout.vot_web_fragment,container,false);
        initView(view);
        initListener();
        initData();
        return view;
    }

    private void initView(View view) {
        NetTools.getInstance().getNetworkState(getActivity());
        empty_view = getView(view, R.id.empty_view);
        progressabr = (ProgressBar) getView(view, R.id.progressabr);
        webview = (X5WebView) getView(view, R.id.webview);
        webview.setScrollContainer(false);
    }

    private void initListener() {

        webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Exposes this fragment to page scripts under the name jsbridge; only methods marked
        // @JavascriptInterface, here wosuBridge, can be called from the page.
        webview.addJavascriptInterface(this, "jsbridge");
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if(firstLoadComplate){
                    startActivity(new Intent(getActivity(), WebContentActivity.class)
                            .putExtra("url", url).putExtra("showShare", false));
                }else{
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressabr.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                firstLoadComplate=true;
                progressabr.setVisibility(View.GONE);
                // Tells the page the native side is ready by calling its wosuBridgeComplete
                // function.
                view.loadUrl("javascript:wosuBridgeComplete()");
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                WebView webview = new WebView(getContext());
                webview.setLayoutParams(layoutParams);
                webview.destroy();
                super.onPageFinished(view, url);
            }
        });
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // newProgress runs from 0 to 100 and drives the bar made visible in onPageStarted.
                progressabr.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }
        });

    }

    private void initData() {
        if(NetTools.getInstance().getNetworkState(getActivity())==NetTools.NONE){
            empty_view.setVisibility(View.VISIBLE);
            webview.setVisibility(View.GONE);
            return;
        }
        // When checkStringIsNull reports false for url, it is replaced by the built-in default
        // address.
        if(!JsonUtils.checkStringIsNull(url)){
            url="https://www.newsportal.example/app/city/";
        }
        loadUrl(url);

    }
    private void loadUrl(String loadUrl) {
        webview.setVisibility(View.VISIBLE);
        empty_view.setVisibility(View.GONE);
        // The address passes through Utils.getUrl before it is loaded.
        webview.loadUrl(Utils.getUrl(loadUrl));
    }

    /**
     * Called from page script; the message and the web view are handed to JsUtils.jsBridge, so
     * replies can be sent back into the same page.
     */
    @JavascriptInterface
    public void wosuBridge(String msg) {
        JsUtils.jsBridge(getActivity(), msg, webview);
    }

    /**
     * Returns true when it consumed a back step in the web history, and false so the caller can
     * handle back itself.
     */
    public boolean webBack() {
        if (webview != null && webview.canGoBack()) {
            webview.goBack();// 返回前一个页面
            return true;
        }
        return false;
}

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Exceptions from destroying the view are swallowed so teardown always completes.
        try{
            webview.destroy();
        }catch (Exception e){
        }
    }
}
