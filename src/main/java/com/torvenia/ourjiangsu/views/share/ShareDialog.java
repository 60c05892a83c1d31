/*
 * Bottom-anchored dialog that shares a title, text, image and link to QQ, Sina Weibo, Wechat or
 * Wechat Moments through the sharing SDK, alongside extra entries for collect, poster, font size,
 * copy link and open in browser. Constructors fill blank content with defaults. Public fields such
 * as showOtherlayout, IsFavourited, topic and onItemClickListener are read in onCreate when the
 * views are built, so they must be set before the dialog is first shown. A platform tap checks the
 * network, then goes through share(type, isOnlyShareImg) to either a webpage share or an
 * image-only share. SDK callbacks post codes to the handler, which shows a toast, re-runs the
 * share for code 2 and forwards the other codes to onShareListener.
 */
package com.torvenia.ourjiangsu.views.share;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.android.devlib.listener.ImageLoadingListenerAdapter;
import com.android.devlib.util.JsonUtils;
import com.android.devlib.util.NetTools;
import com.android.devlib.util.ToastUtils;
import com.android.devlib.util.Utils;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.activity.home.PosterActivity;
import com.torvenia.ourjiangsu.util.Const;
import com.torvenia.ourjiangsu.views.ColorFilterImageView;
import com.torvenia.ourjiangsu.views.TextSizeSetDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;

import java.io.File;
import java.util.HashMap;

@Instrumented
public class ShareDialog extends Dialog implements View.OnClickListener {
    public static final String SHARE_SINA = "SinaWeibo";
    public static final String SHARE_QQ = "QQ";
    public static final String SHARE_WECHAT = "Wechat";
    public static final String SHARE_WECHATMOMENTS = "WechatMoments";
    public static final String DEFAULT_SHARE_URL = "http://www.portal.example";
    public static final String DEFAULT_SHARE_IMAGEURL = "http://static.portal.example/img/2017/8/23/sharelogo.jpg";
    /**
     * Read only in initViews: 1 shows the collected icon, and any other value shows the plain
     * collect icon.
     */
    public int IsFavourited;
    /**
     * Attached as given to the collect entry in initListener, so it must be assigned before the
     * views are built; null leaves that entry with no click listener.
     */
    public View.OnClickListener onItemClickListener;
    /**
     * When false, or in image-only mode, the row of extra entries is hidden.
     */
    public boolean showOtherlayout = true;
    /**
     * When true, collect and font size are hidden, and the poster page receives content instead of
     * title as its title.
     */
    public boolean showOtherlayoutHaibao =false;//区分海报页分享
    /**
     * Called after the toast with code 0, 1 or -1; code 2 is never forwarded.
     */
    public OnShareListener onShareListener;
    /**
     * If this equals the R.string.topic text, the extra row is hidden and the divider made
     * invisible, overriding showOtherlayout.
     */
    public String topic = "";
    /**
     * When true, copy is removed and font size and browser become invisible but keep their space.
     */
    public boolean flag;
    /**
     * Handed to the TextSizeSetDialog opened from the font-size entry.
     */
    public TextSizeSetDialog.OnTextSizeChangeListener onTextSizeChangeListener;
    /**
     * When accepted by JsonUtils.checkStringIsNull, this replaces shareUrl as the link sent to
     * platforms; copy and browser still use shareUrl.
     */
    public String webUrl;
    /**
     * When non-empty, this replaces shareImgUrl on tapping the poster entry, so any later share
     * from this instance uses it too.
     */
    public String image;
    private Context mContext;
    private ImageView btn_collect;
    private ColorFilterImageView btn_poster;
    private View image_collect, image_poster, image_wechat, image_wechatmoments, image_qq, image_sinaweobo, divider;
    private LinearLayout image_brower, image_copy, image_fontsize;

