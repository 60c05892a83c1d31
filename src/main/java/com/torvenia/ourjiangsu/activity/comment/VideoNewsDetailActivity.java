/*
 * Shows a video news item in an embedded web view, with comment, like, favourite, share and a
 * screen-capture "tuya" action. initData picks a loader from the web_type extra. One path renders
 * detail data to HTML through NewsUtil and loads it with a derived base URL; the other loads a
 * page URL directly. Both fill newsInfo, whose Commentable and CanLike flags gate the comment and
 * like buttons. For tuya, a screen-capture grant is cached in MyApplication, a virtual display
 * mirrors the screen into an ImageReader, and a Handler polls until a frame arrives, which is
 * saved as PNG for TuYaActivity; onPause and onDestroy release the capture objects.
 */
package com.torvenia.ourjiangsu.activity.comment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.devlib.listener.OnHttpRequestListener;
import com.android.devlib.model.BaseBean;
import com.android.devlib.util.JsonUtils;
import com.android.devlib.util.NetTools;
import com.android.devlib.util.ToastUtils;
import com.android.devlib.util.Utils;
import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.activity.comment.model.NewsBiz;
import com.torvenia.ourjiangsu.activity.comment.model.NewsUtil;
import com.torvenia.ourjiangsu.activity.home.CommentListActivity;
import com.torvenia.ourjiangsu.activity.home.model.CommentBean;
import com.torvenia.ourjiangsu.activity.me.model.MeBiz;
import com.torvenia.ourjiangsu.application.MyApplication;
import com.torvenia.ourjiangsu.base.BaseCompatActivity;
import com.torvenia.ourjiangsu.model.NewsDetailBean;
import com.torvenia.ourjiangsu.model.NewsListBean;
import com.torvenia.ourjiangsu.util.Const;
import com.torvenia.ourjiangsu.util.JsUtils;
import com.torvenia.ourjiangsu.views.X5WebView;
import com.torvenia.ourjiangsu.views.share.ShareDialog;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.wx.goodview.GoodView;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;

/**
 * 视频新闻详情
 */
@Instrumented
@SuppressWarnings("deprecation")
public class VideoNewsDetailActivity extends BaseCompatActivity {
    public static final String NEWS_ID = "id";
    public static final String NEWS_URL = "url";
    public static final String TEXTPROGRESS = "textprogress";
    private String id;
    private TextView replynum_tv, prisednum_tv, reply_edittext, title_tv, empty_view;
    private GoodView mGoodView;
    private NewsListBean newsInfo;
    private PopupWindow popupWindow;
    private NewsUtil newsUtil;
    private X5WebView news_webview;
    private ShareDialog shareDialog;
    private ProgressBar progressabr;
    /**
     * Holds -1 when the detail is built locally by refreshData; any other value is the type sent
     * to loadVideoDetail, and the value 1 also selects the other ShareDialog constructor.
     */
    private int webType;
    private NewsDetailBean detailBean;
    /**
     * Commentable and canlike hold the server flags. Only 1 enables comments or likes; any other
     * value, including the default 0 before a load finishes, shows a not-open toast.
     */
    private int Commentable;
    private int canlike;
    private View morereply_tv, loading_view;
    private ImageView loading_img;
    private String newurl;
    private LinearLayout ll_empty_view;
    private RelativeLayout rl_loading;
    private ImageButton tuyabtn;
    /**
     * Receives mirrored screen frames; created in initViews, read by the handler and closed in
     * onDestroy.
     */
    private ImageReader mImageReader = null;
    private AnimationDrawable animationDrawable;
    private MediaProjection mMediaProjection = null;
    private VirtualDisplay mVirtualDisplay = null;
    /**
     * Request code for the system screen-capture prompt; the literals 5000 and 6000 are the other
     * codes handled in onActivityResult.
     */
    private static final int REQUEST_MEDIA_PROJECTION = 1;
    private MediaProjectionManager mMediaProjectionManager;
    protected FrameLayout mFullscreenContainer;
    /**
     * Non-null only while a page video is shown fullscreen; also serves as the fullscreen flag for
     * show and hide.
     */
    private View mCustomView;
    private IX5WebChromeClient.CustomViewCallback mCustomViewCallback;

