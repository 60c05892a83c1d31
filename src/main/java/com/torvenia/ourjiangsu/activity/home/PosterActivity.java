/*
 * Builds poster cards for one article and shares a snapshot of the visible card through ShareSDK.
 * initData reads the share URL, title, source and poster image address from the intent. It then
 * fills a cover-flow ViewPager through posterViewPage, which inflates one of three poster layouts
 * per page, each with a QR code of the share URL. onClick snapshots the current page into bitmap
 * before calling share, which picks the share type and image source per platform. WeChat targets
 * receive that bitmap directly, so share relies on this order.
 */
package com.torvenia.ourjiangsu.activity.home;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.android.devlib.application.BaseApplication;
import com.android.devlib.util.ToastUtils;
import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.base.BaseCompatActivity;
import com.torvenia.ourjiangsu.util.DisplayUtil;
import com.torvenia.ourjiangsu.util.FlexibleRoundedBitmapDisplayer;
import com.torvenia.ourjiangsu.util.QRCode;
import com.torvenia.ourjiangsu.util.TextFontUtils;
import com.torvenia.ourjiangsu.views.ColorFilterImageView;
import com.torvenia.ourjiangsu.views.share.PlatformListener;
import com.torvenia.ourjiangsu.views.share.ShareDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import me.crosswall.lib.coverflow.CoverFlow;

@Instrumented
public class PosterActivity extends BaseCompatActivity {
    ViewPager viewpager;
    String shareUrl;
    String title;
    String docFrom;
    String poster;
    /**
     * Last page inflated by instantiateItem; each new page overwrites it.
     */
    View view;
    ColorFilterImageView iamge_poster;
    ColorFilterImageView qr_code;
    CardView cardView;
    /**
     * Snapshot of the current page taken in onClick; share reads it only for WeChat and WeChat
     * Moments.
     */
    Bitmap bitmap;
    /**
     * Recomputed on every instantiateItem as screen width minus 60dp. It also sizes
     * setRoundedImage, so it is 0 until the first page is built.
     */
    int imageWidth;

    @Override
    public int getContentView() {
        return R.layout.activity_poster;
    }