    private boolean isDownloadSharePic;
    /**
     * Set only by the image-only constructor; it selects shareImg over the webpage share and hides
     * the extra row.
     */
    private boolean isOnlyShareImg;
    private String docFrom;
    private String poster;
    private boolean flag_video;
    private boolean flag_collage;//合辑的
    /**
     * After construction, each of these holds either the caller's value or a default, depending on
     * what JsonUtils.checkStringIsNull accepts.
     */
    private String shareImgUrl, title, content, shareUrl;
    /**
     * Unlike PlatformListener, this posts nothing for a Wechat or Moments completion with action
     * 9, nor for a QQ cancel, so neither a toast nor onShareListener fires in those cases.
     */
    public PlatformActionListener platformActionListener = new PlatformActionListener() {
        @Override
        public void onError(Platform plat, int action, Throwable t) {
            // Any failed action other than 8 becomes code -1. A failure on action 8 still posts
            // code 2, which makes the handler run the share again for the same platform.
            if (8 != action) {
                handler.sendEmptyMessage(-1);
            } else {
                handler.obtainMessage(2, plat.getName()).sendToTarget();
            }
            t.printStackTrace();
        }

        @Override
        public void onComplete(Platform plat, int action,
                               HashMap<String, Object> res) {
            if (plat != null) {
                if (action == 8) {//用户信息ACTION_USER_INFOR
                    handler.obtainMessage(2, plat.getName()).sendToTarget();
                } else if (action != 9 || (!plat.getName().equals(Wechat.NAME) && !plat.getName().equals(WechatMoments.NAME))) {
                    handler.sendEmptyMessage(0);
                }
            }
        }

        @Override
        public void onCancel(Platform plat, int action) {
            // QQ cancellations are dropped; other platforms post code 1 for the cancel toast.
            if (!plat.getName().equals(QQ.NAME)) {
                handler.sendEmptyMessage(1);
            }
        }
    };

    /**
     * Bound to the looper of the thread that builds the dialog, so SDK callbacks arriving on other
     * threads have their toasts and share calls run there.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0: {
                    ToastUtils.showToast(mContext, R.string.share_success);
                    isDownloadSharePic = false;
                }
                break;
                case 1: {
                    ToastUtils.showToast(mContext, R.string.share_cancel);
                }
                break;
                case -1: {
                    ToastUtils.showToast(mContext, R.string.share_faild);
                }
                break;
                case 2: {
                    // msg.obj is the platform name put there by the callbacks, so the share is
                    // re-run for that platform in the dialog's current image-only mode.
                    share(msg.obj.toString(), isOnlyShareImg);
                }
                break;
            }
            // Code 2 is internal; only 0, 1 and -1 reach the listener.
            if (onShareListener != null && 2 != msg.what) {
                onShareListener.onShare(msg.what);
            }
            super.handleMessage(msg);
        }

    };

    /**
     * docFrom is passed on to the poster page; flag_video hides copy, font size and collect.
     */
    public ShareDialog(Context context, String title, String content, String
            shareImgUrl, String linkUrl, String docFrom, String poster, boolean flag_video) {
        super(context, R.style.MyDialogStyleBottom);
        initShareContent(context, title, content, shareImgUrl, linkUrl);

        this.docFrom = docFrom;
        this.poster = poster;
        this.flag_video = flag_video;
    }

    /**
     * flag trims the copy, font-size and browser entries; docFrom goes to the poster page.
     */
    public ShareDialog(Context context, String title, String content, String shareImgUrl, String linkUrl, boolean flag, String docFrom) {
        super(context, R.style.MyDialogStyleBottom);
        initShareContent(context, title, content, shareImgUrl, linkUrl);
        this.flag = flag;
        this.docFrom = docFrom;
    }

    public ShareDialog(Context context, String title, String
            content, String shareImgUrl, String linkUrl, boolean flag, boolean flag_collage, boolean flag_video) {
        super(context, R.style.MyDialogStyleBottom);
        initShareContent(context, title, content, shareImgUrl, linkUrl);
        this.flag = flag;
        this.flag_collage = flag_collage;
        this.flag_video = flag_video;
    }

