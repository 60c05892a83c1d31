/*
 * Runs the login screen: a tab strip over a two-page pager (password login and registration), a
 * pulsing banner image, a consent line with two tappable document titles, and buttons for logging
 * in through a social platform. A social sign-in runs in two stages: thirdLogin gets the
 * platform's user id, avatar and name, then openLogin sends them to MeBiz. If the returned user
 * has no phone number, BindingActivity is opened for result, and a RESULT_OK answer closes this
 * screen. On other successes MeFragment's handler is asked to refresh the user info before the
 * screen closes.
 */
package com.torvenia.ourjiangsu.activity.me;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.android.devlib.listener.OnHttpRequestListener;
import com.android.devlib.util.ToastUtils;
import com.android.devlib.util.Utils;
import com.androidkun.xtablayout.XTabLayout;
import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.activity.MeFragment;
import com.torvenia.ourjiangsu.activity.comment.WebContentActivity;
import com.torvenia.ourjiangsu.activity.me.model.ConstData;
import com.torvenia.ourjiangsu.activity.me.model.MeBiz;
import com.torvenia.ourjiangsu.activity.me.model.UserInforBean;
import com.torvenia.ourjiangsu.application.MyApplication;
import com.torvenia.ourjiangsu.base.BaseCompatActivity;
import com.torvenia.ourjiangsu.util.LayoutParamsUtils;
import com.torvenia.ourjiangsu.util.LoginUtil;
import com.torvenia.ourjiangsu.views.ColorFilterImageView;
import com.torvenia.ourjiangsu.views.SpanTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

@Instrumented
public class LoginActivity extends BaseCompatActivity {

