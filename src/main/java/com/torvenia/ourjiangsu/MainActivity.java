/*
 * Runs the app's main screen: a five-tab bottom menu that swaps fragments in one content
 * container, styled either with built-in icons and colors or with a downloaded theme read from
 * MyApplication.themestylebean. initListener creates the Handler that other steps post to, also
 * published as the static mhandle; initData hands that handler to VersionUtil, so it relies on
 * initListener having run first. The handler polls for the device id, exits the app, resets to the
 * first tab and finishes the shake flow. Shaking the phone clears the cache directory on a worker
 * thread, then plays an overlay animation and toasts the freed size; num and isShaking block new
 * shakes until it ends. The activity also opens a city page from intents and broadcasts, handles
 * GPS and permission results, hides the menu for full-screen live video and exits on a double back
 * press.
 */
package com.torvenia.ourjiangsu;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.devlib.listener.OnHttpRequestListener;
import com.android.devlib.util.JsonUtils;
import com.android.devlib.util.ToastUtils;
import com.android.devlib.util.Utils;
import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.torvenia.ourjiangsu.activity.IndexFragment;
import com.torvenia.ourjiangsu.activity.InteractiveFragment;
import com.torvenia.ourjiangsu.activity.LiveFragment;
import com.torvenia.ourjiangsu.activity.MeFragment;
import com.torvenia.ourjiangsu.activity.VodFragment;
import com.torvenia.ourjiangsu.activity.comment.WebContentActivity;
import com.torvenia.ourjiangsu.activity.home.model.ThemeStyleBean;
import com.torvenia.ourjiangsu.activity.live.model.AvodUtils;
import com.torvenia.ourjiangsu.activity.live.model.PersonInforMationBean;
import com.torvenia.ourjiangsu.application.MyApplication;
import com.torvenia.ourjiangsu.base.BaseCompatActivity;
import com.torvenia.ourjiangsu.model.AppVersionBean;
import com.torvenia.ourjiangsu.service.LocalService;
import com.torvenia.ourjiangsu.service.NetChangeReceiver;
import com.torvenia.ourjiangsu.util.BannerRedirectUtils;
import com.torvenia.ourjiangsu.util.Const;
import com.torvenia.ourjiangsu.util.ShakeListener;
import com.torvenia.ourjiangsu.util.VersionUtil;
import com.torvenia.ourjiangsu.util.WidgetController;
import com.torvenia.ourjiangsu.views.ColorFilterImageView;
import com.torvenia.ourjiangsu.zxing.android.CaptureActivity;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.umeng.analytics.MobclickAgent;


/**
 * 主页
 */
@Instrumented
public class MainActivity extends BaseCompatActivity implements LiveFragment.OnChangeSceenListener {

    private static final int TRANS_Y = 13;
    private LinearLayout ll_news, ll_live, ll_audio, ll_interactive, ll_me;
    private ColorFilterImageView image_news, image_live, image_audio, image_interactive, image_me;
    private TextView tv_news, tv_lives, tv_audio, tv_interactive, tv_me;
    private LiveFragment liveFragment;
    private InteractiveFragment interactiveFragment;
    private MeFragment meFragment;
    private VodFragment vodFragment;
    private IndexFragment indexFragment;
    /**
     * Set true in onCreate and false both on the double-back exit and in onDestroy, so other code
     * can tell whether this screen is alive.
     */
    public static boolean isLanuching;
    private boolean isFullSceen = false;
    private AppVersionBean versionBean;
    /**
     * Shared across the app and pointed at the same Handler as ownHandle; onDestroy nulls it only
     * while it still refers to this instance's handler.
     */
    public static Handler mhandle;
    /**
     * Kept apart from the static field so onDestroy can purge this instance's queued messages even
     * after mhandle has been reassigned.
     */
    private Handler ownHandle;
    private ThemeStyleBean themestylebean;
    /**
     * Multiplier for the selected tab icon in the themed menu, parsed from
     * themestylebean.selectScale; stays 0 when there is no theme, and only then is the unthemed
     * changeMenu path taken.
     */
    private float scanl = 0f;
    private ImageView image_index_bottom_bg;
    /**
     * Unscaled icon size in pixels, read once in initData from image_news; every non-selected icon
     * is reset to this size.
     */
    private int image_width;
    private int image_height;
    private static final int[] menu_selected = {R.mipmap.nav_home_click, R.mipmap.nav_live_on, R.mipmap.nav_vod_on,
            R.mipmap.nav_hd_on, R.mipmap.nav_person_on};
    private static final int[] menu_default = {R.mipmap.nav_home_off, R.mipmap.nav_live, R.mipmap.nav_vod,
            R.mipmap.nav_hd, R.mipmap.nav_person_off};
    private LinearLayout menu_layout;
    private NetChangeReceiver netChangeReceiver;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        // The trace calls bracket super.onCreate so the traced time covers the base class's setup.
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        isLanuching = true;
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    @Override
    public int getContentView() {
        return R.layout.activity_main;
    }

