/*
 * Shows one news article: it fetches the detail or an external page, renders it in the web view,
 * and fills the header, promoted banner, related news, comment preview and like and comment
 * counters around it. initData picks one of two load paths from the "web_type" extra. Each path
 * stores newsInfo and the Commentable and canlike flags, which later drive the click handlers, the
 * share dialog, likes and favourites. The doodle button records the screen through a
 * MediaProjection that mirrors into mImageReader. The handler polls that reader, saves a PNG and
 * opens TuYaActivity, and onPause and onDestroy release the projection. A JavaScript bridge lets
 * the page report its height after a text-size change.
 */
package com.torvenia.ourjiangsu.activity.comment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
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
import android.support.annotation.ColorInt;
import android.support.annotation.RequiresApi;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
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

import com.android.devlib.listener.ImageLoadingListenerAdapter;
import com.android.devlib.listener.OnHttpRequestListListener;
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
import com.torvenia.ourjiangsu.util.BannerRedirectUtils;
import com.torvenia.ourjiangsu.util.Const;
import com.torvenia.ourjiangsu.util.JsUtils;
import com.torvenia.ourjiangsu.util.Timeutil;
import com.torvenia.ourjiangsu.views.ColorFilterImageView;
import com.torvenia.ourjiangsu.views.TextSizeSetDialog;
import com.torvenia.ourjiangsu.views.WebLongClickDialog;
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
import java.util.ArrayList;

@Instrumented
public class NewDetailActivity extends BaseCompatActivity implements TextSizeSetDialog.OnTextSizeChangeListener {

    /**
     * Intent extra keys this screen reads in initData; callers must put the article id, fallback
     * URL and share image under these names.
     */
    public static final String NEWS_ID = "id";

    public static final String NEWS_URL = "url";

    public static final String NEWS_IMAGE = "image";

    private static final int REQUEST_MEDIA_PROJECTION = 1;

    /**
     * Created in initViews at screen size and passed as the virtual display's surface in
     * startIntent; the handler's message 0 reads frames from it and onDestroy closes it.
     */
    private ImageReader mImageReader = null;//用于接收截屏数据

    /**
     * Built from the capture grant kept in MyApplication; onPause and onDestroy stop it and null
     * it, so each capture after a pause builds a fresh one.
     */
    private MediaProjection mMediaProjection = null;

    private VirtualDisplay mVirtualDisplay = null;

    public static final String TEXTPROGRESS = "textprogress";

    private Toolbar mToolbar;

    private CollapsingToolbarLayout collapsing_toolbar_layout;

    private AppBarLayout barlayout;

    private ImageView news_img, share_btn, spread_img, loading_img;

    private TextView title_tv;

    private TextView replynum_tv, prisednum_tv, spread_title_tv, reply_edittext, empty_view;

    private X5WebView news_webview;

    private ProgressBar progressabr;

    private View otherlayout, morereply_tv, line;

    private View relativtitle, relativtitle_line, loading_view, spread_topline, replytv_topline, replytv, scrollview;

    private LinearLayout relativenews_layout, reply_listview, ll_empty_view;

    private RelativeLayout rl_loading;

    private AnimationDrawable animationDrawable;

    private ImageButton tuyabtn;

    @ColorInt
    private int toplineColor;

    /**
     * Set by whichever load path finishes; null until then, so share, like and favourite actions
     * do nothing before data arrives.
     */
    private NewsListBean newsInfo;

    private ShareDialog shareDialog;

    /**
     * Assigned only by refreshData, so on the external-video path it stays null and loadContent
     * renders nothing.
     */
    private NewsDetailBean detailBean;

    private NewsUtil newsUtil;
    //稿件ID
    private String id;

    private String image;

    private String newurl;

    /**
     * -1 when the intent has no "web_type" extra, which selects the native detail path; any other
     * value is passed to obtainWebDetail and also picks the share dialog variant.
     */
    private int webType;

    /**
     * Server flag copied from newsInfo; only the value 1 enables the comment preview, the comment
     * list and the reply popup.
     */
    private int Commentable;

    private int canlike;
    //评论点赞
    private GoodView mGoodView;

    /**
     * Set by onTextSizeChange and cleared at the end of onPageFinished, so the height reset and
     * height report run for that one reload.
     */
    private boolean isResetTextSize;