    /**
     * Public, unlike the other views; initData fills its two tabs and links it to the pager.
     */
    public XTabLayout mTabLayout;
    private ViewPager viewpager;
    private MeAdapter adapter;
    private ImageView top_image;
    private SpanTextView tv_content;
    private LinearLayout ll_bottom;
    private RelativeLayout rl_pri;
    /**
     * Kept as a field only so onDestroy can cancel the endlessly repeating banner animation.
     */
    private AnimatorSet animSet;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        com.welvilio.agent.android.harvest.ActivityInfo.startTraceActivity(this.getClass().getName());
            // Set before super.onCreate, so the flag is already in place while the base class sets
            // up the activity.
            isImageTranslucentTheme = true;
        super.onCreate(savedInstanceState);
        com.welvilio.agent.android.harvest.ActivityInfo.endTraceActivity(this.getClass().getName());

    }


    @Override
    protected void initViews() {

        rl_pri = getView(R.id.rl_pri);
        ll_bottom = getView(R.id.ll_bottom);
        mTabLayout = getView(R.id.tabs);
        viewpager = getView(R.id.viewpager);
        top_image = getView(R.id.top_image);
        tv_content = (SpanTextView) findViewById(R.id.tv_content);

    }

    @Override
    protected void initListener() {
        startAnimator();
        // The spans come from createSpanTexts; only its two ClickSpanModel entries are meant to
        // react to taps.
        tv_content.setText(createSpanTexts(), new SpanTextView.SpanClickListener() {

            @Override
            public void OnClickListener(int pos) {
                // Cases 1 and 3 match the indices of the two clickable entries in createSpanTexts
                // (privacy policy at 1, service agreement at 3); taps at any other index are
                // ignored.
                switch (pos) {
                    case 1:
                        startActivity(new Intent(LoginActivity.this, WebContentActivity.class).putExtra("url", "http://www.newsportal.example/app/info/privacy.html"));
                        break;
                    case 3:
                        startActivity(new Intent(LoginActivity.this, WebContentActivity.class).putExtra("url", "http://www.newsportal.example/app/info/agreement.html"));
                        break;

                    default:
                        break;
                }
            }
        });

        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                CrashTrail.getInstance().onPageSelectedEnter(position, LoginActivity.class);
                // Only the login page (position 0) shows the bottom row and the privacy line.
                // INVISIBLE rather than GONE keeps their space, so the layout does not shift when
                // the user swipes to registration.
                ll_bottom.setVisibility(position==0?View.VISIBLE:View.INVISIBLE);
                rl_pri.setVisibility(position==0?View.VISIBLE:View.INVISIBLE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Makes the banner breathe by scaling both axes from 1 to 1.4 and back, forever.
     */
    private void startAnimator() {
        animSet = new AnimatorSet(); // 组合动画
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(top_image, "scaleX",
                 1f, 1.4f, 1f);
        scaleX.setRepeatCount(ValueAnimator.INFINITE);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(top_image, "scaleY",
                 1f, 1.4f, 1f);
        scaleY.setRepeatCount(ValueAnimator.INFINITE);

        // 组合动画
        animSet.setDuration(3 * 4000);
        animSet.play(scaleX).with(scaleY);

        animSet.start();

    }

    /**
     * Builds the consent sentence in display order: plain text, clickable privacy-policy title,
     * plain "and", clickable agreement title. The order fixes the indices that the click listener
     * in initListener checks.
     */
    private List<SpanTextView.BaseSpanModel> createSpanTexts() {
        List<SpanTextView.BaseSpanModel> datas = new ArrayList<>();
        SpanTextView.TextSpanModel spanModel = new SpanTextView.TextSpanModel();
        spanModel.setContent("登录即代表同意本应用");
        datas.add(spanModel);

        SpanTextView.ClickSpanModel spanModel1 = new SpanTextView.ClickSpanModel();
        spanModel1.setContent("《隐私政策》");
        datas.add(spanModel1);

        SpanTextView.TextSpanModel spanModel2 = new SpanTextView.TextSpanModel();
        spanModel2.setContent("和");
        datas.add(spanModel2);

        SpanTextView.ClickSpanModel spanModel3 = new SpanTextView.ClickSpanModel();
        spanModel3.setContent("《软件许可及用户服务协议》");
        datas.add(spanModel3);


        return datas;
    }

    @Override
    protected void initData() {

        // When ColorFilterImageView.isFilter is set the indicator is black instead of the theme
        // color, in line with the grey styling applied elsewhere under that flag.
        mTabLayout.setSelectedTabIndicatorColor(ColorFilterImageView.isFilter ? getResources().getColor(R.color.black)
                : getResources().getColor(R.color.theme_color));
        mTabLayout.addTab(mTabLayout.newTab().setText(getString(R.string.login)));
        mTabLayout.addTab(mTabLayout.newTab().setText(getString(R.string.regist)));
         adapter = new MeAdapter(this, getSupportFragmentManager());
        viewpager.setAdapter(adapter);
        mTabLayout.setupWithViewPager(viewpager);
        // Tab titles come from the adapter's getPageTitle, which gives the same two strings as the
        // tabs added above.
        mTabLayout.setTabsFromPagerAdapter(adapter);
        RelativeLayout.LayoutParams param = LayoutParamsUtils.getParams(top_image, 462, 750);
        top_image.setLayoutParams(param);
        // The empty check matters because Random.nextInt(0) throws. With 3 banner entries,
        // nextInt(3) picks index 0, 1 or 2, so a different photo may show on each visit.
        if (MyApplication.UserCenterBannerImage != null && !MyApplication.UserCenterBannerImage.isEmpty()) {
            int max = MyApplication.UserCenterBannerImage.size();
            Random random = new Random();
            int rand = random.nextInt(max);
            imageLoader.displayImage(MyApplication.UserCenterBannerImage.get(rand).Photo_m, top_image);
        }

    }


    @Override
    public int getContentView() {
        return R.layout.activity_login;
    }

    /**
     * Each social button checks connectivity before starting a sign-in; without a network only a
     * short toast is shown. The second argument of thirdLogin is the account type that is sent to
     * the server: 2, 1 and 3 for the three platforms.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.onBack:
                onBackPressed();
                break;
            case R.id.third_qq:
                if (LoginUtil.isNetworkAvailable(LoginActivity.this))
                    thirdLogin(QQ.NAME, 2);
                else
                    Toast.makeText(getApplicationContext(), R.string.no_net, Toast.LENGTH_SHORT).show();
                break;
            case R.id.third_sina:
                if (LoginUtil.isNetworkAvailable(LoginActivity.this))
                    thirdLogin(SinaWeibo.NAME, 1);
                else
                    Toast.makeText(getApplicationContext(), R.string.no_net, Toast.LENGTH_SHORT).show();
                break;
            case R.id.third_wechat:
                if (LoginUtil.isNetworkAvailable(LoginActivity.this))
                    thirdLogin(Wechat.NAME, 3);
                else
                    Toast.makeText(getApplicationContext(), R.string.no_net, Toast.LENGTH_SHORT).show();
                break;
        }
    }


    /**
     * accountType is final because the anonymous listener reads it later, when it calls openLogin.
     */
    private void thirdLogin(String platformName, final int accountType) {
        showLoading(LoginActivity.this, R.string.logining);
        LoginUtil.getInstance().otherLogin(platformName, new LoginUtil.OnLoginListener() {

            @Override
            public void onLogin(Platform platform, int action) {
                dismissLoading();
                // An action of 0 means the platform sign-in failed; anything else is taken as
                // success.
                if (action == 0) {
                    Toast.makeText(getApplicationContext(), getString(R.string.third_login_error), Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    if (platform != null && platform.getDb() != null) {
                        String account = platform.getDb().getUserId();
                        String headImg = platform.getDb().getUserIcon();
                        String nickName = platform.getDb().getUserName();
                        // Nicknames are cut to their first 8 characters, so a 10-character name
                        // keeps characters 0–7.
                        if (nickName.length() > 8) {
                            nickName = nickName.substring(0, 8);
                        }
                        openLogin(account, headImg, nickName, accountType);
                    } else {
                        // A null platform or user store ends the attempt quietly, with no message.
                        dismissLoading();
                    }
                }

            }

        });
    }

    /**
     * Second stage of social sign-in: registers or logs in the platform account with the server
     * through MeBiz. A loading dialog is shown again here, since thirdLogin dismissed its own one.
     */
    private void openLogin(String account, String headImg, String nickName, int accountType) {
        Utils.hideSoftKeyboard(this);
        showLoading(this, R.string.logining);
        MeBiz.getInstance().obtainThirdLogin(this, account, headImg, nickName, accountType, new OnHttpRequestListener<UserInforBean>() {

            @Override
            public void onResult(int resultCode, String message, UserInforBean result) {
                dismissLoading();
                // A resultCode of 0 means success. A success with a null result only removes the
                // loading dialog.
                if (resultCode == 0) {
                    if (result != null) {
                        if (TextUtils.isEmpty(result.phone)) {
                            // 未绑定手机
                            BindingActivity.uid = result.uid;
                            Utils.saveData(LoginActivity.this, "uid", "");
                            Intent intent = new Intent(LoginActivity.this, BindingActivity.class);
                            // 1314 is the request code that onActivityResult checks before closing
                            // this screen.
                            startActivityForResult(intent, 1314);
                        } else {
                            // MeFragment may not exist, so its static handler is null-checked
                            // before it is asked to reload the user info.
                            if (MeFragment.mhandle != null) {
                                Message msg1 = new Message();
                                msg1.what = ConstData.UPUSERINFOR;
                                MeFragment.mhandle.sendMessage(msg1);
                            }
                            onBackPressed();
                        }

                    }
                } else {
                    ToastUtils.showToast(LoginActivity.this, message);
                }
            }
        });

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed child screens leave the login screen open.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1314:
                onBackPressed();
                break;
        }
    }

    @Override
    public void finish() {
        // The finish is reported to the monitoring agent only after the activity has really
        // finished.
        super.finish();
        ActivityInfo.finishActivity(this.getClass().getName());
    }

    /**
     * Pages are made on demand: position 0 gives LoginFragment and any other position gives
     * RegistFragment.
     */
    public class MeAdapter extends FragmentStatePagerAdapter {

        private Context context;

        public MeAdapter(Context context, FragmentManager fm) {
            super(fm);
            this.context = context;
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return new LoginFragment();
            } else {
                return new RegistFragment();
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return position == 0 ? context.getString(R.string.login) : context.getString(R.string.regist);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE tells the pager that every page is stale whenever the adapter is
            // notified, so it rebuilds both fragments and keeps none.
            return POSITION_NONE;
        }
    }

    @Override
    public void onPause() {
        com.welvilio.agent.android.harvest.ActivityInfo.pauseActivity(this.getClass().getName());
        super.onPause();
    }

    @Override
    public void onResume() {
        // Resume tracing is wrapped around super.onResume, with the class names written out in
        // full.
        com.welvilio.agent.android.harvest.ActivityInfo.resumeActivity("com.torvenia.ourjiangsu.activity.me.LoginActivity", "com.torvenia.ourjiangsu.base.BaseCompatActivity");
        super.onResume();
        com.welvilio.agent.android.harvest.ActivityInfo.endResumeTrace("com.torvenia.ourjiangsu.activity.me.LoginActivity");
    }

    @Override
    public void onStart() {
        com.welvilio.agent.android.harvest.ActivityInfo.onStartTrace(this.getClass().getSimpleName());
        super.onStart();
        com.welvilio.agent.android.harvest.ActivityInfo.endStartTrace(this.getClass().getSimpleName());
    }

    @Override
    public void onStop() {
        super.onStop();
        com.welvilio.agent.android.harvest.ActivityInfo.stopActivity();
    }

    @Override
    public void onDestroy() {
        // The animation repeats forever, so it is cancelled here to stop it from driving the
        // banner view after the activity is gone.
        if (animSet != null) {
            animSet.cancel();
        }
        super.onDestroy();
    }

}