    @Override
    protected void initViews() {
        // imageview is the overlay that startClearCacheAnim animates; menu_layout is hidden in
        // full-screen mode and gives the anchor id for the sliding animation.
        image_index_bottom_bg = getView(R.id.image_index_bottom_bg);
        menu_layout = getView(R.id.menu_layout);
        imageview = getView(R.id.imageview);
        ll_news = getView(R.id.ll_news);
        ll_live = getView(R.id.ll_live);
        ll_audio = getView(R.id.ll_audio);
        ll_interactive = getView(R.id.ll_interactive);
        ll_me = getView(R.id.ll_me);
        image_news = getView(R.id.image_news);
        image_live = getView(R.id.image_live);
        image_audio = getView(R.id.image_audio);
        image_interactive = getView(R.id.image_interactive);
        image_me = getView(R.id.image_me);

        tv_news = getView(R.id.tv_news);
        tv_lives = getView(R.id.tv_lives);
        tv_audio = getView(R.id.tv_audio);
        tv_interactive = getView(R.id.tv_interactive);
        tv_me = getView(R.id.tv_me);
    }

    /**
     * 网易登录
     */
    private void wangYiLogin() {
        // Sends the person-information request with the argument "0". The callback body is empty,
        // so only the request itself matters here. It is called once the device id
        // (MyApplication.imei) is known.
        AvodUtils.getInstance().getPerdonInforMation(getApplicationContext(), "0", new OnHttpRequestListener<PersonInforMationBean>() {
            @Override
            public void onResult(int code, String msg, PersonInforMationBean data) {
            }
        });
    }