    public ShareDialog(Context context, String title, String
            content, String shareImgUrl, String linkUrl, boolean flag, boolean flag_collage, boolean flag_video, String docFrom, String poster) {
        super(context, R.style.MyDialogStyleBottom);
        initShareContent(context, title, content, shareImgUrl, linkUrl);
        this.flag = flag;
        this.flag_collage = flag_collage;
        this.flag_video = flag_video;
        this.docFrom = docFrom;
        this.poster = poster;
    }

    /**
     * The only constructor that sets isOnlyShareImg; in this mode shareImgUrl is handed to the
     * platform as an image path.
     */
    public ShareDialog(Context context, boolean isOnlyShareImg, String title, String
            content, String shareImgUrl, String linkUrl) {
        super(context, R.style.MyDialogStyleBottom);
        initShareContent(context, title, content, shareImgUrl, linkUrl);
        this.isOnlyShareImg = isOnlyShareImg;
    }

    /**
     * Each value the check does not accept is replaced: title and content by the app name, the
     * image by DEFAULT_SHARE_IMAGEURL, and the link by DEFAULT_SHARE_URL.
     */
    private void initShareContent(Context context, String title, String content, String shareImgUrl, String linkUrl) {
        mContext = context;
        this.title = !JsonUtils.checkStringIsNull(title) ? context.getString(R.string.app_name) : title;
        this.content = !JsonUtils.checkStringIsNull(content) ? context.getString(R.string.app_name) : content;
        this.shareImgUrl = !JsonUtils.checkStringIsNull(shareImgUrl) ? DEFAULT_SHARE_IMAGEURL : shareImgUrl;
        this.shareUrl = !JsonUtils.checkStringIsNull(linkUrl) ? DEFAULT_SHARE_URL : linkUrl;
    }

    /**
     * The layout must be set before initViews looks up views; the window is pinned to the bottom
     * at full width and content height.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        setContentView(R.layout.share_dialog);
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        initViews();
        initListener();
    }

    /**
     * The visibility rules run in sequence, so a later rule wins. For example, with flag and
     * flag_video both true, copy goes from GONE to INVISIBLE and font size from INVISIBLE to GONE.
     */
    private void initViews() {
        image_copy = (LinearLayout) findViewById(R.id.image_copy);
        image_fontsize = (LinearLayout) findViewById(R.id.image_fontsize);
        image_brower = (LinearLayout) findViewById(R.id.image_brower);

        image_qq = findViewById(R.id.image_qq);
        image_wechat = findViewById(R.id.image_wechat);
        image_wechatmoments = findViewById(R.id.image_wechatmoments);
        image_sinaweobo = findViewById(R.id.image_sinaweobo);
        View otherlayout = findViewById(R.id.otherlayout);
        divider = findViewById(R.id.divider);

        // The divider stays visible only outside image-only mode, and otherwise keeps its space as
        // INVISIBLE.
        otherlayout.setVisibility(isOnlyShareImg || !showOtherlayout ? View.GONE : View.VISIBLE);
        divider.setVisibility(isOnlyShareImg ? View.INVISIBLE : View.VISIBLE);
        image_collect = findViewById(R.id.image_collect);
        image_poster = findViewById(R.id.image_poster);
        if(showOtherlayoutHaibao){//海报页隐藏收藏和字号设置
            image_collect.setVisibility(View.GONE);
            image_fontsize.setVisibility(View.GONE);
        }

        // The stored "newPoster" value defaults to "show", so the new poster icon appears until
        // the poster entry is first tapped, which stores "hide".
        String check = Utils.obtainData(mContext, "newPoster", "show");
        btn_poster = (ColorFilterImageView) findViewById(R.id.btn_poster);
        btn_poster.setImageResource(check.equals("show") ? R.mipmap.icon_poster_new : R.mipmap.icon_poster);
        btn_collect = (ImageView) findViewById(R.id.btn_collect);
        btn_collect.setImageResource(IsFavourited == 1 ? R.mipmap.btn_collected : R.mipmap.btn_collect);

        // A topic match hides the row even when showOtherlayout is true.
        if (!TextUtils.isEmpty(topic) && topic.equals(mContext.getString(R.string.topic))) {
            otherlayout.setVisibility(View.GONE);
            divider.setVisibility(View.INVISIBLE);
        }
        if (flag) {
            image_copy.setVisibility(View.GONE);
            image_fontsize.setVisibility(View.INVISIBLE);
            image_brower.setVisibility(View.INVISIBLE);
        }
        if (flag_collage) {//合辑只有分享
            image_collect.setVisibility(View.GONE);
            image_fontsize.setVisibility(View.GONE);
        }
        if (flag_video) {//视频只保留分享和浏览器
            image_copy.setVisibility(View.INVISIBLE);
            image_fontsize.setVisibility(View.GONE);
            image_collect.setVisibility(View.GONE);
        }
    }

