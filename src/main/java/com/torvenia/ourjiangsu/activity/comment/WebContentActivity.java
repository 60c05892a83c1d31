/*
 * Shows an article, video or live page in an X5WebView. initData reads intent extras and either
 * loads the given url directly or asks NewsBiz for details, whose listener loads the returned
 * link. Each loadUrl records the target host in trustedHost, and onPageStarted sets bridgeAllowed
 * only when the starting page is on that host, so the page-callable wosuBridge works only there.
 * When a page finishes, its getJsbcShareConfig result can override the title, summary, image and
 * share link that onShare hands to ShareDialog. The chrome client handles fullscreen video through
 * a black holder on the decor view, and file uploads through stored callbacks answered in
 * onActivityResult.
 */
package com.torvenia.ourjiangsu.activity.comment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.devlib.listener.OnHttpRequestListener;
import com.android.devlib.util.JsonUtils;
import com.android.devlib.util.NetTools;
import com.android.devlib.util.Utils;
import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.activity.comment.model.NewsBiz;
import com.torvenia.ourjiangsu.base.BaseCompatActivity;
import com.torvenia.ourjiangsu.model.NewsListBean;
import com.torvenia.ourjiangsu.util.JsUtils;
import com.torvenia.ourjiangsu.views.WebLongClickDialog;
import com.torvenia.ourjiangsu.views.X5WebView;
import com.torvenia.ourjiangsu.views.share.ShareDialog;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.json.JSONObject;

/*
 *文章，视频，图文直播页面
 */
@Instrumented
public class WebContentActivity extends BaseCompatActivity {

    public static final String WEB_TYPE = "web_type";
    public static final String WEB_TITLE = "webTitle";
    public static final String SHOW_SHARE = "showShare";
    /**
     * Values of the WEB_TYPE extra that initData branches on; any other value, including the
     * default 0, takes the loadWebDetail path when an id is present.
     */
    public static final int WEB_TYPE_LIVE = 2;
    public static final int WEB_TYPE_VIDEO = 1;
    public static final int WEB_TYPE_TOPIC = 3;
    private LinearLayout empty_view;
    private X5WebView news_webview;
    private ProgressBar progressabr;
    private ShareDialog shareDialog;
    /**
     * Poster image from the intent; onShare uses it when image is empty and always sets it on the
     * dialog's image field.
     */
    public String image_poster;
    private WebLongClickDialog longClickDialog;
    private TextView tv_web_Title;
    private View share_btn;
    private Boolean showShare = true;
    private String web_title;
    /**
     * Share fields: title and desc start from intent extras, image is set only by details or page
     * config, url holds the link loaded or shared, and shareUrl comes only from page config.
     */
    private String id, title, desc, image, url, shareUrl;
    /**
     * Host of the last URL given to loadUrl; it is null when the target was null, which keeps
     * bridgeAllowed false.
     */
    private volatile String trustedHost;
    /**
     * Set at each page start and read by wosuBridge. Both fields are volatile so writes from page
     * callbacks are visible when the bridge is called from another thread.
     */
    private volatile boolean bridgeAllowed;

    String docFrom;

    @Override
    public int getContentView() {
        return R.layout.web_layout;
    }