    /**
     * Handles two messages: 0 polls the screen-capture reader and turns a frame into a file for
     * the doodle screen, 200 records the web view's current size.
     */
    private Handler handler = new Handler() {

        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // acquireLatestImage returns null when the virtual display has not delivered a
                    // frame yet, so the handler re-posts itself every 300 ms while the display
                    // exists and stops once onPause has released it.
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
                    // Rows in the buffer can be wider than width * pixelStride. With width 1080,
                    // pixelStride 4 and rowStride 4352, rowPadding is 32, so the first bitmap is
                    // 1088 px wide and the copy lines up row for row.
                    int rowPadding = rowStride - pixelStride * width;
                    // create bitmap
                    Bitmap bmp = Bitmap.createBitmap(width + rowPadding / pixelStride, height, Bitmap.Config.ARGB_8888);
                    bmp.copyPixelsFromBuffer(buffer);
                    // Crops the padded bitmap back to the real frame size, dropping the extra
                    // columns at the right edge.
                    bmp = Bitmap.createBitmap(bmp, 0, 0, width, height);
                    // Closing the image returns its buffer to the reader, which was created to
                    // hold at most two images.
                    image.close();
                    String path = Utils.createFile(NewDetailActivity.this, bmp, Bitmap.CompressFormat.PNG, Const.APP_TEMP, "temp_" + System.currentTimeMillis() + ".png");
                    // If checkStringIsNull(path) returns false, the capture is abandoned with an
                    // error toast and the doodle screen is not opened.
                    if (!JsonUtils.checkStringIsNull(path)) {
                        ToastUtils.showToast(NewDetailActivity.this, R.string.tuya_error);
                        return;
                    }
                    startActivity(new Intent(NewDetailActivity.this, TuYaActivity.class).putExtra("image_path", path));
                    break;
                // Posted after each page finish and each bridge call; webW and webH hold the last
                // measured size, and onConfigurationChanged restores webH when the screen returns
                // to portrait.
                case 200:
                    //记录网页宽高
                    webW = Utils.getSize(news_webview, 0);
                    webH = Utils.getSize(news_webview, 1);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Passed to the share dialog, which is dismissed on every click; only the collect item does
     * further work, toggling the favourite.
     */
    private View.OnClickListener onItemClickListener = new View
            .OnClickListener() {
        @Override
        public void onClick(View v) {
            CrashTrail.getInstance().onClickEventEnter(v, NewDetailActivity.class);
            if (shareDialog != null) {
                shareDialog.dismiss();
            }
            switch (v.getId()) {
                case R.id.image_collect:
                    favNews();
                    break;
            }
        }
    };
    private PopupWindow popupWindow;
    /**
     * Web view size captured by handler message 200; webH is read back in onConfigurationChanged.
     */
    private int webW, webH;

    /**
     * Black container added to the window's decor view to hold the page's full-screen video view.
     */
    @SuppressLint("InlinedApi")
    private class FullscreenHolder extends FrameLayout {

        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }
    }