    @Override
    protected void initViews() {
        viewpager = (ViewPager) getView(R.id.viewpager);
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onClick(View v) {
        // The page is found by its tag, which holds its adapter position. This still matches
        // currentItem when the layout was forced to the third style.
        bitmap = FlexibleRoundedBitmapDisplayer.loadBitmapFromView(PosterActivity.this, viewpager.findViewWithTag(viewpager.getCurrentItem()));
        // Any other clicked id only takes the snapshot.
        switch (v.getId()) {
            case R.id.logo_wechat:
                share(Wechat.NAME);
                break;
            case R.id.logo_wechatmoments:
                share(WechatMoments.NAME);
                break;
            case R.id.logo_qq:
                share(QQ.NAME);
                break;
            case R.id.logo_sinaweibo:
                share(SinaWeibo.NAME);
                break;
        }
    }

    @Override
    protected void initData() {
        shareUrl = getIntent().getStringExtra("shareUrl");
        title = getIntent().getStringExtra("title");
        docFrom = getIntent().getStringExtra("docFrom");
        poster = getIntent().getStringExtra("poster");
        viewpager.setAdapter(new posterViewPage());
        // With at most three pages, a limit of 3 keeps all of them attached, so the tag lookup in
        // onClick can find the current one. Disabling child clipping lets neighbouring cards show
        // beside it.
        viewpager.setOffscreenPageLimit(3);
        viewpager.setClipChildren(false);
        new CoverFlow.Builder()
                .with(viewpager)
                .pagerMargin(25.0f)
                .rotationY(0.0f)
                .build();

    }

    class posterViewPage extends PagerAdapter {

        @Override
        public int getCount() {
            // One page when poster is empty or equals one fixed image address, three otherwise.
            // instantiateItem tests the same condition, so the two must stay in step.
            return (TextUtils.isEmpty(poster) || poster.equals("http://static.jstv.com/img/2017/8/23/sharelogo.jpg")) ? 1 : 3;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // e.g. a 1080px-wide screen with 60dp = 60px gives imageWidth 1020.
            imageWidth = BaseApplication.width - DisplayUtil.dp2px(PosterActivity.this, 60);
            int pos = position;
            // Without a poster image only the plain layout is shown
            if (TextUtils.isEmpty(poster) || poster.equals("http://static.jstv.com/img/2017/8/23/sharelogo.jpg")) {
                pos = 2;
            }
            switch (pos) {
                case 0:
                    view = View.inflate(PosterActivity.this, R.layout.second_poster, null);
                    cardView = getView(view, R.id.cardview);
                    ImageView posterImage = getView(view, R.id.iamge_poster);
                    ViewGroup.LayoutParams params = getView(view, R.id.rl_images).getLayoutParams();
                    // Keeps a 700:387 ratio with integer division: 1020 * 387 / 700 = 563.
                    params.height = imageWidth * 387 / 700;
                    getView(view, R.id.rl_images).setLayoutParams(params);
                    ImageLoader.getInstance().displayImage(poster, posterImage);
                    break;
                case 1:
                    view = View.inflate(PosterActivity.this, R.layout.first_poster, null);
                    ImageView posterImage2 = getView(view, R.id.iamge_poster);
                    ViewGroup.LayoutParams params2 = getView(view, R.id.rl_image).getLayoutParams();
                    // Keeps a 611:576 ratio: 1020 * 576 / 611 = 961.
                    params2.height = imageWidth * 576 / 611;
                    getView(view, R.id.rl_image).setLayoutParams(params2);
                    ImageLoader.getInstance().displayImage(poster, posterImage2);
                    break;
                case 2:
                    view = View.inflate(PosterActivity.this, R.layout.third_poster, null);
                    cardView = getView(view, R.id.cardview);
                    break;
            }
            // Tagged with the page position so onClick can find the current page
            view.setTag(position);
            ImageView qrCodeView = getView(view, R.id.qr_code);
            // Encodes the share URL at size 140 through QRCode; every layout must contain qr_code,
            // poster_content and poster_comfrom.
            qrCodeView.setImageBitmap(QRCode.createQRCode(shareUrl, 140));
            TextView poster_content = getView(view, R.id.poster_content);
            TextView poster_comfrom = getView(view, R.id.poster_comfrom);
            TextFontUtils.setFonts(PosterActivity.this, poster_content);
            poster_content.setText(title);
            poster_comfrom.setText(docFrom);
            // The source line is hidden when docFrom is empty.
            poster_comfrom.setVisibility(TextUtils.isEmpty(docFrom) ? View.GONE : View.VISIBLE);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Shares through the named ShareSDK platform and does nothing when ShareSDK returns no
     * platform for that name.
     */
    private void share(String platformName) {
        Platform plat = ShareSDK.getPlatform(platformName);
        if (plat != null) {
            // WeChat, WeChat Moments and QQ need their client app. Without it a toast is shown and
            // nothing is shared, while Weibo and other platforms skip the check.
            if (Wechat.NAME.equals(plat.getName()) || WechatMoments.NAME.equals(plat.getName())) {
                if (!plat.isClientValid()) {
                    ToastUtils.showToast(this, R.string.ssdk_wechat_client_inavailable);
                    return;
                }
            }
            if (QQ.NAME.equals(plat.getName())) {
                if (!plat.isClientValid()) {
                    ToastUtils.showToast(this, R.string.ssdk_qq_client_inavailable);
                    return;
                }
            }
            // SSOSetting receives true only for Weibo, false for every other platform.
            boolean silent = SinaWeibo.NAME.equals(plat.getName());
            plat.SSOSetting(silent);
            Platform.ShareParams sp = new Platform.ShareParams();
            // Image share is the default; Weibo switches to a web page share below.
            sp.setShareType(Platform.SHARE_IMAGE);
            if (Wechat.NAME.equals(plat.getName()) || WechatMoments.NAME.equals(plat.getName())) {
                sp.setImageData(bitmap);
            } else if (SinaWeibo.NAME.equals(plat.getName())) {
                sp.setShareType(Platform.SHARE_WEBPAGE);
                if (ShareDialog.isInstantSina(this)) {
                    // If ShareDialog.isInstantSina reports true, the URL is appended to the title
                    // text; otherwise title and URL are set separately.
                    sp.setText(title + shareUrl);
                } else {
                    sp.setText(title);
                    sp.setUrl(shareUrl);
                }
                // Weibo and any other platform outside WeChat use the image at
                // FlexibleRoundedBitmapDisplayer.getPostPath rather than the in-memory bitmap.
                sp.setImagePath(FlexibleRoundedBitmapDisplayer.getPostPath(this));
            } else {
                sp.setImagePath(FlexibleRoundedBitmapDisplayer.getPostPath(this));
            }
            // Share results are reported to PlatformListener with this activity.
            plat.setPlatformActionListener(new PlatformListener(this));
            plat.share(sp);
        }
    }

    /**
     * Loads url into view with rounded corners through FlexibleRoundedBitmapDisplayer, built from
     * the current imageWidth, the given radius and 3.
     */
    public void setRoundedImage(String url, ImageView view, int radius) {
        ImageLoader loader = ImageLoader.getInstance();
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .displayer(new FlexibleRoundedBitmapDisplayer(imageWidth, radius, 3))
                .build();
        loader.displayImage(url, view, options);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Trace markers wrap the superclass call; the other lifecycle overrides below follow the
        // same pattern.
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    @Override
    public void onStart() {
        ActivityInfo.onStartTrace(getClass().getSimpleName());
        super.onStart();
        ActivityInfo.endStartTrace(getClass().getSimpleName());
    }

    @Override
    public void finish() {
        super.finish();
        ActivityInfo.finishActivity(getClass().getName());
    }

    @Override
    public void onResume() {
        ActivityInfo.resumeActivity("com.torvenia.ourjiangsu.activity.home.PosterActivity", "com.torvenia.ourjiangsu.base.BaseCompatActivity");
        super.onResume();
        ActivityInfo.endResumeTrace("com.torvenia.ourjiangsu.activity.home.PosterActivity");
    }

    @Override
    public void onPause() {
        ActivityInfo.pauseActivity(getClass().getName());
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        ActivityInfo.stopActivity();
    }
}