    /**
     * Only the four platform views go through onClick. The other entries get their own listeners,
     * and each closes the dialog after acting, except collect, whose behaviour depends on
     * onItemClickListener.
     */
    private void initListener() {
        image_qq.setOnClickListener(this);
        image_wechat.setOnClickListener(this);
        image_wechatmoments.setOnClickListener(this);
        image_sinaweobo.setOnClickListener(this);

        findViewById(R.id.emptyview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, ShareDialog.class);

                dismiss();
            }
        });

        findViewById(R.id.image_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, ShareDialog.class);

                dismiss();
            }
        });

        findViewById(R.id.image_fontsize).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, ShareDialog.class);

                // The listener is copied at tap time, so setting onTextSizeChangeListener any time
                // before the tap is enough; the new dialog is shown before this one closes.
                TextSizeSetDialog textSizeSetDialog = new TextSizeSetDialog(mContext);
                textSizeSetDialog.onTextSizeChangeListener = onTextSizeChangeListener;
                textSizeSetDialog.show();
                dismiss();
            }
        });

        image_collect.setOnClickListener(onItemClickListener);

        image_poster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, ShareDialog.class);

                // This overwrites the dialog's own shareImgUrl rather than a local copy, so the
                // change outlives this tap.
                if (!TextUtils.isEmpty(image)) {
                    shareImgUrl = image;
                }
                mContext.startActivity(new Intent(mContext, PosterActivity.class).
                        putExtra("title", showOtherlayoutHaibao ? content : title).
                        putExtra("shareUrl", shareUrl)
                        .putExtra("docFrom", docFrom)
                        .putExtra("poster", shareImgUrl));
                Utils.saveData(mContext, "newPoster", "hide");//已进入过，去掉新图标“new"
                dismiss();
            }
        });

        findViewById(R.id.image_copy).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, ShareDialog.class);

                // Copies shareUrl, not webUrl, to the clipboard.
                ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(shareUrl);
                ToastUtils.showToast(mContext, R.string.copy_to_clipboard);
                dismiss();
            }
        });
        findViewById(R.id.image_brower).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, ShareDialog.class);

                Utils.openUrl(mContext, shareUrl);
                dismiss();
            }
        });
    }

    /**
     * Without a network connection nothing is shared and the dialog stays open. QQ and Weibo go
     * through checkPlatIsValid, which only forwards to share, the same path the two Wechat entries
     * take.
     */
    public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, ShareDialog.class);

        int num = v.getId();
        if (NetTools.getInstance().getNetworkState(mContext) == NetTools.NONE) {
            ToastUtils.showToast(mContext, R.string.no_net);
            return;
        }
        switch (num) {
            case R.id.image_qq:
                checkPlatIsValid(SHARE_QQ);
                break;
            case R.id.image_sinaweobo:
                checkPlatIsValid(SHARE_SINA);
                break;
            case R.id.image_wechat:
                share(SHARE_WECHAT, isOnlyShareImg);
                break;
            case R.id.image_wechatmoments:
                share(SHARE_WECHATMOMENTS, isOnlyShareImg);
                break;
        }
    }

    private void checkPlatIsValid(String platStr) {
        share(platStr, isOnlyShareImg);
    }

    /**
     * Every caller passes the isOnlyShareImg field, so the mode is fixed per dialog.
     */
    private void share(String type, boolean isOnlyShareImg) {
        if (isOnlyShareImg) {
            shareImg(type);
        } else {
            share(type);
        }
    }

    /**
     * Builds webpage share parameters. A missing platform closes the dialog, while a Wechat,
     * Moments or QQ client that fails isClientValid shows a toast and leaves the dialog open.
     * Weibo needs a local image file, so the image may first be downloaded and this method
     * re-entered from the loader callback.
     */
    private void share(String platStr) {
        Platform plat = ShareSDK.getPlatform(platStr);
        if (plat == null) {
            dismiss();
            return;
        }
        if (Wechat.NAME.equals(plat.getName()) || WechatMoments.NAME.equals(plat.getName())) {
            if (!plat.isClientValid()) {
                ToastUtils.showToast(mContext, R.string.ssdk_wechat_client_inavailable);
                return;
            }
        }
        if (QQ.NAME.equals(plat.getName())) {
            if (!plat.isClientValid()) {
                ToastUtils.showToast(mContext, R.string.ssdk_qq_client_inavailable);
                return;
            }
        }
        // SSO is turned on only for Weibo.
        if (SinaWeibo.NAME.equals(plat.getName())) {
            plat.SSOSetting(true);
        } else {
            plat.SSOSetting(false);
        }
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        if (SinaWeibo.NAME.equals(plat.getName())) {//这时候获取到图片，在调用分享
            // The local name comes from the last path segment with .png or .PNG swapped for .jpg;
            // for example a URL ending in /pic.PNG maps to Const.APP_TEMP followed by /pic.jpg.
            if (JsonUtils.checkStringIsNull(shareImgUrl)) {
                String imgPathFrom = Const.APP_TEMP + shareImgUrl.substring(shareImgUrl.lastIndexOf("/"))
                        .replace(".png", ".jpg").replace(".PNG", ".jpg");
                final File file = new File(imgPathFrom);
                if (file.exists()) {
                    sp.setImagePath(file.getPath());
                } else {
                    // Both loader callbacks cast mContext to Activity, so this path expects the
                    // dialog to have been built with an Activity.
                    final ProgressDialog dialog = ProgressDialog.show(mContext, null, mContext.getString(R.string.loading));
                    dialog.show();
                    ImageLoader.getInstance().loadImage(shareImgUrl, new ImageLoadingListenerAdapter() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            if (loadedImage != null) {
                                // The file name is derived the same way as imgPathFrom, so the
                                // re-entered share finds the saved file.
                                Utils.createFile(mContext, loadedImage, Const.APP_TEMP, imageUri.substring
                                        (imageUri.lastIndexOf("/")).replace(".png", ".jpg").replace(".PNG", ".jpg"));
                            }
                            if (mContext != null && !((Activity) mContext).isFinishing()) {
                                dialog.dismiss();
                            }
                            // If the bitmap was null or saving failed, the file is still missing,
                            // and code -1 shows the failure toast instead of re-entering share
                            // again.
                            if (!file.exists()) {
                                handler.sendEmptyMessage(-1);
                                return;
                            }
                            isDownloadSharePic = true;
                            // On re-entry the file.exists() branch is taken and the file becomes
                            // the image path.
                            share(platStr);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            if (mContext != null && !((Activity) mContext).isFinishing()) {
                                dialog.dismiss();
                            }
                            handler.sendEmptyMessage(-1);
                        }
                    });
                    // Returning here leaves this dialog open until the retried share finishes and
                    // dismisses it.
                    return;
                }
            } else {
                // Otherwise the bundled app icon is written to a temp file and used as the image.
                sp.setImagePath(Utils.createFile(mContext, R.mipmap.app_icon, Const.APP_TEMP, "ourjs_share_pic.jpg"));
            }
            // webUrl takes precedence over shareUrl when the check accepts it.
            String webUrl = JsonUtils.checkStringIsNull(this.webUrl) ? this.webUrl : shareUrl;
            // With the Weibo app installed, the link is appended to the text with no separator
            // (title T and link L give text TL); otherwise text and URL are set separately.
            if (isInstantSina(mContext)) {
                sp.setText(title + webUrl);
            } else {
                sp.setText(title);
                sp.setUrl(webUrl);
            }
        } else {//直接分享
            // Reapplies the default image if the check rejects shareImgUrl. Site, comment and text
            // all carry content, while the URL, title URL and site URL fields carry the link.
            shareImgUrl = JsonUtils.checkStringIsNull(shareImgUrl) ? shareImgUrl : DEFAULT_SHARE_IMAGEURL;
            sp.setSite(content);
            sp.setComment(content);
            sp.setText(content);
            String webUrl = JsonUtils.checkStringIsNull(this.webUrl) ? this.webUrl : shareUrl;
            sp.setUrl(webUrl);
            sp.setTitleUrl(webUrl);
            sp.setSiteUrl(webUrl);
            sp.setImageUrl(shareImgUrl);
        }
        // The title is set for every platform, after both branches.
        sp.setTitle(title);

        // Results arrive later through platformActionListener; the dialog closes at once without
        // waiting for them.
        plat.setPlatformActionListener(platformActionListener);
        plat.share(sp);
        dismiss();
    }

    /**
     * Image-only variant with the same platform lookup, client checks and SSO choice as the
     * webpage share.
     */
    private void shareImg(String type) {
        Platform plat = ShareSDK.getPlatform(type);
        if (plat == null) {
            dismiss();
            return;
        }
        if (Wechat.NAME.equals(plat.getName()) || WechatMoments.NAME.equals(plat.getName())) {
            if (!plat.isClientValid()) {
                ToastUtils.showToast(mContext, R.string.ssdk_wechat_client_inavailable);
                return;
            }
        }
        if (QQ.NAME.equals(plat.getName())) {
            if (!plat.isClientValid()) {
                ToastUtils.showToast(mContext, R.string.ssdk_qq_client_inavailable);
                return;
            }
        }
        Platform.ShareParams sp = new Platform.ShareParams();
        if (SinaWeibo.NAME.equals(plat.getName())) {
            plat.SSOSetting(true);
        } else {
            plat.SSOSetting(false);
        }
        // Weibo with its app installed gets the title and image without an explicit share type.
        // Every other case uses SHARE_IMAGE and a fixed site URL, with text set only for Weibo and
        // null elsewhere.
        if (SinaWeibo.NAME.equals(plat.getName()) && isInstantSina(mContext)) {
            sp.setText(title);
            sp.setImagePath(shareImgUrl);
        } else {
            String str = SinaWeibo.NAME.equals(plat.getName()) ? title : null;
            sp.setText(str);
            sp.setShareType(Platform.SHARE_IMAGE);
            sp.setImagePath(shareImgUrl);
            sp.setUrl("http://www.portal.example");
        }


        plat.setPlatformActionListener(platformActionListener);
        plat.share(sp);
        dismiss();
    }

    /**
     * Returns true when the package manager resolves the Weibo package; a NameNotFoundException
     * prints a trace and yields false.
     */
    public static Boolean isInstantSina(Context context) {
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo("com.sina." + "weibo", 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            packageInfo = null;
        }
        if (packageInfo == null) {//判断sinaweibo是否存在
            return false;
        } else {
            return true;
        }
    }

    /**
     * Receives 0 on success, 1 on cancel or -1 on failure, each after the matching toast.
     */
    public interface OnShareListener {
        void onShare(int what);
    }
}