    /**
     * Non-null while a page video is full screen; onShowCustomView and onHideCustomView use it to
     * refuse a second view and to skip a hide when nothing is shown.
     */
    private View mCustomView;
    protected FrameLayout mFullscreenContainer;
    private IX5WebChromeClient.CustomViewCallback mCustomViewCallback;
    private WebLongClickDialog longClickDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        // Assigned before super.onCreate runs, so the base class's setup sees it as true.
        isImageTranslucentTheme = true;
        super.onCreate(savedInstanceState);
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void initViews() {
        toplineColor = getResources().getColor(R.color.gray_header_bg);
        // Clears any capture grant kept from an earlier screen, so the first doodle tap here asks
        // for screen-capture permission again.
        MyApplication.intent = null;
        MyApplication.result = 0;

        // MediaProjection needs API 21; below that the manager stays null and the doodle button is
        // hidden.
        if (Build.VERSION.SDK_INT >= 21) {
            mMediaProjectionManager = (MediaProjectionManager) getApplication().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        } else {
            tuyabtn = (ImageButton) getView(R.id.tuyabtn);
            tuyabtn.setVisibility(View.GONE);
        }
        // The reader is sized to the full screen in RGBA_8888 to match the virtual display created
        // in startIntent, and can hold two frames.
        mImageReader = ImageReader.newInstance(MyApplication.width, MyApplication.height, PixelFormat.RGBA_8888, 2);

        barlayout = (AppBarLayout) getView(R.id.barlayout);
        collapsing_toolbar_layout = (CollapsingToolbarLayout) getView(R.id.collapsing_toolbar_layout);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setHomeButtonEnabled(true); //设置返回键可用
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbar.setNavigationIcon(R.mipmap.btn_back_white);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, NewDetailActivity.class);
                onBackPressed();
            }
        });

        news_img = (ImageView) getView(R.id.news_img);
        share_btn = (ImageView) getView(R.id.share_btn);
        // Fetched again so the field is set on API 21 and above, where the earlier branch skipped
        // it; initListener attaches the click listener to it.
        tuyabtn = (ImageButton) getView(R.id.tuyabtn);
        title_tv = (TextView) getView(R.id.title_tv);
        scrollview = getView(R.id.scrollview);
        news_webview = (X5WebView) getView(R.id.news_webview);
        progressabr = (ProgressBar) getView(R.id.progressabr);
        otherlayout = getView(R.id.otherlayout);
        relativtitle_line = getView(R.id.relativtitle_line);
        relativtitle = getView(R.id.relativtitle);
        relativenews_layout = (LinearLayout) getView(R.id.relativenews_layout);
        reply_listview = (LinearLayout) getView(R.id.reply_listview);
        morereply_tv = getView(R.id.morereply_tv);
        loading_view = getView(R.id.loading_view);
        reply_edittext = (TextView) getView(R.id.reply_edittext);
        replynum_tv = (TextView) getView(R.id.replynum_tv);
        prisednum_tv = (TextView) getView(R.id.prisednum_tv);
        spread_topline = getView(R.id.spread_topline);
        spread_title_tv = (TextView) getView(R.id.spread_title_tv);
        replytv_topline = getView(R.id.replytv_topline);
        spread_img = (ImageView) getView(R.id.spread_img);
        replytv = getView(R.id.replytv);
        loading_img = (ImageView) getView(R.id.loading_img);
        empty_view = (TextView) getView(R.id.empty_view);
        ll_empty_view = (LinearLayout) getView(R.id.ll_empty_view);
        rl_loading = (RelativeLayout) getView(R.id.rl_loading);
        line = getView(R.id.line);
        // When the gray filter mode is on, the like and comment counters get the gray backgrounds.
        if (ColorFilterImageView.isFilter) {
            prisednum_tv.setBackgroundResource(R.drawable.bg_like_gray_shape);
            replynum_tv.setBackgroundResource(R.drawable.bg_like_gray_shape);
        }
    }


    @Override
    protected void initListener() {
        // Fades the toolbar scrim and divider in as the header collapses and swaps the back and
        // more icons between the white set over the image and the colored set over the white bar.
        barlayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            private final static int IDLE = 3;

            private final static int EXPANDED = 0;

            private final static int COLLAPSED = 1;

            private final static int INTERNEDIATE = 2;

            // Remembers the last state so the icons are swapped once per transition instead of on
            // every offset callback.
            private int mCurrentState = IDLE;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // The offset is zero or negative while scrolling up, so its absolute value over
                // the total range gives the collapse fraction; with a range of 400 and an offset
                // of -100 the scrim alpha is 0.25.
                float diffIndex = Math.abs(i * 1.0f) / appBarLayout.getTotalScrollRange();
                collapsing_toolbar_layout.setContentScrimColor(Utils.changeAlpha(Color.WHITE, diffIndex));
                line.setBackgroundColor(Utils.changeAlpha(toplineColor, diffIndex));
                // Offset 0 means fully expanded; the middle branch treats an offset at or beyond
                // the full range as collapsed, and anything between only updates the state.
                if (i == 0) {
                    if (mCurrentState != EXPANDED) {
                        mToolbar.setNavigationIcon(R.mipmap.btn_back_white);
                        share_btn.setImageResource(R.mipmap.btn_back_more);

                    }
                    mCurrentState = EXPANDED;
                } else if (Math.abs(i) >= appBarLayout.getTotalScrollRange()) {
                    if (mCurrentState != COLLAPSED) {
                        mToolbar.setNavigationIcon(R.mipmap.icon_backbtn);
                        share_btn.setImageResource(R.mipmap.icon_more_green);

                    }
                    mCurrentState = COLLAPSED;
                } else {
                    mCurrentState = INTERNEDIATE;
                }
            }
        });

        share_btn.setOnClickListener(this);
        tuyabtn.setOnClickListener(this);
        news_webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Exposes this activity to page scripts as "jsbridge"; only methods marked
        // @JavascriptInterface, here wosuBridge, can be called from the page.
        news_webview.addJavascriptInterface(this, "jsbridge");
        loading_img.setVisibility(View.VISIBLE);
        loading_img.setImageResource(R.drawable.refresh);
        // The refresh drawable is an animation, started in initData and stopped when the page is
        // far enough along or has finished.
        animationDrawable = (AnimationDrawable) loading_img.getDrawable();
        morereply_tv.setOnClickListener(this);
        reply_edittext.setOnClickListener(this);
        news_webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each link the user follows opens in WebContentActivity with sharing turned off,
                // and returning true keeps the article itself from navigating away.
                startActivity(new Intent(NewDetailActivity.this, WebContentActivity.class).putExtra("showShare", false).putExtra("url", url));
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Before a text-size reload the view is reset to screen height, so the
                // WRAP_CONTENT applied above 30% progress can measure the new layout.
                if (isResetTextSize) {
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    layoutParams.height = MyApplication.height;
                    view.setLayoutParams(layoutParams);
                }
                progressabr.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                otherlayout.setVisibility(View.VISIBLE);
                // The top progress bar is hidden only when the article has a poster; otherwise it
                // stays visible, reset to zero.
                if (newsInfo != null && JsonUtils.checkStringIsNull(newsInfo.Poster)) {
                    progressabr.setVisibility(View.GONE);
                }
                progressabr.setProgress(0);
                animationDrawable.stop();
                loading_img.setVisibility(View.GONE);
                rl_loading.setVisibility(View.GONE);
                // Tells the page's script the load is complete through a function the page is
                // expected to define.
                view.loadUrl("javascript:wosuBridgeComplete()");
                super.onPageFinished(view, url);
                // After a text-size change, asks the page to report its body height through the
                // bridge, which posts a size measurement.
                if (isResetTextSize) {
                    view.loadUrl("javascript:jsbridge.wosuBridge(document.body.getBoundingClientRect().height)");
                }
                // Measures the web view 200 ms later so the recorded size reflects the finished
                // layout; the text-size flag is cleared after the check above has used it.
                handler.sendEmptyMessageDelayed(200, 200);
                isResetTextSize = false;
            }
        });
        news_webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String title) {
                // The page's own title fills the header title view.
                title_tv.setText(title);
                super.onReceivedTitle(webView, title);
            }

            @Override
            public void onProgressChanged(WebView webView, int i) {
                progressabr.setProgress(i);
                // Above 80% the comment and related area is made visible ahead of onPageFinished.
                if (i > 80) {
                    if (!otherlayout.isShown()) {
                        otherlayout.setVisibility(View.VISIBLE);
                    }
                }
                // Past 30% the view switches to WRAP_CONTENT so it grows to the page height, and
                // the loading animation is stopped.
                if (i > 30) {
                    ViewGroup.LayoutParams layoutParams = news_webview.getLayoutParams();
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    news_webview.setLayoutParams(layoutParams);
                    animationDrawable.stop();
                    loading_img.setVisibility(View.GONE);
                }
                super.onProgressChanged(webView, i);
            }

            /**
             * 全屏播放配置
             */
            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
                // Only one full-screen view is kept; a second request is hidden through its own
                // callback at once.
                if (mCustomView != null) {
                    customViewCallback.onCustomViewHidden();
                    return;
                }
                mCustomViewCallback = customViewCallback;
                // The holder goes on the window's decor view, so it covers the toolbar and the
                // article at MATCH_PARENT size.
                FrameLayout decor = (FrameLayout) getWindow().getDecorView();
                mFullscreenContainer = new FullscreenHolder(NewDetailActivity.this);
                FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                mFullscreenContainer.addView(view, layoutParam);
                decor.addView(mFullscreenContainer, layoutParam);
                mCustomView = view;
            }

            @Override
            public void onHideCustomView() {
                // Does nothing when no full-screen view is showing, which also keeps
                // mCustomViewCallback from being used while unset.
                if (mCustomView == null)
                    return;

                FrameLayout decor = (FrameLayout) getWindow().getDecorView();
                decor.removeView(mFullscreenContainer);
                mFullscreenContainer.removeAllViews();
                mFullscreenContainer = null;
                mCustomView = null;
                // The callback runs last, after the holder has left the decor view and the fields
                // are cleared.
                mCustomViewCallback.onCustomViewHidden();
            }
        });
        news_webview.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Only image hits open the dialog, with the image URL from getExtra; any earlier
                // dialog is closed first so just one stays open.
                WebView.HitTestResult hitTestResult = news_webview.getHitTestResult();
                if (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE) {
                    // 弹出对话框
                    closeDialog(longClickDialog);
                    longClickDialog = new WebLongClickDialog(NewDetailActivity.this, hitTestResult.getExtra());
                    longClickDialog.show();
                }
                // Returning false leaves the long press unconsumed, so the web view's default
                // handling still runs.
                return false;
            }
        });
    }

    @Override
    public int getContentView() {
        return R.layout.newdetail_layout;
    }

    @Override
    protected void initData() {
        mGoodView = new GoodView(this);
        id = getIntent().getStringExtra(NEWS_ID);
        // Both paths read the id extra; a value of -1 for "web_type" selects the native detail,
        // anything else the external page path.
        webType = getIntent().getIntExtra("web_type", -1);
        newurl = getIntent().getStringExtra(NEWS_URL);
        image = getIntent().getStringExtra(NEWS_IMAGE);
        animationDrawable.start();
        // Without a network the empty view is shown, every loading indicator is hidden and no
        // request is made.
        if (NetTools.getInstance().getNetworkState(this) == NetTools.NONE) {
            ll_empty_view.setVisibility(View.VISIBLE);
            animationDrawable.stop();
            loading_img.setVisibility(View.GONE);
            loading_view.setVisibility(View.GONE);
            rl_loading.setVisibility(View.GONE);
            return;
        }

        if (-1 == webType) {
            refreshData();
        } else {
            loadVideoDetail(webType);
        }
    }

    /**
     * 外部视频加载
     *
     * @param type 稿件类型
     */
    private void loadVideoDetail(int type) {
        // Fetches the external article, copies its comment and like flags, shows the counters when
        // their count is above zero and the feature flag is 1, then loads its Href. If the
        // response is null, the "url" extra is loaded instead when checkStringIsNull accepts it.
        NewsBiz.getInstance().obtainWebDetail(this, id, type, new OnHttpRequestListener<NewsListBean>() {
            @Override
            public void onResult(int code, String message, NewsListBean newsListBean) {
                newsInfo = newsListBean;
                if (newsInfo != null) {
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
                    loading_view.setVisibility(View.GONE);
                    rl_loading.setVisibility(View.GONE);

                    // Unlike refreshData, this path loads the remote page directly and sets
                    // neither the poster nor the related news.
                    news_webview.loadUrl(newsListBean.Href);
                    refreshReply();
                } else {
                    if (JsonUtils.checkStringIsNull(newurl))
                        news_webview.loadUrl(Utils.getUrl(newurl));
                }
            }
        });
    }

    /**
     * Loads the native article detail; the callback fills the header image or colored icons, the
     * promoted banner, the counters, the comment preview, the HTML body and the related news. A
     * null result falls back to the "url" extra.
     */
    private void refreshData() {
        NewsBiz.getInstance().obtainNewsDetail(this, id, new OnHttpRequestListener<NewsDetailBean>() {
            @Override
            public void onResult(int code, String message, final NewsDetailBean dataBean) {
                // detailBean is stored before anything else because loadContent reads it,
                // including later text-size reloads.
                dismissLoading();
                detailBean = dataBean;
                if (dataBean != null) {
                    newsInfo = dataBean.newsInfo;
                    // With a poster the header image loads; once it arrives the app bar height is
                    // width * 420 / 750, so 1080 px gives 604. Without one the toolbar keeps the
                    // colored icons used for the collapsed state.
                    if (JsonUtils.checkStringIsNull(newsInfo.Poster)) {
                        imageLoader.displayImage(newsInfo.Poster, news_img, MyApplication.initDisplayImageOptions(NewDetailActivity.this), new ImageLoadingListenerAdapter() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                if (loadedImage != null) {
                                    ViewGroup.LayoutParams layoutParams = barlayout.getLayoutParams();
                                    layoutParams.height = MyApplication.width * 420 / 750;
                                    barlayout.setLayoutParams(layoutParams);
                                }
                            }
                        });
                    } else {
                        mToolbar.setNavigationIcon(R.mipmap.icon_backbtn);
                        share_btn.setImageResource(R.mipmap.icon_more_green);

                    }
                    // A promoted item shows a banner whose height follows a 690:181 ratio of the
                    // screen width less 20 dp; with width 1080 and 20 dp at 60 px it is 1020 * 181
                    // / 690 = 267.
                    if (dataBean.Spread != null) {
                        spread_topline.setVisibility(View.VISIBLE);
                        spread_title_tv.setVisibility(View.VISIBLE);
                        ViewGroup.LayoutParams layoutParams = spread_img.getLayoutParams();
                        layoutParams.height = (MyApplication.width - Utils.dip2px(getApplicationContext(), 20)) * 181 / 690;
                        spread_img.setLayoutParams(layoutParams);
                        spread_img.setVisibility(View.VISIBLE);
                        spread_title_tv.setText(dataBean.Spread.Title);
                        imageLoader.displayImage(dataBean.Spread.Photo, spread_img, MyApplication.initDisplayImageDefaultOptions(NewDetailActivity.this, R.mipmap.default_home_special_big));
                        boolean isFilter = ColorFilterImageView.isFilter;
                        spread_img.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                CrashTrail.getInstance().onClickEventEnter(view, NewDetailActivity.class);
                                BannerRedirectUtils.recirect(NewDetailActivity.this, dataBean.Spread);
                            }
                        });
                    } else {
                        spread_topline.setVisibility(View.GONE);
                        spread_title_tv.setVisibility(View.GONE);
                        spread_img.setVisibility(View.GONE);
                    }
                    // The flags are copied before refreshReply, which reads Commentable to decide
                    // whether to request comments.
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
                    refreshReply();

                    // Created lazily here because loadContent needs it and this callback is the
                    // one place that reaches loadContent with detailBean set.
                    if (newsUtil == null)
                        newsUtil = new NewsUtil();

                    loadContent();

                    loading_view.setVisibility(View.GONE);
                    rl_loading.setVisibility(View.GONE);

                    initRelativeNews(dataBean.relatedList);
                } else {
                    // No detail came back; the fallback URL loads only when checkStringIsNull
                    // accepts it.
                    if (JsonUtils.checkStringIsNull(newurl))
                        news_webview.loadUrl(Utils.getUrl(newurl));
                }
            }
        });
    }

    /**
     * Builds the HTML from detailBean and loads it with a base URL so relative links and resources
     * in the body resolve; does nothing before refreshData has stored a detail.
     */
    private void loadContent() {
        if (detailBean != null) {
            String htmlContent = newsUtil.getHtmlContent(this, detailBean);
            String baseUrl = detailBean.baseurl;
            // When the article has a Href, the base becomes its protocol and host joined by "://",
            // dropping any port, path and query; a malformed Href keeps detailBean.baseurl.
            if (JsonUtils.checkStringIsNull(newsInfo.Href)) {
                try {
                    URL url = new URL(newsInfo.Href);
                    baseUrl = url.getProtocol() + "://" + url.getHost();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }
            news_webview.loadDataWithBaseURL(baseUrl, htmlContent, "text/html", "utf-8", null);
        }
    }

    /**
     * 相关评论
     */
    private void refreshReply() {
        // Comments turned off hides the comment header, list title and more link without any
        // request.
        if (Commentable != 1) {
            replytv_topline.setVisibility(View.GONE);
            replytv.setVisibility(View.GONE);
            morereply_tv.setVisibility(View.GONE);
            return;
        }
        // Requests comments for the article and renders at most three rows; the more link appears
        // only when the response holds more than three.
        MeBiz.getInstance().obtainComment(this, id, null, 4, new OnHttpRequestListListener<CommentBean>() {
            @Override
            public void onResult(int code, String message, final ArrayList<CommentBean> mSelectedlist) {
                if (mSelectedlist != null && !mSelectedlist.isEmpty()) {
                    int size = mSelectedlist.size();
                    replytv_topline.setVisibility(View.VISIBLE);
                    replytv.setVisibility(View.VISIBLE);
                    morereply_tv.setVisibility(size > 3 ? View.VISIBLE : View.GONE);
                    if (size > 3) {
                        size = 3;
                    }
                    // Old rows are removed first, since this runs again after a reply is posted
                    // (request 6000).
                    reply_listview.removeAllViews();
                    for (int i = 0; i < size; i++) {
                        View convertView = View.inflate(NewDetailActivity.this, R.layout.comment_list_group_item, null);
                        reply_listview.addView(convertView);
                        final CommentBean comment = mSelectedlist.get(i);
                        ImageView ic_head = (ImageView) getView(convertView, R.id.ic_head);
                        TextView nickname = (TextView) getView(convertView, R.id.nickname);
                        TextView date = (TextView) getView(convertView, R.id.date);
                        final LinearLayout ll_dianzan = (LinearLayout) getView(convertView, R.id.ll_dianzan);
                        final TextView dianzan = (TextView) getView(convertView, R.id.dianzan);
                        final ImageView icon_dianzan = (ImageView) getView(convertView, R.id.icon_dianzan);
                        final TextView contentTV = (TextView) getView(convertView, R.id.comment);
                        final TextView to_comment = (TextView) getView(convertView, R.id.to_comment);
                        View line = getView(convertView, R.id.line);
                        // The divider under each row is hidden on the last rendered row.
                        line.setVisibility(i == size - 1 ? View.GONE : View.VISIBLE);
                        imageLoader.displayImage(comment.HeadUrl, ic_head, NewDetailActivity.this.options);
                        nickname.setText(comment.NickName);
                        date.setText(Timeutil.getTime(comment.CreateTime));
                        dianzan.setText(comment.SupportCnt);
                        contentTV.setText(comment.CommentContent);
                        icon_dianzan.setImageResource(comment.support ? R.mipmap.icon_like_on : R.mipmap.icon_like);

                        Drawable comment_drawble = getResources().getDrawable(R.mipmap.icon_comment);
                        comment_drawble.setBounds(0, 0, comment_drawble.getMinimumWidth(), comment_drawble.getMinimumHeight());  // 设置边界

                        Drawable open_drawble = getResources().getDrawable(R.mipmap.open);
                        open_drawble.setBounds(0, 0, open_drawble.getMinimumWidth(), open_drawble.getMinimumHeight());  // 设置边界
                        // A reply count of "0" shows the reply label without the expand arrow; any
                        // other value shows the count with the arrow.
                        if (comment.ReplyCnt.equals("0")) {
                            to_comment.setCompoundDrawables(comment_drawble, null, null, null);
                        } else {
                            to_comment.setCompoundDrawables(comment_drawble, null, open_drawble, null);
                        }
                        to_comment.setText(comment.ReplyCnt.equals("0") ? getString(R.string.replay) : comment.ReplyCnt);

                        ll_dianzan.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CrashTrail.getInstance().onClickEventEnter(v, NewDetailActivity.class);
                                // Liking a comment requires login; support updates this row's
                                // views and the CommentBean in place.
                                if (MyApplication.isLogin(NewDetailActivity.this)) {
                                    support(dianzan, icon_dianzan, comment);
                                }
                            }
                        });

                        convertView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                CrashTrail.getInstance().onClickEventEnter(view, NewDetailActivity.class);
                                startActivity(new Intent(NewDetailActivity.this, CommentListActivity.class).putExtra("id", id));
                            }
                        });
                    }
                } else {
                    replytv_topline.setVisibility(View.GONE);
                    replytv.setVisibility(View.GONE);
                    morereply_tv.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Rebuilds the related-news list, one inflated row per item, each opening through
     * BannerRedirectUtils; an empty or null list hides the section title and its divider.
     */
    private void initRelativeNews(ArrayList<NewsListBean> relatedlist) {
        if (relatedlist != null && !relatedlist.isEmpty()) {
            relativtitle.setVisibility(View.VISIBLE);
            relativtitle_line.setVisibility(View.VISIBLE);
            int size = relatedlist.size();
            relativenews_layout.removeAllViews();
            for (int i = 0; i < size; i++) {
                View convertView = View.inflate(NewDetailActivity.this, R.layout.newsrelative_item, null);
                relativenews_layout.addView(convertView);
                ImageView news_img = (ImageView) getView(convertView, R.id.news_img);
                TextView newstitle_tv = (TextView) getView(convertView, R.id.newstitle_tv);
                //内部新闻数据
                final NewsListBean bean = relatedlist.get(i);
                imageLoader.displayImage(bean.Photo, news_img,
                        MyApplication.initDisplayImageDefaultOptions(this,
                                R.mipmap.default_images_right));
                String globalId = bean.GlobalID;
                // The title gets HTML formatting and the click handler together, and the handler
                // passes the whole list item to the redirect helper.
                Utils.setTextHTML(newstitle_tv, bean.Title, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CrashTrail.getInstance().onClickEventEnter(v, NewDetailActivity.class);
                        BannerRedirectUtils.recirect(NewDetailActivity.this, bean);
                    }
                });
            }
        } else {
            relativtitle_line.setVisibility(View.GONE);
            relativtitle.setVisibility(View.GONE);
        }
    }


    /**
     * Shared click handler for the views registered in initListener; actions that depend on server
     * flags check Commentable or canlike and toast when the feature is turned off.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tuyabtn:
                // The keyboard is hidden before capture so it is not part of the screenshot.
                Utils.hideSoftKeyboard(this);
                tuya();
                break;
            case R.id.prisedbtn:
                if (canlike == 1) {
                    newsPrised();
                } else {
                    ToastUtils.showToast(this, R.string.notopen1);
                }
                break;
            case R.id.share_btn:
                if (newsInfo != null) {
                    // Type 1 uses the dialog constructor with the extra boolean switches; every
                    // other type uses the shorter one, and both get the same article fields.
                    if (webType == 1) {
                        shareDialog = new ShareDialog(this, newsInfo.Title, newsInfo.Summary, newsInfo.Photo, newsInfo.Href, false, false, true, newsInfo.DocFrom, newsInfo.Poster);
                    } else {
                        shareDialog = new ShareDialog(this, newsInfo.Title, newsInfo.Summary, newsInfo.Photo, newsInfo.Href, newsInfo.DocFrom, newsInfo.Poster,false);
                    }
                    // The dialog gets the intent's share image, this activity as the text-size
                    // listener and the current favourite state, so its collect item can show and
                    // toggle it.
                    shareDialog.image = image;
                    shareDialog.onTextSizeChangeListener = this;
                    if (newsInfo != null) {
                        shareDialog.IsFavourited = newsInfo.IsFavourited;
                    }
                    shareDialog.onItemClickListener = onItemClickListener;
                    shareDialog.show();
                }
                break;
            case R.id.allreply_btn:
            case R.id.morereply_tv:
                // The comment list opens only when comments are allowed, whether from the
                // all-replies button or the more link.
                if (Commentable == 1) {
                    startActivity(new Intent(this, CommentListActivity.class).putExtra("id", id));
                } else {
                    ToastUtils.showToast(this, R.string.notopen);
                }
                break;
            case R.id.reply_edittext:
                if (Commentable == 1) {
                    if (MyApplication.isLogin(this)) {
                        // Opened for result 6000, which onActivityResult turns into a comment
                        // preview refresh; the transition is turned off so it appears over this
                        // screen.
                        startActivityForResult(new Intent(this, ReplyPopActivity.class).putExtra("id", id), 6000);
                        overridePendingTransition(0, 0);
                    }
                } else {
                    ToastUtils.showToast(this, R.string.notopen);
                }
                break;
        }
    }

    /**
     * Turns the doodle button off so repeated taps cannot start a second capture; onPause turns it
     * back on.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void tuya() {
        tuyabtn.setEnabled(false);
        // Capture continues only when MyApplication.checkPermession allows it.
        if (MyApplication.checkPermession(this)) {
            startIntent();
        }
    }

    /**
     * With a stored grant it mirrors the screen into mImageReader and starts polling after 300 ms;
     * otherwise it asks the system for capture permission, and the grant comes back through
     * onActivityResult, which calls this method again.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void startIntent() {
        // The grant is kept in static MyApplication fields; initViews clears them, so it is reused
        // only for the life of this screen.
        if (MyApplication.intent != null && MyApplication.result != 0) {
            if (mMediaProjection == null) {
                mMediaProjection = mMediaProjectionManager.getMediaProjection(MyApplication.result, MyApplication.intent);
            }
            // The virtual display matches the reader's size and the screen density so frames fit
            // the buffer layout that message 0 expects.
            mVirtualDisplay = mMediaProjection.createVirtualDisplay("screen-mirror", MyApplication.width, MyApplication.height, MyApplication.screenDensity,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mImageReader.getSurface(), null, null);
            handler.sendEmptyMessageDelayed(0, 300);
        } else {
            // Requires mMediaProjectionManager, which initViews sets on API 21 and above.
            Intent captureIntent = mMediaProjectionManager.createScreenCaptureIntent();
            startActivityForResult(captureIntent, REQUEST_MEDIA_PROJECTION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }


    /**
     * Stops screen capture whenever the screen leaves the foreground, which includes opening the
     * doodle screen and the system capture prompt, so each capture after a pause starts a new
     * projection.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onPause() {
        ActivityInfo.pauseActivity(getClass().getName());
        super.onPause();
        // Releasing the display and nulling the field also ends the handler's polling, since
        // message 0 re-posts only while mVirtualDisplay is non-null.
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

    /**
     * Every result other than RESULT_OK is ignored before the request code is checked, so a
     * declined capture prompt or a cancelled reply changes nothing.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (RESULT_OK != resultCode) {
            return;
        }
        switch (requestCode) {
            case REQUEST_MEDIA_PROJECTION:
                // RESULT_OK is nonzero, so storing it passes the result != 0 check in startIntent,
                // which then uses the returned intent.
                MyApplication.result = resultCode;
                MyApplication.intent = intent;
                startIntent();
                break;
            // Request 5000 reloads the whole article detail; 6000 reloads only the comment
            // preview.
            case 5000:
                refreshData();
                break;
            case 6000:
                refreshReply();
                break;
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Likes one comment and updates its row: on success it shows the +1 animation, the liked icon
     * and the count plus one; when the server message matches the "already supported" string the
     * icon is set without changing the count.
     */
    public void support(final TextView dianzan, final ImageView iv_dianzan, final CommentBean item) {
        MeBiz.getInstance().obtainSupport(this, item.ID, new OnHttpRequestListener<BaseBean>() {
            @Override
            public void onResult(int code, String message, BaseBean dataBean) {
                // The server message is shown whatever the result code.
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                if (code == 0) {
                    mGoodView.setImage(R.mipmap.addone);
                    mGoodView.show(dianzan);
                    iv_dianzan.setImageResource(R.mipmap.icon_like_on);
                    item.support = true;
                    // SupportCnt is held as a string, so it is parsed, incremented and stored
                    // back; "5" becomes "6".
                    item.SupportCnt = "" + (Integer.valueOf(item.SupportCnt) + 1);
                    dianzan.setText(item.SupportCnt);
                } else if (message.equals(getString(R.string.already_suprot))) {
                    iv_dianzan.setImageResource(R.mipmap.icon_like_on);
                    item.support = true;
                }
            }
        });
    }

    /* JavaScript Interface. Web code could call these methods in Javascript. */
    @JavascriptInterface
    public void wosuBridge(String cotent) {
        // Called by page script on a background thread; the content goes to JsUtils.jsBridge with
        // the web view, and a size measurement is posted 500 ms later through the main-thread
        // handler.
        JsUtils.jsBridge(this, cotent, news_webview);
        handler.sendEmptyMessageDelayed(200, 500);
    }

    /**
     * 新闻点赞
     */
    private void newsPrised() {
        // Requires login and loaded article data; the current Liked value is sent so the server
        // can toggle it.
        if (MyApplication.isLogin(this) && newsInfo != null) {
            NewsBiz.getInstance().newsPrised(this, id, newsInfo.Liked, new NewsBiz.OnNewsPrisedListener() {
                @Override
                public void onNewsPrised(int code, String message, int liked, int likeCount) {
                    if (code == 0) {
                        mGoodView.setImage(R.mipmap.addone);
                        mGoodView.show(prisednum_tv);
                        // The toast and the toggle below both read newsInfo.Liked before it flips,
                        // so a value of 1 (already liked) picks the cancel message; a non-empty
                        // server message is shown instead when present.
                        ToastUtils.showToast(NewDetailActivity.this, JsonUtils.checkStringIsNull(message) ? message : getString(newsInfo.Liked == 1 ? R.string.cancel_prised_ok : R.string.prised_ok));
                        prisednum_tv.setText(String.valueOf(likeCount));
                        prisednum_tv.setVisibility(likeCount > 0 ? View.VISIBLE : View.GONE);
                        // The local Liked flag is flipped only after a successful response,
                        // keeping it in step with the server.
                        if (1 == newsInfo.Liked) {
                            newsInfo.Liked = 0;
                        } else {
                            newsInfo.Liked = 1;
                        }
                    } else {
                        ToastUtils.showToast(NewDetailActivity.this, JsonUtils.checkStringIsNull(message) ? message : getString(R.string.prised_no));
                    }
                }
            });
        }
    }

    /**
     * Toggles the favourite: the request sends 1 when IsFavourited is 0 and 0 otherwise, and only
     * a successful response flips the local flag.
     */
    private void favNews() {
        if (MyApplication.isLogin(this) && newsInfo != null) {
            // Requires login and loaded article data; the server message is shown for success and
            // failure alike.
            NewsBiz.getInstance().favNews(this, id, newsInfo.IsFavourited == 0 ? 1 : 0, new OnHttpRequestListener<BaseBean>() {
                @Override
                public void onResult(int code, String message, BaseBean dataBean) {
                    if (code == 0) {
                        // The result is chosen before the flag flips: RESULT_OK when the article
                        // has just become a favourite, RESULT_CANCELED when it was removed.
                        setResult(newsInfo.IsFavourited == 0 ? RESULT_OK : RESULT_CANCELED);
                        if (newsInfo.IsFavourited == 0) {
                            newsInfo.IsFavourited = 1;
                        } else {
                            newsInfo.IsFavourited = 0;
                        }
                    }
                    ToastUtils.showToast(NewDetailActivity.this, message);
                }
            });
        }
    }

    /**
     * Tears down the web view, the capture display and projection, pending capture polls and the
     * image reader; any exception is swallowed so super.onDestroy still runs.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onDestroy() {
        try {
            news_webview.destroy();
            if (mVirtualDisplay != null) {
                mVirtualDisplay.release();
                mVirtualDisplay = null;
            }
            if (mMediaProjection != null) {
                mMediaProjection.stop();
                mMediaProjection = null;
            }
            // Removes pending message 0 so the handler does not read from the reader after it is
            // closed below.
            handler.removeMessages(0);
            if (mImageReader != null) {
                mImageReader.close();
            }
        } catch (Exception e) {

        }
        super.onDestroy();
    }

    /**
     * Set in initViews on API 21 and above; startIntent uses it to build the projection or the
     * permission intent.
     */
    private MediaProjectionManager mMediaProjectionManager;

    /**
     * Called from the share dialog; the flag makes the page callbacks reset the view height and
     * ask for a height report during the reload.
     */
    @Override
    public void onTextSizeChange() {
        isResetTextSize = true;
        loadContent();
    }

    /**
     * Back in portrait the web view height returns to webH, the last height recorded by handler
     * message 200; landscape leaves the layout as is.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            System.out.println("SCREEN_ORIENTATION_PORTRAIT");
            ViewGroup.LayoutParams layoutParams = news_webview.getLayoutParams();
            layoutParams.height = webH;
            news_webview.setLayoutParams(layoutParams);
        } else {
            System.out.println("SCREEN_ORIENTATION_LANDSCAPE");
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * The tracing call runs after super.finish, and onResume, onStart and onStop below likewise
     * wrap their super calls in ActivityInfo trace calls.
     */
    @Override
    public void finish() {
        super.finish();
        ActivityInfo.finishActivity(getClass().getName());
    }
    @Override
    public void onResume() {
        ActivityInfo.resumeActivity("com.torvenia.ourjiangsu.activity.comment.NewDetailActivity", "com.torvenia.ourjiangsu.base.BaseCompatActivity");
        super.onResume();
        ActivityInfo.endResumeTrace("com.torvenia.ourjiangsu.activity.comment.NewDetailActivity");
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

}