    @Override
    protected void initViews() {
        share_btn = getView(R.id.share_btn);
        news_webview = (X5WebView) getView(R.id.news_webview);
        progressabr = (ProgressBar) getView(R.id.progressabr);
        empty_view = (LinearLayout) getView(R.id.empty_view);
        tv_web_Title = (TextView) getView(R.id.tv_topbar_title);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initListener() {
        news_webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        news_webview.getSettings().setSupportZoom(true);
        // Exposes this activity to every page as jsbridge. wosuBridge itself checks bridgeAllowed,
        // so pages off the recorded host can reach the bridge but are ignored.
        news_webview.addJavascriptInterface(this, "jsbridge");
        news_webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                return super.shouldOverrideUrlLoading(webView, s);
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                // Hosts are compared case-insensitively. A redirect or link to another host turns
                // the bridge off until a page on trustedHost starts again, and a null URL or null
                // trustedHost also gives false.
                bridgeAllowed = url != null && trustedHost != null
                        && trustedHost.equalsIgnoreCase(Uri.parse(url).getHost());
                progressabr.setVisibility(View.VISIBLE);
                super.onPageStarted(webView, url, bitmap);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                progressabr.setVisibility(View.GONE);
                // Notifies the page through its wosuBridgeComplete function, then reads the page's
                // share config.
                webView.loadUrl("javascript:wosuBridgeComplete()");
                evaluateJavascript(webView);
                super.onPageFinished(webView, url);
            }
        });

        news_webview.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {

                // Only one custom view is shown at a time: a second request is declined at once by
                // telling its callback the view is hidden.
                if (mCustomView != null) {
                    callback.onCustomViewHidden();
                    return;
                }
                mCustomViewCallback = callback;
                // The video view is wrapped in a black full-size holder added to the decor view,
                // so it covers the whole window, top bar included.
                FrameLayout decor = (FrameLayout) getWindow().getDecorView();
                mFullscreenContainer = new FullscreenHolder(WebContentActivity.this);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                mFullscreenContainer.addView(view, params);
                decor.addView(mFullscreenContainer, params);
                mCustomView = view;
            }

            @Override
            public void onHideCustomView() {
                // Does nothing when no view is shown, so repeated hide calls are harmless.
                // Otherwise it undoes onShowCustomView and then notifies the stored callback.
                if (mCustomView == null) {
                    return;
                }
                FrameLayout decor = (FrameLayout) getWindow().getDecorView();
                decor.removeView(mFullscreenContainer);
                mFullscreenContainer.removeAllViews();
                mFullscreenContainer = null;
                mCustomView = null;
                mCustomViewCallback.onCustomViewHidden();
            }

            @Override
            public void onReceivedTitle(WebView webView, String s) {
                // The top bar always shows the page title; the share title is replaced only when
                // the current title is not accepted by checkStringIsNull.
                tv_web_Title.setText(s);
                if (!JsonUtils.checkStringIsNull(title)) {
                    title = s;
                }
                super.onReceivedTitle(webView, s);
            }

            @Override
            public void onProgressChanged(WebView webView, int i) {
                progressabr.setProgress(i);
                super.onProgressChanged(webView, i);
            }

            // The older chooser signatures all route to the single-Uri path.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                openFileChooserImpl(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                openFileChooserImpl(uploadMsg);
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType,
                                        String capture) {
                openFileChooserImpl(uploadMsg);
            }

            @Override
            public boolean onShowFileChooser(WebView webView,
                                             ValueCallback<Uri[]> filePathCallback,
                                             WebChromeClient.FileChooserParams fileChooserParams) {

                // Returning true means this client owns the request, so filePathCallback must get
                // exactly one onReceiveValue; onActivityResult supplies it.
                String[] acceptTypes = fileChooserParams.getAcceptTypes();

                openFileChooserImplForAndroid5(filePathCallback, acceptTypes);

                return true;
            }
        });
        news_webview.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {
                // Only image hits open WebLongClickDialog, which is given the image URL from
                // getExtra. Returning false leaves the long press to default handling.
                final WebView.HitTestResult result = news_webview.getHitTestResult();
                if (result.getType() == WebView.HitTestResult.IMAGE_TYPE) {
                    closeDialog(longClickDialog);
                    longClickDialog = new WebLongClickDialog(WebContentActivity.this, result.getExtra());
                    longClickDialog.show();
                }
                return false;
            }
        });
    }

    @SuppressLint("InlinedApi")
    private class FullscreenHolder extends FrameLayout {
        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(Color.BLACK);
        }
    }

    private View mCustomView;
    private IX5WebChromeClient.CustomViewCallback mCustomViewCallback;
    protected FrameLayout mFullscreenContainer;
    public ValueCallback<Uri> mUploadMessage;
    public ValueCallback<Uri[]> mUploadMessageForAndroid5;
    public final static int FILECHOOSER_RESULTCODE = 1;
    public final static int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 2;

    private void openFileChooserImpl(ValueCallback<Uri> uploadMsg) {
        // The callback is kept until onActivityResult answers it under FILECHOOSER_RESULTCODE.
        mUploadMessage = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*;video/*");
        startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
    }

    private void openFileChooserImplForAndroid5(ValueCallback<Uri[]> uploadMsg, String[] fileType) {
        mUploadMessageForAndroid5 = uploadMsg;
        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        if (fileType.length > 0) {
            String firstType = fileType[0];
            if (fileType[0].contains("image")) {
                contentSelectionIntent.setType("image/*");
            } else if (fileType[0].contains("video")) {
                contentSelectionIntent.setType("video/*");
            } else {
                contentSelectionIntent.setType("*/*");
            }
        } else {
            contentSelectionIntent.setType("*/*");
        }
        Intent intent = new Intent(Intent.ACTION_CHOOSER);
        intent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
        intent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
        // The request code routes the result in onActivityResult to the array callback.
        startActivityForResult(contentSelectionIntent, FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
    }

    @JavascriptInterface
    public void wosuBridge(String s) {
        // Calls from pages whose start did not match trustedHost are dropped silently.
        if (!bridgeAllowed) {
            return;
        }
        JsUtils.jsBridge(this, s, news_webview);
    }

    @Override
    protected void initData() {
        id = getIntent().getStringExtra("id");
        showShare = getIntent().getBooleanExtra(SHOW_SHARE, true);
        web_title = getIntent().getStringExtra(WEB_TITLE);
        title = getIntent().getStringExtra("title");
        desc = getIntent().getStringExtra("desc");
        image_poster = getIntent().getStringExtra("image");
        url = getIntent().getStringExtra("url");

        int web_type = getIntent().getIntExtra(WEB_TYPE, 0);

        // The share button is hidden only when SHOW_SHARE is false; detailListener shows it again
        // when details arrive.
        if (!showShare) {
            share_btn.setVisibility(View.INVISIBLE);
        }
        int netState = NetTools.getInstance().getNetworkState(this);
        // Without a network only the empty view is shown and nothing loads; there is no retry
        // here.
        if (netState == NetTools.NONE) {
            empty_view.setVisibility(View.VISIBLE);
        } else {
            url = getIntent().getStringExtra("url");
            //内容加载链接
            if (JsonUtils.checkStringIsNull(url) && !JsonUtils.checkStringIsNull(id)) {
                loadUrl(url);
            }
            //视频与图文
            if (JsonUtils.checkStringIsNull(id)) {
                if (WEB_TYPE_LIVE == web_type) {
                    loadVideoDetail(web_type);
                } else if (WEB_TYPE_TOPIC == web_type) {
                    loadUrl(url);
                } else {
                    loadWebDetail(web_type);
                }
            }
        }
    }

    /**
     * 获取视频详情
     */
    private void loadVideoDetail(int web_type) {
        // Both detail loaders send the same request. The web_type argument is what distinguishes
        // them, and detailListener handles either reply.
        NewsBiz.getInstance().obtainWebDetail(WebContentActivity.this, id, web_type, detailListener);
    }

    /**
     * 获取图文直播详情
     */
    private void loadWebDetail(int web_type) {
        NewsBiz.getInstance().obtainWebDetail(WebContentActivity.this, id, web_type, detailListener);
    }

    /**
     * 设置WebView
     */
    private void loadUrl(String data) {
        empty_view.setVisibility(View.GONE);
        // trustedHost is set before loading so the onPageStarted for this load compares against
        // the new host. The string returned by Utils.getUrl is both loaded and recorded.
        String target = Utils.getUrl(data);
        trustedHost = target == null ? null : Uri.parse(target).getHost();
        news_webview.loadUrl(target);
    }


    /**
     * 获取图文与视频数据
     */
    private OnHttpRequestListener detailListener = new OnHttpRequestListener<NewsListBean>() {
        @Override
        public void onResult(int state, String reson, NewsListBean news) {
            // A bean replaces the share fields with its Title, Summary and Photo and loads its
            // Href; url is then set to Href for sharing. A null bean falls back to the intent url
            // when accepted; otherwise nothing loads.
            if (news != null) {
                share_btn.setVisibility(View.VISIBLE);
                title = news.Title;
                desc = news.Summary;
                image = news.Photo;
                loadUrl(news.Href);
                url = news.Href;
            } else {
                if (JsonUtils.checkStringIsNull(url)) {
                    loadUrl(url);
                }
            }
        }
    };

    /**
     * webView执行js
     *
     * @param webView
     */
    private void evaluateJavascript(WebView webView) {
        // Calls the page's getJsbcShareConfig and parses the returned text as a JSON object. Each
        // field accepted by checkStringIsNull overrides its share field, and missing ones leave
        // earlier values. A result that is not an object throws inside the try and is only
        // printed, so prior values stay.
        webView.evaluateJavascript("getJsbcShareConfig()", new ValueCallback() {
            @Override
            public void onReceiveValue(Object value) {
                try {
                    if (value != null && JsonUtils.checkStringIsNull(value.toString())) {
                        JSONObject jsonObject = new JSONObject(value.toString());
                        String j_title = JsonUtils.validString(jsonObject, "title");
                        String j_summary = JsonUtils.validString(jsonObject, "summary");
                        String j_photo = JsonUtils.validString(jsonObject, "photo");
                        String j_shareUrl = JsonUtils.validString(jsonObject, "shareUrl");
                        if (JsonUtils.checkStringIsNull(j_title)) {
                            title = j_title;
                        }
                        if (JsonUtils.checkStringIsNull(j_summary)) {
                            desc = j_summary;
                        }
                        if (JsonUtils.checkStringIsNull(j_photo)) {
                            image = j_photo;
                        }
                        if (JsonUtils.checkStringIsNull(j_shareUrl)) {
                            shareUrl = j_shareUrl;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void onShare(View view) {
        closeDialog(shareDialog);
        // The image falls back to image_poster when image is empty. The link prefers the page's
        // shareUrl over url, and webUrl is set by the same rule.
        String img = TextUtils.isEmpty(image) ? image_poster : image;
        String share = JsonUtils.checkStringIsNull(shareUrl) ? shareUrl : url;
        shareDialog = new ShareDialog(this, title, desc, img, share, false, true, true);
        shareDialog.webUrl = JsonUtils.checkStringIsNull(shareUrl) ? shareUrl : url;
        shareDialog.image = image_poster;
        shareDialog.show();
    }


    @Override
    public void onBackPressed() {
        // Back walks the WebView history first and finishes only when there is none.
        if (news_webview.canGoBack()) {
            news_webview.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // Exceptions from destroy are swallowed so super.onDestroy always runs.
            news_webview.destroy();
        } catch (Exception e) {

        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage)
                return;
            // A cancel or missing data gives null. The callback is cleared after use so a stale
            // one is never answered twice.
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;

        } else if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
            if (null == mUploadMessageForAndroid5)
                return;
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
            // The array callback gets an empty array rather than null when nothing was picked.
            if (result != null) {
                mUploadMessageForAndroid5.onReceiveValue(new Uri[]{result});
            } else {
                mUploadMessageForAndroid5.onReceiveValue(new Uri[]{});
            }
            mUploadMessageForAndroid5 = null;
        }
    }

    @Override
    public void finish() {
        super.finish();
        ActivityInfo.finishActivity(getClass().getName());
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Trace calls bracket the super calls. onResume names classes by literal string, so a
        // rename needs those strings updated.
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(bundle);
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    @Override
    public void onPause() {
        ActivityInfo.pauseActivity(getClass().getName());
        super.onPause();
    }

    @Override
    public void onResume() {
        ActivityInfo.resumeActivity("com.torvenia.ourjiangsu.activity.comment.WebContentActivity",
                "com.torvenia.ourjiangsu.base.BaseCompatActivity");
        super.onResume();
        ActivityInfo.endResumeTrace("com.torvenia.ourjiangsu.activity.comment.WebContentActivity");
    }

    @Override
    public void onStart() {
        ActivityInfo.onStartTrace(getClass().getSimpleName());
        super.onStart();
        ActivityInfo.endStartTrace(getClass().getSimpleName());
    }

    @Override
    public void onStop() {
        super.onStop();
        ActivityInfo.stopActivity();
    }
}