    @Override
    protected void initListener() {
        // 注册广播

        netChangeReceiver = new NetChangeReceiver();
        // The three connectivity and Wi-Fi actions all go to one NetChangeReceiver, which
        // onDestroy unregisters.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        registerReceiver(netChangeReceiver, intentFilter);
        registerNetChangeReceiver();
        ll_news.setOnClickListener(this);
        ll_live.setOnClickListener(this);
        ll_audio.setOnClickListener(this);
        ll_interactive.setOnClickListener(this);
        ll_me.setOnClickListener(this);
        // The vibrator and shake listener are used by onShake and by the SHAKE case of the
        // handler, which cancels the 500 ms vibration early.
        mVibrator = (Vibrator) this.getApplication().getSystemService(Service.VIBRATOR_SERVICE);
        mShakeListener = new ShakeListener(this);
        mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
            @Override
            public void onShake() {
                // The shake is ignored while one is being handled (isShaking) or while the cleanup
                // animation still runs (num is not 0). The listener is stopped here, and message
                // SHAKE restarts it after 100 ms.
                if (!isShaking && num == 0) {
                    clearCache();
                    isShaking = true;
                    mVibrator.vibrate(500);
                    mShakeListener.stop();
                    mhandle.sendEmptyMessageDelayed(SHAKE, 100);
                }
            }
        });
        // Must run before the branch below, because the else branch posts to mhandle, which only
        // update() assigns.
        update();
        if (!TextUtils.isEmpty(MyApplication.imei)) {
            wangYiLogin();
        } else {
            // With no device id yet, this starts the once-a-second poll handled by message 500 in
            // update().
            mhandle.sendEmptyMessageDelayed(500, 1000);
        }
    }

    private void update() {
        // One Handler object is stored in both the static and the instance field. Messages come
        // from this activity and from VersionUtil, which receives mhandle in initData.
        mhandle = ownHandle = new Handler() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // This plays the cleanup animation, stops the vibration early, lets shakes
                    // through again and clears isShaking.
                    case SHAKE:
                        startClearCacheAnim();
                        mVibrator.cancel();
                        mShakeListener.start();
                        isShaking = false;
                        break;
                    // Reschedules itself before checking anything. While READ_PHONE_STATE is not
                    // granted, the early return leaves that next message queued, so the check
                    // repeats every second. Once the id is read, the login runs and removeMessages
                    // drops the pending message, ending the poll.
                    case 500:
                        mhandle.sendEmptyMessageDelayed(500, 1000);
                        if (TextUtils.isEmpty(MyApplication.imei)) {
                            TelephonyManager mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                            if (ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                                return;
                            }
                            MyApplication.imei = mTelephonyMgr.getDeviceId();
                            wangYiLogin();
                            mhandle.removeMessages(500);
                        }
                        break;
                    // Message 201 exits the whole application through MyApplication.exit, whatever
                    // the current state.
                    case 201:
                        MyApplication.exit(MainActivity.this);
                        break;
                    // Message 1000 exits only when the version bean read in initData marks the
                    // update as forced (IsForceUpdate == 1); otherwise it is ignored.
                    case 1000:
                        if (versionBean != null && versionBean.IsForceUpdate == 1) {
                            MyApplication.exit(MainActivity.this);
                        }
                        break;

                    // Selects the first tab and replaces indexFragment with a fresh instance, so
                    // the home content is rebuilt rather than reused; onActivityResult does the
                    // same for request 1001.
                    case 13106:
                        if (themestylebean == null || themestylebean.selectArray == null || themestylebean.selectArray.size() <= 0
                                || themestylebean.unselectArray == null || themestylebean.unselectArray.size() <= 0) {
                            changeMenu(0);
                        } else {
                            changeIamge(0);
                        }
                        // changeMenu/changeIamge above already switched to the old indexFragment;
                        // switchContent then moves to the new one.
                        indexFragment = null;
                        indexFragment = new IndexFragment();
                        // 切换fragment
                        switchContent(fragment, indexFragment);

                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    public void onClick(View view) {
        // Each tab uses the themed path only when both icon arrays are non-null and non-empty;
        // otherwise it uses the built-in resources. The index passed, 0 to 4, is the same one
        // changeContent uses to pick the fragment.
        switch (view.getId()) {
            case R.id.ll_news:
                if (themestylebean == null || themestylebean.selectArray == null || themestylebean.selectArray.size() <= 0
                        || themestylebean.unselectArray == null || themestylebean.unselectArray.size() <= 0) {
                    changeMenu(0);
                } else {
                    changeIamge(0);
                }
                break;
            case R.id.ll_live:
                if (themestylebean == null || themestylebean.selectArray == null || themestylebean.selectArray.size() <= 0
                        || themestylebean.unselectArray == null || themestylebean.unselectArray.size() <= 0) {
                    changeMenu(1);
                } else {
                    changeIamge(1);
                }
                break;

            case R.id.ll_audio:
                if (themestylebean == null || themestylebean.selectArray == null || themestylebean.selectArray.size() <= 0
                        || themestylebean.unselectArray == null || themestylebean.unselectArray.size() <= 0) {
                    changeMenu(2);
                } else {
                    changeIamge(2);
                }
                break;
            case R.id.ll_interactive:
                if (themestylebean == null || themestylebean.selectArray == null || themestylebean.selectArray.size() <= 0
                        || themestylebean.unselectArray == null || themestylebean.unselectArray.size() <= 0) {
                    changeMenu(3);
                } else {
                    changeIamge(3);
                }
                break;
            case R.id.ll_me:
                if (themestylebean == null || themestylebean.selectArray == null || themestylebean.selectArray.size() <= 0
                        || themestylebean.unselectArray == null || themestylebean.unselectArray.size() <= 0) {
                    changeMenu(4);
                } else {
                    changeIamge(4);
                }
                break;

        }
    }

    /**
     * 切换图片
     *
     * @param i
     */
    private void changeMenu(int i) {
        // The selected tab's text gets menu_default, or black when ColorFilterImageView.isFilter
        // is set; every other tab gets un_menu_default. Each icon shows its on or off resource in
        // the same way.
        tv_news.setTextColor(i == 0 ? !ColorFilterImageView.isFilter ? getResources().getColor(R.color.menu_default) : getResources().getColor(R.color.black) : getResources().getColor(R.color.un_menu_default));
        image_news.setImageResource(i == 0 ? R.mipmap.nav_home_click : R.mipmap.nav_home_off);
        tv_lives.setTextColor(i == 1 ? !ColorFilterImageView.isFilter ? getResources().getColor(R.color.menu_default) : getResources().getColor(R.color.black) : getResources().getColor(R.color.un_menu_default));
        image_live.setImageResource(i == 1 ? R.mipmap.nav_live_on : R.mipmap.nav_live);

        tv_audio.setTextColor(i == 2 ? !ColorFilterImageView.isFilter ? getResources().getColor(R.color.menu_default) : getResources().getColor(R.color.black) : getResources().getColor(R.color.un_menu_default));
        image_audio.setImageResource(i == 2 ? R.mipmap.nav_vod_on : R.mipmap.nav_vod);
        tv_interactive.setTextColor(i == 3 ? !ColorFilterImageView.isFilter ? getResources().getColor(R.color.menu_default) : getResources().getColor(R.color.black) : getResources().getColor(R.color.un_menu_default));
        image_interactive.setImageResource(i == 3 ? R.mipmap.nav_hd_on : R.mipmap.nav_hd);
        tv_me.setTextColor(i == 4 ? !ColorFilterImageView.isFilter ? getResources().getColor(R.color.menu_default) : getResources().getColor(R.color.black) : getResources().getColor(R.color.un_menu_default));
        image_me.setImageResource(i == 4 ? R.mipmap.nav_person_on : R.mipmap.nav_person_off);

        // Swaps the fragment after the menu has been restyled, so the tab highlight and the
        // content always show the same index.
        changeContent(i);
    }

    /**
     * 切换图片
     *
     * @param i
     */
    private void changeIamge(int i) {
        // Colors come from the theme's hex strings through Color.parseColor, which throws on a
        // malformed value. Icons load from Const.ThemeStyle plus the array entry. Because get(0)
        // through get(4) are read, both arrays need at least five entries.
        tv_news.setTextColor(i == 0 ? !ColorFilterImageView.isFilter ? Color.parseColor(themestylebean.sTextColor) : getResources().getColor(R.color.black) : Color.parseColor(themestylebean.textColor));
        imageLoader.displayImage(i == 0 ? Const.ThemeStyle + themestylebean.selectArray.get(0) : Const.ThemeStyle + themestylebean.unselectArray.get(0), image_news, options);
        tv_lives.setTextColor(i == 1 ? !ColorFilterImageView.isFilter ? Color.parseColor(themestylebean.sTextColor) : getResources().getColor(R.color.black) : Color.parseColor(themestylebean.textColor));
        imageLoader.displayImage(i == 1 ? Const.ThemeStyle + themestylebean.selectArray.get(1) : Const.ThemeStyle + themestylebean.unselectArray.get(1), image_live, options);
        tv_audio.setTextColor(i == 2 ? !ColorFilterImageView.isFilter ? Color.parseColor(themestylebean.sTextColor) : getResources().getColor(R.color.black) : Color.parseColor(themestylebean.textColor));
        imageLoader.displayImage(i == 2 ? Const.ThemeStyle + themestylebean.selectArray.get(2) : Const.ThemeStyle + themestylebean.unselectArray.get(2), image_audio, options);
        tv_interactive.setTextColor(i == 3 ? !ColorFilterImageView.isFilter ? Color.parseColor(themestylebean.sTextColor) : getResources().getColor(R.color.black) : Color.parseColor(themestylebean.textColor));
        imageLoader.displayImage(i == 3 ? Const.ThemeStyle + themestylebean.selectArray.get(3) : Const.ThemeStyle + themestylebean.unselectArray.get(3), image_interactive, options);
        tv_me.setTextColor(i == 4 ? !ColorFilterImageView.isFilter ? Color.parseColor(themestylebean.sTextColor) : getResources().getColor(R.color.black) : Color.parseColor(themestylebean.textColor));
        imageLoader.displayImage(i == 4 ? Const.ThemeStyle + themestylebean.selectArray.get(4) : Const.ThemeStyle + themestylebean.unselectArray.get(4), image_me, options);
        // Only the selected icon is enlarged and the other four are set back to the base size, so
        // the previously selected icon shrinks again. Example: image_width 40 and scanl 1.25 give
        // 50 px; with 45 and 1.1 the product 49.5 is truncated to 49.
        switch (i) {
            case 0:
                changeImageSize(image_news, (int) (image_width * scanl), (int) (image_height * scanl));
                changeImageSize(image_live, image_width, image_height);
                changeImageSize(image_audio, image_width, image_height);
                changeImageSize(image_interactive, image_width, image_height);
                changeImageSize(image_me, image_width, image_height);
                break;
            case 1:
                changeImageSize(image_news, image_width, image_height);
                changeImageSize(image_live, (int) (image_width * scanl), (int) (image_height * scanl));
                changeImageSize(image_audio, image_width, image_height);
                changeImageSize(image_interactive, image_width, image_height);
                changeImageSize(image_me, image_width, image_height);
                break;
            case 2:
                changeImageSize(image_news, image_width, image_height);
                changeImageSize(image_live, image_width, image_height);
                changeImageSize(image_audio, (int) (image_width * scanl), (int) (image_height * scanl));
                changeImageSize(image_interactive, image_width, image_height);
                changeImageSize(image_me, image_width, image_height);
                break;
            case 3:
                changeImageSize(image_news, image_width, image_height);
                changeImageSize(image_live, image_width, image_height);
                changeImageSize(image_audio, image_width, image_height);
                changeImageSize(image_interactive, (int) (image_width * scanl), (int) (image_height * scanl));
                changeImageSize(image_me, image_width, image_height);
                break;
            case 4:
                changeImageSize(image_news, image_width, image_height);
                changeImageSize(image_live, image_width, image_height);
                changeImageSize(image_audio, image_width, image_height);
                changeImageSize(image_interactive, image_width, image_height);
                changeImageSize(image_me, (int) (image_width * scanl), (int) (image_height * scanl));
                break;
        }
        changeContent(i);
    }


    @TargetApi(12)
    private void scaleAnim(View view, Float scale, boolean isUp) {
        view.animate().setDuration(100);
        view.animate().translationYBy(Utils.dip2px(this, 13) * (isUp ? -1 : 1));
        view.animate().translationXBy(Utils.dip2px(this, 13) * (isUp ? -1 : 1));

    }

    /**
     * 改变imageview大小
     *
     * @param imageView
     * @param width
     * @param height
     */
    public void changeImageSize(ImageView imageView, int width, int height) {
        // Changes the view's existing layout params in place and sets them back, which triggers a
        // new layout. Width and height are in pixels.
        ViewGroup.LayoutParams params2 = imageView.getLayoutParams();
        params2.width = width;
        params2.height = height;
        imageView.setLayoutParams(params2);
    }

    /**
     * 切换fragment
     *
     * @param i
     */
    private void changeContent(int i) {
        // Each fragment is created on first use and then kept, so returning to a tab reuses the
        // same instance. liveFragment.isShow is true only while tab 1 is shown and is cleared when
        // any other tab is chosen.
        switch (i) {
            case 0:
                if (indexFragment == null) {
                    indexFragment = new IndexFragment();
                }
                // 切换fragment
                switchContent(fragment, indexFragment);
                if (liveFragment != null) {
                    liveFragment.isShow = false;
                }
                break;

            case 1:
                // The listener is set only at creation. It routes the live fragment's full-screen
                // changes to changeSceen in this activity.
                if (liveFragment == null) {
                    liveFragment = new LiveFragment();
                    liveFragment.changeSceenListener = this;
                }
                if (liveFragment != null) {
                    liveFragment.isShow = true;
                }
                // 切换fragment
                switchContent(fragment, liveFragment);
                break;
            case 2:
                if (vodFragment == null) {
                    vodFragment = new VodFragment();
                }
                // 切换fragment
                switchContent(fragment, vodFragment);
                if (liveFragment != null) {
                    liveFragment.isShow = false;
                }
                break;
            case 3:
                if (interactiveFragment == null) {
                    interactiveFragment = new InteractiveFragment();
                }
                // 切换fragment
                switchContent(fragment, interactiveFragment);
                if (liveFragment != null) {
                    liveFragment.isShow = false;
                }
                break;
            case 4:
                if (meFragment == null) {
                    meFragment = new MeFragment();
                }
                // 切换fragment
                switchContent(fragment, meFragment);
                if (liveFragment != null) {
                    liveFragment.isShow = false;
                }
                break;
        }
    }

    @Override
    protected void initData() {
        // fragment starts as indexFragment because switchContent later moves from whatever
        // fragment holds.
        fragment = indexFragment = new IndexFragment();
        themestylebean = MyApplication.themestylebean;
        if (themestylebean != null)
            scanl = Float.parseFloat(themestylebean.selectScale);
        // Measured here before changeIamge runs below, so the stored size is the icon's unscaled
        // size.
        image_width = WidgetController.getWidth(image_news);
        image_height = WidgetController.getHeight(image_news);
        if (themestylebean != null) {
            if (!TextUtils.isEmpty(themestylebean.bottom)) {
                imageLoader.displayImage(Const.ThemeStyle + themestylebean.bottom, image_index_bottom_bg, options);
            }
            if (themestylebean != null && themestylebean.selectArray != null && themestylebean.selectArray.size() > 0
                    && themestylebean.unselectArray != null && themestylebean.unselectArray.size() > 0)
                changeIamge(0);
        } else {
            changeMenu(0);
        }
        // Places the first fragment into the R.id.content container. Later tab changes go through
        // switchContent.
        changeContent(fragment, R.id.content);
        if (versionBean != null) {
            VersionUtil.getInstance().compareVersionAndUpdate(this, versionBean, mhandle);
        }
        // The version bean comes from the launching intent's "version" extra. VersionUtil receives
        // mhandle, through which message 1000 can later close the app on a forced update.
        versionBean = (AppVersionBean) getIntent().getSerializableExtra("version");
        VersionUtil.getInstance().compareVersionAndUpdate(this, versionBean, mhandle);
        String pushData = getIntent().getStringExtra("pushdata");
        // When the push payload passes JsonUtils.checkStringIsNull, it is handed to
        // BannerRedirectUtils, which opens the matching screen.
        if (JsonUtils.checkStringIsNull(pushData)) {
            BannerRedirectUtils.pushData(this, pushData);
        }
        // The launching intent is checked for a city now; later requests arrive through the
        // broadcast registered next, which onDestroy unregisters.
        openCity(getIntent());
        registerReceiver(cityReceiver, new IntentFilter("com.android.lichee.city"));
    }

    // ================================================摇一摇清理缓存==============================================/

    private static final int SHAKE = 3021;

    /**
     * The vibrator runs for 500 ms per shake, and the SHAKE handler case cancels it about 100 ms
     * later.
     */
    private Vibrator mVibrator;
    private ShakeListener mShakeListener;
    /**
     * 清理动画播放次数
     */
    private int num;

    /**
     * 动画
     */
    private AnimationDrawable _anim;

    /**
     * Written by the worker thread in clearCache and read by the toast when the cleanup animation
     * ends, about 2 to 6 seconds later.
     */
    private String clearCount;


    /**
     * 是否正在摇一摇
     */
    private boolean isShaking;


    /**
     * 摇一摇清理缓存
     */
    private void clearCache() {
        // Runs the disk work off the main thread. The message is built before the files are
        // deleted, so it reports how much was freed.
        new Thread() {
            @Override
            public void run() {
                Utils.getFileSizes(getCacheDir());
                long i = Utils.getFileSizes(getCacheDir());
                clearCount = getString(R.string.clear_success) + Utils.formetFileSize(i) + "缓存!";
                Utils.deleteFolderFile(getCacheDir().getPath(), false);
            }
        }.start();

    }

    /**
     * Overlay view for the cleanup animation; hidden again with GONE when the animation ends.
     */
    private ImageView imageview;

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void startClearCacheAnim() {
        // A non-zero num makes onShake ignore shakes until the animation resets num to 0.
        num++;
        imageview.setVisibility(View.VISIBLE);
        // j is 0 to 9; the values 0 to 5 (six of ten) pick the sliding animation and 6 to 9 pick
        // the full-screen one.
        int j = (int) (Math.random() * 10);
        if (j <= 5) {
            // The sliding image sits above the bottom menu, at its natural size.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ABOVE, menu_layout.getId());
            imageview.setLayoutParams(layoutParams);

            imageview.setImageResource(R.drawable.clearcache_1);
            int size = Utils.getSize(imageview, 0);
            _anim = (AnimationDrawable) imageview.getDrawable();
            _anim.start();
            //左到右
            TranslateAnimation trans = new TranslateAnimation(-size, MyApplication.width, 0, 0);
            trans.setDuration(2000);
            //右到左
            TranslateAnimation trans1 = new TranslateAnimation(MyApplication.width, -size, 0, 0);
            trans1.setDuration(2000);

            // Each listener starts the other animation, making a ping-pong: left-to-right ends and
            // starts right-to-left with scaleX -1 (mirrored), and that one starts left-to-right
            // again with scaleX 1. Trace: num is 1 after the increment above, 2 after the first
            // pass, 3 after the second, and the third pass ends with the toast and num reset to 0.
            trans.setAnimationListener(new TransAnim(imageview, trans1, -1));
            trans1.setAnimationListener(new TransAnim(imageview, trans, 1));

            imageview.startAnimation(trans);

        } else {
            // Full-screen variant: plays the frame animation once, and a fixed 3600 ms delay then
            // hides the overlay, resets num and shows the result.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            imageview.setLayoutParams(layoutParams);
            imageview.setImageResource(R.drawable.clearcache_2);
            imageview.setLayoutParams(layoutParams);
            _anim = (AnimationDrawable) imageview.getDrawable();
            _anim.setOneShot(true);
            _anim.start();
            imageview.postDelayed(new Runnable() {

                @Override
                public void run() {
                    num = 0;
                    imageview.setVisibility(View.GONE);
                    ToastUtils.showToast(getApplicationContext(), clearCount, Gravity.CENTER);
                }
            }, 3600);
        }

    }

    /**
     * Listener that chains one leg of the sliding animation to the next; num counts the passes,
     * shared with the enclosing activity.
     */
    class TransAnim implements Animation.AnimationListener {

        ImageView imageView;
        TranslateAnimation trans;
        /**
         * 1 or -1, applied as the view's horizontal scale so the image faces the way the next pass
         * moves.
         */
        int scaleX;

        public TransAnim(ImageView imageView, TranslateAnimation trans, int
                scaleX) {
            super();
            this.imageView = imageView;
            this.trans = trans;
            this.scaleX = scaleX;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Continues while fewer than three passes have run; the third end shows the toast,
            // clears num and hides the view.
            if (num < 3) {
                num++;
                imageView.setScaleX(scaleX);
                imageView.startAnimation(trans);
            } else {
                ToastUtils.showToast(getApplicationContext(), clearCount, Gravity.CENTER);
                num = 0;
                imageView.setVisibility(View.GONE);
            }
        }
    }


    @Override
    protected void onStart() {
        // The trace calls bracket super.onStart so the timing covers the base class's work.
        ActivityInfo.onStartTrace(getClass().getName());
        super.onStart();
        ActivityInfo.endStartTrace(getClass().getName());
    }

    @Override
    protected void onStop() {
        ActivityInfo.stopActivity();
        super.onStop();
    }

    //========================================城市=============================================================/

    private BroadcastReceiver cityReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts with the city action are handled the same way as the launch intent.
            openCity(intent);
        }
    };

    private void openCity(Intent intent) {
        try {
            // The extra "param" holds the city name, URL-encoded with Uri.encode before it goes
            // into the web page's query. Exceptions, such as a null intent, are caught and
            // ignored, so a bad request just opens nothing.
            String city = intent.getStringExtra("param");
            if (JsonUtils.checkStringIsNull(city)) {
                startActivity(new Intent(this, WebContentActivity.class)
                        .putExtra("url", "http://www.portal.example/app/city/list.html?num=0&city=" + Uri.encode(city)));
            }
        } catch (Exception e) {
        }
    }


    @Override
    public void onBackPressed() {
        //Free 全屏时处理 其他时候在activity同步处理下
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        // Live full screen is left through the fragment, which reports back through changeSceen to
        // show the menu again.
        if (isFullSceen) {
            if (liveFragment != null) {
                liveFragment.changeScreen(false);
                liveFragment.changefull();
            }
        } else {
            if (indexFragment != null && indexFragment.onBackPressed()) {
                return;
            }
            if (vodFragment != null && vodFragment.onBackPressed()) {
                return;
            }
            // Two presses within 2000 ms exit and clear the cache. Example: a press at t=0 shows
            // the toast and stores time; a press at 1500 ms exits; a press at 2500 ms would toast
            // again and restart the window. time starts at 0, so the first press always toasts.
            if (System.currentTimeMillis() - time < 2000) {
                isLanuching = false;
                MyApplication.exitAndClearCache(this, false);
            } else {
                time = System.currentTimeMillis();
                Toast.makeText(this, R.string.doubleclickexit, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Time of the last back press that showed the exit toast, in milliseconds.
     */
    private long time;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isLanuching = false;
        // Both receivers registered in initData and initListener are released here.
        unregisterReceiver(cityReceiver);
        unregisterReceiver(netChangeReceiver);
        GSYVideoManager.releaseAllVideos();
        // Purging the queue stops the delayed messages 500 and SHAKE from running after this
        // activity is gone. The static handler is cleared only if no newer instance has replaced
        // it.
        if (ownHandle != null) {
            ownHandle.removeCallbacksAndMessages(null);
            if (mhandle == ownHandle) {
                mhandle = null;
            }
        }
    }


    /**
     * When MyApplication.checkPermession returns true, the settings screen opens right away.
     * Request code 102 is the one handled in onRequestPermissionsResult, which also leads to
     * openGps.
     */
    public void checkPermissionAndGps() {
        // 判断权限
        if (MyApplication.checkPermession(this, Const.PERMESSION_LOCATION, 102)) {
            openGps();
        }
    }

    /**
     * 打开gps
     */
    private void openGps() {
        // Request code 2011 is matched in onActivityResult to restart LocalService if GPS is now
        // on.
        startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 2011);
    }

    /**
     * 权限回调
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Case 102 requires the first two results granted before opening the GPS settings. Case
        // 103 opens the scanner when the first result is granted.
        if (grantResults != null && grantResults.length > 0) {
            switch (requestCode) {
                case 102:// 定位权限
                    // 允许
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED
                            && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                        // 打开gps
                        openGps();
                    }
                    break;
                case 103:
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        startActivity(new Intent(this, CaptureActivity.class));
                    }
                    break;
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Coming back from the location settings screen lands in this canceled branch. If the GPS
        // provider is now enabled, LocalService is stopped and started again so it picks up GPS.
        if (resultCode == RESULT_CANCELED) {
            if (requestCode == 2011) {
                // 如果用户返回后开启了gps, 则重新启动服务
                LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

                    Intent serviceIntent = new Intent(this, LocalService.class);
                    // 重启服务
                    stopService(serviceIntent);
                    startService(serviceIntent);
                }
            }
            return;
        }
        // Only RESULT_OK goes on: request 1001 rebuilds the home tab as message 13106 does, and
        // any other request is forwarded to the visible fragment. Other result codes return
        // without calling super.
        switch (resultCode) {
            case RESULT_OK:
                if (requestCode == 1001) {
                    if (themestylebean == null || themestylebean.selectArray == null || themestylebean.selectArray.size() <= 0
                            || themestylebean.unselectArray == null || themestylebean.unselectArray.size() <= 0) {
                        changeMenu(0);
                    } else {
                        changeIamge(0);
                    }
                    indexFragment = null;
                    indexFragment = new IndexFragment();
                    // 切换fragment
                    switchContent(fragment, indexFragment);
                } else if (fragment != null) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
                break;
            default:
                return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void changeSceen(boolean isFull) {
        // isFullSceen is read by onBackPressed. The bottom menu and its background image are
        // hidden together so the video fills the screen.
        this.isFullSceen = isFull;
        if (isFull) {
            menu_layout.setVisibility(View.GONE);
            image_index_bottom_bg.setVisibility(View.GONE);
        } else {
            menu_layout.setVisibility(View.VISIBLE);
            image_index_bottom_bg.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onResume() {
        ActivityInfo.resumeActivity(getClass().getName(), getClass().getSuperclass().getName());
        super.onResume();
        // Shakes are blocked while paused (onPause sets isShaking) and re-enabled here; this also
        // clears a flag left set if the activity paused mid-shake.
        isShaking = false;
        // Analytics session tracking starts here and ends in onPause.
        MobclickAgent.onResume(this);
        ActivityInfo.endResumeTrace(getClass().getName());
    }

    @Override
    protected void onPause() {
        ActivityInfo.pauseActivity(this.getClass().getName());
        super.onPause();
        isShaking = true;
        MobclickAgent.onPause(this);
    }

    @Override
    public void finish() {
        // The finish trace is recorded after super.finish has run.
        super.finish();
        ActivityInfo.finishActivity(getClass().getName());
    }
}