    /**
     * Main-thread handler that turns one mirrored frame into a file; message 0 is posted by
     * startIntent after the virtual display is created.
     */
    private Handler handler = new Handler() {
        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // acquireLatestImage returns null until the virtual display has rendered a frame.
                // The handler then re-posts itself every 300 ms, but only while mVirtualDisplay is
                // set, so onPause nulling it ends the polling.
                Image image = mImageReader.acquireLatestImage();
                if (image == null) {
                    if (mVirtualDisplay != null) {
                        sendEmptyMessageDelayed(0, 300);
                    }
                    return;
                }
                int width = image.getWidth();
                int height = image.getHeight();
                final Image.Plane[] planes = image.getPlanes();
                final ByteBuffer buffer = planes[0].getBuffer();
                int pixelStride = planes[0].getPixelStride();
                int rowStride = planes[0].getRowStride();
                // Rows in the buffer may be wider than the image. Example: width 1080, pixelStride
                // 4, rowStride 4352 gives rowPadding 32. The first bitmap is then 1080 + 32/4 =
                // 1088 pixels wide to match the buffer layout, and the next createBitmap crops it
                // back to 1080.
                int rowPadding = rowStride - pixelStride * width;
                Bitmap bmp = Bitmap.createBitmap(width + rowPadding / pixelStride, height, Bitmap.Config.ARGB_8888);
                bmp.copyPixelsFromBuffer(buffer);
                bmp = Bitmap.createBitmap(bmp, 0, 0, width, height);
                // Closing the image returns its buffer to the reader, which holds at most 2
                // images.
                image.close();
                // The timestamped name keeps each capture in its own PNG under Const.APP_TEMP.
                String tempPath = Utils.createFile(VideoNewsDetailActivity.this, bmp, Bitmap.CompressFormat.PNG, Const.APP_TEMP, "temp_" + System.currentTimeMillis() + ".png");
                // When the path check reports false, the save is treated as failed and no editor
                // is opened.
                if (!JsonUtils.checkStringIsNull(tempPath)) {
                    ToastUtils.showToast(VideoNewsDetailActivity.this, R.string.tuya_error);
                    return;
                }
                // The saved path goes to TuYaActivity as the "image_path" extra. Starting it
                // pauses this activity, so onPause releases the capture.
                startActivity(new Intent(VideoNewsDetailActivity.this, TuYaActivity.class).putExtra("image_path", tempPath));
            }
            super.handleMessage(msg);
        }
    };
    /**
     * 分享弹窗具体点击
     */
    private View.OnClickListener onItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Handles taps inside the share dialog. The dialog is dismissed first, and only the
            // collect item acts, toggling the favourite through favNews.
            CrashTrail.getInstance().onClickEventEnter(view, VideoNewsDetailActivity.class);
            if (shareDialog != null) {
                shareDialog.dismiss();
            }

            if (view.getId() == R.id.image_collect) {
                favNews();
            }
        }
    };

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void initViews() {
        // Clearing the cached capture grant means the first tuya in this activity instance asks
        // for screen-capture permission again.
        MyApplication.intent = null;
        MyApplication.result = 0;
        // Below Lollipop there is no MediaProjectionManager, so the tuya button is hidden;
        // startIntent relies on mMediaProjectionManager being set.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mMediaProjectionManager = (MediaProjectionManager) getApplication().getSystemService(MEDIA_PROJECTION_SERVICE);
        } else {
            tuyabtn = getView(R.id.tuyabtn);
            tuyabtn.setVisibility(View.GONE);
        }
        // The reader is sized to the stored screen size so each mirrored frame covers the whole
        // screen. RGBA_8888 matches the ARGB_8888 bitmap copy in the handler.
        mImageReader = ImageReader.newInstance(MyApplication.width, MyApplication.height, PixelFormat.RGBA_8888, 2);
        tuyabtn = getView(R.id.tuyabtn);
        title_tv = getView(R.id.title_tv);
        news_webview = getView(R.id.news_webview);
        progressabr = getView(R.id.progressabr);
        morereply_tv = getView(R.id.morereply_tv);
        loading_view = getView(R.id.loading_view);
        reply_edittext = getView(R.id.reply_edittext);
        replynum_tv = getView(R.id.replynum_tv);
        prisednum_tv = getView(R.id.prisednum_tv);
        loading_img = getView(R.id.loading_img);
        empty_view = getView(R.id.empty_view);
        ll_empty_view = getView(R.id.ll_empty_view);
        rl_loading = getView(R.id.rl_loading);
    }

    @Override
    protected void initListener() {
        tuyabtn.setOnClickListener(this);
        news_webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Registers this activity under the name "jsbridge" so page script can call wosuBridge;
        // only methods marked @JavascriptInterface are reachable from the page.
        news_webview.addJavascriptInterface(this, "jsbridge");
        loading_img.setVisibility(View.VISIBLE);
        loading_img.setImageResource(R.drawable.refresh);
        // The drawable set on the line above is used as an AnimationDrawable. initData starts it,
        // and the page callbacks or the no-network branch stop it.
        animationDrawable = (AnimationDrawable) loading_img.getDrawable();

        morereply_tv.setOnClickListener(this);
        reply_edittext.setOnClickListener(this);
        news_webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation the page requests opens in WebContentActivity with sharing off.
                // Returning true keeps this web view on the current content.
                startActivity(new Intent(VideoNewsDetailActivity.this, WebContentActivity.class).putExtra("showShare", false).putExtra("url", url));
                return true;
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                progressabr.setVisibility(View.VISIBLE);
                super.onPageStarted(webView, url, bitmap);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                progressabr.setVisibility(View.GONE);
                animationDrawable.stop();
                loading_img.setVisibility(View.GONE);
                rl_loading.setVisibility(View.GONE);
                // Calls wosuBridgeComplete in the page once loading ends, so page script learns
                // the bridge object is available.
                webView.loadUrl("javascript:wosuBridgeComplete()");
                super.onPageFinished(webView, url);
            }

        });
        news_webview.setWebChromeClient(new WebChromeClient() {

            public void onReceivedTitle(WebView view, String title) {
                // The toolbar title follows the page title, not the news data.
                title_tv.setText(title);
                super.onReceivedTitle(view, title);
            }

            public void onProgressChanged(WebView view, int progress) {
                progressabr.setProgress(progress);
                // The spinner image is hidden once progress passes 50, before the page finishes.
                // The progress bar itself stays until onPageFinished.
                if (progress > 50) {
                    animationDrawable.stop();
                    loading_img.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, progress);
            }

            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
                // if a view already exists then immediately terminate the new one
                if (mCustomView != null) {
                    callback.onCustomViewHidden();
                    return;
                }

                mCustomViewCallback = callback;

                // The video view is wrapped in a black FullscreenHolder and laid over the whole
                // decor view at MATCH_PARENT, covering all activity content.
                FrameLayout decor = (FrameLayout) getWindow().getDecorView();
                mFullscreenContainer = new FullscreenHolder(VideoNewsDetailActivity.this);
                FrameLayout.LayoutParams layoutParameters = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                mFullscreenContainer.addView(view, layoutParameters);
                decor.addView(mFullscreenContainer, layoutParameters);
                mCustomView = view;
            }

            @Override
            public void onHideCustomView() {
                if (mCustomView == null) {
                    return;
                }

                FrameLayout decor = (FrameLayout) getWindow().getDecorView();
                // Removal order: detach the holder from the decor, empty it, clear both fields,
                // then tell the web view through the saved callback that fullscreen has ended.
                decor.removeView(mFullscreenContainer);
                mFullscreenContainer.removeAllViews();
                mFullscreenContainer = null;
                mCustomView = null;
                mCustomViewCallback.onCustomViewHidden();
            }
        });
    }

    @Override
    protected void initData() {
        mGoodView = new GoodView(VideoNewsDetailActivity.this);
        id = getIntent().getStringExtra(NEWS_ID);
        // web_type defaults to -1 when the caller omits it. -1 selects refreshData; any other
        // value goes to loadVideoDetail as the type.
        webType = getIntent().getIntExtra("web_type", -1);
        newurl = getIntent().getStringExtra(NEWS_URL);
        animationDrawable.start();
        // Without a network, the empty view replaces every loading indicator and no request is
        // made.
        if (NetTools.getInstance().getNetworkState(this) == NetTools.NONE) {
            ll_empty_view.setVisibility(View.VISIBLE);
            animationDrawable.stop();
            loading_img.setVisibility(View.GONE);
            loading_view.setVisibility(View.GONE);
            rl_loading.setVisibility(View.GONE);
        } else {
            if (-1 == webType) {
                refreshData();
            } else {
                loadVideoDetail(webType);
            }

        }
    }

    /**
     * 根据类型加载视频详情
     * @param type
     */
    private void loadVideoDetail(int type) {
        // Loads page info for the given type and shows result.Href directly, unlike refreshData,
        // which builds the HTML locally.
        NewsBiz.getInstance().obtainWebDetail(this, id, type, new OnHttpRequestListener<NewsListBean>() {
            @Override
            public void onResult(int resultcode, String resultmsg, NewsListBean result) {
                newsInfo = result;
                if (result != null) {
                    Commentable = newsInfo.Commentable;
                    canlike = newsInfo.CanLike;
                    // A count appears only when it is positive and its feature flag is 1. A zero
                    // count leaves the label in its layout state.
                    if (newsInfo.CommentCount > 0 && 1 == Commentable) {
                        replynum_tv.setVisibility(View.VISIBLE);
                        replynum_tv.setText(String.valueOf(newsInfo.CommentCount));
                    }
                    if (newsInfo.LikeCount > 0 && 1 == canlike) {
                        prisednum_tv.setVisibility(View.VISIBLE);
                        prisednum_tv.setText(String.valueOf(newsInfo.LikeCount));
                    }
                    loading_view.setVisibility(View.GONE);
                    rl_loading.setVisibility(View.GONE);
                    news_webview.loadUrl(result.Href);
                } else {
                    // When no result arrives, the NEWS_URL extra, if it passes the string check,
                    // is loaded through Utils.getUrl as a fallback.
                    if (JsonUtils.checkStringIsNull(newurl)) {
                        news_webview.loadUrl(Utils.getUrl(newurl));
                    }
                }
            }
        });
    }

    /**
     * 获取新闻详情
     */
    private void refreshData() {
        NewsBiz.getInstance().obtainNewsDetail(this, id, new OnHttpRequestListener<NewsDetailBean>() {
            @Override
            public void onResult(int resultcode, String resultmsg, NewsDetailBean result) {
                // dismissLoading runs before the result is checked, so the dialog also closes on
                // failure.
                dismissLoading();
                detailBean = result;
                if (detailBean != null) {
                    // A non-null detail is expected to carry newsInfo, since its flags and counts
                    // are read straight away.
                    newsInfo = detailBean.newsInfo;
                    Commentable = newsInfo.Commentable;
                    canlike = newsInfo.CanLike;
                    if (newsInfo.CommentCount > 0 && 1 == Commentable) {
                        replynum_tv.setVisibility(View.VISIBLE);
                        replynum_tv.setText(String.valueOf(newsInfo.CommentCount));
                    }
                    if (newsInfo.LikeCount > 0 && 1 == canlike) {
                        prisednum_tv.setVisibility(View.VISIBLE);
                        prisednum_tv.setText(String.valueOf(newsInfo.LikeCount));
                    }
                    // NewsUtil is created once and reused on later refreshes, such as the one
                    // triggered by request code 5000.
                    if (newsUtil == null) {
                        newsUtil = new NewsUtil();
                    }
                    loadContent();
                    loading_view.setVisibility(View.GONE);
                    rl_loading.setVisibility(View.GONE);
                } else {
                    if (JsonUtils.checkStringIsNull(newurl)) {
                        news_webview.loadUrl(Utils.getUrl(newurl));
                    }
                }
            }
        });
    }

    private void loadContent() {
        if (detailBean != null) {
            // Builds the page HTML from the detail bean and loads it with a base URL so relative
            // links and resources resolve against the news site.
            String htm = newsUtil.getHtmlContent(VideoNewsDetailActivity.this, detailBean);
            String baseurl = detailBean.baseurl;
            // When Href passes the check, the base URL becomes its protocol and host joined by
            // "://", dropping port, path and query. A malformed Href keeps detailBean.baseurl.
            if (JsonUtils.checkStringIsNull(newsInfo.Href)) {
                try {
                    URL url = new URL(newsInfo.Href);
                    baseurl = url.getProtocol() + "://" + url.getHost();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }
            news_webview.loadDataWithBaseURL(baseurl, htm, "text/html", "utf-8", null);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_btn:
                if (newsInfo != null) {
                    // webType 1 uses the constructor with three boolean flags before DocFrom and
                    // Poster. Other types use the one taking DocFrom, Poster and a trailing false.
                    if (webType == 1) {
                        shareDialog = new ShareDialog(this, newsInfo.Title, newsInfo.Summary, newsInfo.Photo, newsInfo.Href, false, false, true, newsInfo.DocFrom, newsInfo.Poster);
                    } else {
                        shareDialog = new ShareDialog(this, newsInfo.Title, newsInfo.Summary, newsInfo.Photo, newsInfo.Href, newsInfo.DocFrom, newsInfo.Poster, false);
                    }
                    if (newsInfo != null) {
                        // The dialog gets the current favourite state for its collect item, and
                        // onItemClickListener routes that item's taps back to favNews.
                        shareDialog.IsFavourited = newsInfo.IsFavourited;
                    }
                    shareDialog.onItemClickListener = onItemClickListener;
                    shareDialog.show();
                }

                break;
            case R.id.prisedbtn:
                if (canlike == 1) {
                    newsPrised();
                } else {
                    ToastUtils.showToast(VideoNewsDetailActivity.this, R.string.notopen1);
                }
                break;
            case R.id.tuyabtn:
                Utils.hideSoftKeyboard(this);
                tuya();
                break;
            case R.id.allreply_btn:
            case R.id.morereply_tv:
                // Both comment-list entries share one check. Taps before any load show the
                // not-open toast, because Commentable is still 0.
                if (Commentable == 1) {
                    startActivity(new Intent(VideoNewsDetailActivity.this, CommentListActivity.class).putExtra("id", id));
                } else {
                    ToastUtils.showToast(VideoNewsDetailActivity.this, R.string.notopen);
                }
                break;
            case R.id.reply_edittext:
                if (Commentable == 1) {
                    if (MyApplication.isLogin(this)) {
                        // Request code 6000 lets onActivityResult bump the comment count after a
                        // reply. overridePendingTransition(0, 0) removes the transition animation.
                        startActivityForResult(new Intent(this, ReplyPopActivity.class).putExtra("id", id), 6000);
                        overridePendingTransition(0, 0);
                    }
                } else {
                    ToastUtils.showToast(VideoNewsDetailActivity.this, R.string.notopen);
                }
                break;

        }
    }

    /**
     * 涂鸦
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void tuya() {
        // The button stays disabled until onPause, which runs when the capture prompt or
        // TuYaActivity comes to the foreground. This keeps a second capture from starting
        // meanwhile.
        tuyabtn.setEnabled(false);
        if (MyApplication.checkPermession(this)) {
            startIntent();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void startIntent() {
        // With no cached grant, the system capture prompt is shown and onActivityResult calls back
        // here. With a grant, the projection is built from it and reused until onPause stops it.
        if (MyApplication.intent == null || MyApplication.result == 0) {
            Intent captureIntent = mMediaProjectionManager.createScreenCaptureIntent();
            startActivityForResult(captureIntent, REQUEST_MEDIA_PROJECTION);
        } else {
            if (mMediaProjection == null) {
                mMediaProjection = mMediaProjectionManager.getMediaProjection(MyApplication.result, MyApplication.intent);
            }
            // AUTO_MIRROR copies the default display into the reader's surface at the stored size
            // and density. The 300 ms delay gives it time to render before the handler first
            // polls.
            mVirtualDisplay = mMediaProjection.createVirtualDisplay("screen-mirror", MyApplication.width, MyApplication.height, MyApplication.screenDensity, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mImageReader.getSurface(), null, null);
            handler.sendEmptyMessageDelayed(0, 300);
        }
    }

    @TargetApi(21)
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onPause() {
        ActivityInfo.pauseActivity(this.getClass().getName());
        super.onPause();
        // Releasing the display and stopping the projection ends capture whenever the activity
        // leaves the foreground. Nulling mVirtualDisplay also stops the handler's retry loop, and
        // the button is re-enabled for the next tuya.
        if (mVirtualDisplay != null) {
            mVirtualDisplay.release();
            mVirtualDisplay = null;
        }

        if (mMediaProjection != null) {
            mMediaProjection.stop();
            mMediaProjection = null;
        }
        tuyabtn.setEnabled(true);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any non-OK result is ignored for every request code, including a declined capture
        // prompt.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        switch (requestCode) {
            case REQUEST_MEDIA_PROJECTION:
                // The grant is cached in MyApplication so later taps skip the prompt until
                // initViews clears it again.
                MyApplication.result = resultCode;
                MyApplication.intent = data;
                startIntent();
                break;
            case 5000:
                refreshData();
                break;
            case 6000:
                if (newsInfo != null) {
                    // The count is raised locally by one rather than reloaded. The label is shown
                    // even if it was hidden at zero.
                    newsInfo.CommentCount = newsInfo.CommentCount + 1;
                    replynum_tv.setVisibility(View.VISIBLE);
                    replynum_tv.setText(String.valueOf(newsInfo.CommentCount));
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public int getContentView() {
        return R.layout.videonewsdetail_layout;
    }

    public void support(final TextView dianzan, final ImageView icon_dianzan, final CommentBean clazz) {
        // Supports a comment item. On resultcode 0 it animates a "+1", marks the item supported
        // and increments SupportCnt, so "12" becomes "13"; SupportCnt must parse as an integer.
        MeBiz.getInstance().obtainSupport(this, clazz.ID, new OnHttpRequestListener<BaseBean>() {
            @Override
            public void onResult(int resultcode, String resultmsg, BaseBean result) {
                Toast.makeText(getApplicationContext(), resultmsg, Toast.LENGTH_SHORT).show();
                if (resultcode == 0) {
                    mGoodView.setImage(R.mipmap.addone);
                    mGoodView.show(dianzan);
                    icon_dianzan.setImageResource(R.mipmap.icon_like_on);
                    clazz.support = true;
                    clazz.SupportCnt = "" + (Integer.valueOf(clazz.SupportCnt) + 1);
                    dianzan.setText(clazz.SupportCnt);
                } else {
                    // A failure whose message equals the already-supported string still marks the
                    // item as supported, so the icon matches the server state.
                    if (resultmsg.equals(getString(R.string.already_suprot))) {
                        icon_dianzan.setImageResource(R.mipmap.icon_like_on);
                        clazz.support = true;
                    }
                }
            }
        });
    }

    private void newsPrised() {
        if (MyApplication.isLogin(this) && newsInfo != null) {
            // Requires login and a loaded newsInfo. It sends the current Liked value, and the
            // local state flips only after the server reports success.
            NewsBiz.getInstance().newsPrised(this, id, newsInfo.Liked, new NewsBiz.OnNewsPrisedListener() {
                @Override
                public void onNewsPrised(int resultcode, String resultmsg, int status, int count) {
                    if (resultcode == 0) {
                        mGoodView.setImage(R.mipmap.addone);
                        mGoodView.show(prisednum_tv);
                        // The toast text is chosen from Liked before it is flipped below: 1 means
                        // the like was just cancelled. If the server message fails the string
                        // check, local text is used; otherwise the server message is shown.
                        ToastUtils.showToast(VideoNewsDetailActivity.this, !JsonUtils.checkStringIsNull(resultmsg) ? getString(1 == newsInfo.Liked ? R.string.cancel_prised_ok : R.string.prised_ok) : resultmsg);
                        prisednum_tv.setText(String.valueOf(count));
                        // The count from the server replaces the local one, and the label hides at
                        // zero.
                        prisednum_tv.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
                        if (1 == newsInfo.Liked)
                            newsInfo.Liked = 0;
                        else
                            newsInfo.Liked = 1;
                    } else {
                        ToastUtils.showToast(VideoNewsDetailActivity.this, !JsonUtils.checkStringIsNull(resultmsg) ? getString(R.string.prised_no) : resultmsg);
                    }
                }
            });
        }
    }

    private void favNews() {
        if (MyApplication.isLogin(this) && newsInfo != null) {
            // Sends the target favourite state: 0 becomes 1 and 1 becomes 0.
            NewsBiz.getInstance().favNews(this, id, newsInfo.IsFavourited == 0 ? 1 : 0, new OnHttpRequestListener<BaseBean>() {
                @Override
                public void onResult(int resultcode, String resultmsg, BaseBean result) {
                    if (resultcode == 0) {
                        // Reports the new state to the caller: -1 (RESULT_OK) when the item
                        // becomes favourited, 0 (RESULT_CANCELED) when it is removed. The choice
                        // is made before the flag is flipped.
                        setResult(newsInfo.IsFavourited == 0 ? -1 : 0);
                        if (newsInfo.IsFavourited == 0)
                            newsInfo.IsFavourited = 1;
                        else
                            newsInfo.IsFavourited = 0;
                    }
                    // The server message is shown whether or not the request succeeded.
                    ToastUtils.showToast(VideoNewsDetailActivity.this, resultmsg);
                }
            });
        }
    }

    /**
     * 与web交互
     *
     * @param jsBack
     */
    @JavascriptInterface
    public void wosuBridge(String jsBack) {
        // Called from page script on a web view thread, not the main thread; the page's message
        // and this web view are handed to JsUtils.jsBridge.
        JsUtils.jsBridge(this, jsBack, news_webview);
    }

    @TargetApi(21)
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onDestroy() {
        // Cleanup errors are swallowed so super.onDestroy still runs.
        try {
            // Pending capture messages are dropped first, so the handler cannot reach the reader
            // after it is closed below.
            handler.removeCallbacksAndMessages(null);
            news_webview.destroy();
            if (mVirtualDisplay != null) {
                mVirtualDisplay.release();
                mVirtualDisplay = null;
            }

            if (mMediaProjection != null) {
                mMediaProjection.stop();
                mMediaProjection = null;
            }
            if (mImageReader != null) {
                mImageReader.close();
                mImageReader = null;
            }
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @SuppressLint("InlinedApi")
    private class FullscreenHolder extends FrameLayout {

        public FullscreenHolder(Context ctx) {
            super(ctx);
            // The black background shows wherever the fullscreen video does not fill the screen.
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void finish() {
        super.finish();
        // The finish event is recorded only after the activity has been marked finishing.
        ActivityInfo.finishActivity(this.getClass().getName());
    }

    @Override
    public void onResume() {
        // Resume, start and create each open a trace before the super call and close it after, so
        // the recorded span covers the framework work; onStop and finish record after super.
        ActivityInfo.resumeActivity("com.torvenia.ourjiangsu.activity.comment.VideoNewsDetailActivity", "com.torvenia.ourjiangsu.base.BaseCompatActivity");
        super.onResume();
        ActivityInfo.endResumeTrace("com.torvenia.ourjiangsu.activity.comment.VideoNewsDetailActivity");
    }

    @Override
    public void onStart() {
        ActivityInfo.onStartTrace(this.getClass().getSimpleName());
        super.onStart();
        ActivityInfo.endStartTrace(this.getClass().getSimpleName());
    }

    @Override
    public void onStop() {
        super.onStop();
        ActivityInfo.stopActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(this.getClass().getName());
        super.onCreate(savedInstanceState);
        ActivityInfo.endTraceActivity(this.getClass().getName());
    }
}
