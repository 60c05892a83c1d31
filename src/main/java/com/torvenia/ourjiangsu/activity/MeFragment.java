/*
 * Builds the profile tab: it inflates the layout, wires one click listener that routes each row to
 * its screen, runs an endless scale animation on the background image, and fills the header from
 * the user held in MyApplication. The header is refreshed in three cases: once during view
 * creation, when a message reaches the static handler set up in updata, and when a request-5000
 * result comes back OK. onDestroyView stops the animation and the handler so nothing keeps running
 * against released views.
 */
package com.torvenia.ourjiangsu.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.devlib.base.BaseFragment;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.activity.comment.WebContentActivity;
import com.torvenia.ourjiangsu.activity.me.CollectActivty;
import com.torvenia.ourjiangsu.activity.me.EditInforActivity;
import com.torvenia.ourjiangsu.activity.me.FeedbackActivity;
import com.torvenia.ourjiangsu.activity.me.SettingActivity;
import com.torvenia.ourjiangsu.activity.me.ViewHistoryActivty;
import com.torvenia.ourjiangsu.activity.me.model.ConstData;
import com.torvenia.ourjiangsu.activity.me.model.UserInforBean;
import com.torvenia.ourjiangsu.application.MyApplication;
import com.torvenia.ourjiangsu.util.LayoutParamsUtils;
import com.torvenia.ourjiangsu.views.BorderImager;

import java.util.Random;

@Instrumented
public class MeFragment extends BaseFragment {
    private RelativeLayout rl_top;
    private ImageView person_bg;
    private BorderImager ic_header;
    private TextView nickname;
    /**
     * Static so other screens can post to it; it holds the newest instance's handler, or null once
     * that view is destroyed.
     */
    public static Handler mhandle;
    /**
     * The handler this instance created, kept so onDestroyView clears only its own registration.
     */
    private Handler ownHandle;
    private AnimatorSet bgAnimator;
    private UserInforBean userInforBean;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.me_fragment, container, false);
        // initView must run first, because initListener animates person_bg and initData loads into
        // it and into the header views.
        initView(view);
        initListener();
        initData();
        return view;
    }

    private void initView(View view) {
        rl_top = getView(view, R.id.rl_top);
        person_bg = getView(view, R.id.person_bg);
        ic_header = getView(view, R.id.ic_header);
        onClik(getView(view, R.id.rl_header));
        nickname = getView(view, R.id.nickname);
        onClik(nickname);
        onClik(getView(view, R.id.rl_history));
        onClik(getView(view, R.id.rl_collect));
        onClik(getView(view, R.id.rl_setting));
        onClik(getView(view, R.id.rl_feedback));
        onClik(getView(view, R.id.rl_about));
    }

    private void initListener() {
        AnimatorSet set = new AnimatorSet();
        // Each axis goes 1 to 1.4 and back to 1 per cycle. The set's 12000 ms duration applies to
        // each animator, so the image swells and shrinks over 12 s and repeats without end.
        ObjectAnimator animator_x = ObjectAnimator.ofFloat(person_bg, "scaleX", 1f, 1.4f, 1f);
        animator_x.setRepeatCount(ObjectAnimator.INFINITE);
        ObjectAnimator animator_y = ObjectAnimator.ofFloat(person_bg, "scaleY", 1f, 1.4f, 1f);
        animator_y.setRepeatCount(ObjectAnimator.INFINITE);
        set.setDuration(12000);
        set.play(animator_x).with(animator_y);
        set.start();
        // Kept so onDestroyView can cancel the endless animation.
        bgAnimator = set;
    }

    private void initData() {
        // Guards against nextInt(0), which throws for a zero bound. With three banners, nextInt(3)
        // picks index 0, 1 or 2 at random.
        if (MyApplication.UserCenterBannerImage != null && !MyApplication.UserCenterBannerImage.isEmpty()) {
            int count = MyApplication.UserCenterBannerImage.size();
            int i = new Random().nextInt(count);
            imageLoader.displayImage(MyApplication.UserCenterBannerImage.get(i).Photo_m, person_bg);
        }
        RelativeLayout.LayoutParams parms = LayoutParamsUtils.getParams(person_bg, 462, 750);
        person_bg.setLayoutParams(parms);
        // updata registers the refresh handler, then initUserinfo fills the header from the
        // current user once.
        updata();
        initUserinfo();
    }

    private void onClik(View view) {
        // Every row shares one listener body that dispatches on the clicked view's id; an id
        // without a case does nothing.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, MeFragment.class);
                switch (v.getId()) {
                    case R.id.rl_header:
                    // Header and nickname share a case. Editing, like the collection list, opens
                    // only when MyApplication.isLogin returns true, while history, settings,
                    // feedback and about open without that check.
                    case R.id.nickname:
                        if (MyApplication.isLogin(getActivity())) {
                            startActivity(new Intent(getActivity(), EditInforActivity.class));
                        }
                        break;
                    case R.id.rl_history:
                        startActivity(new Intent(getActivity(), ViewHistoryActivty.class));
                        break;
                    case R.id.rl_collect:
                        if (MyApplication.isLogin(getActivity())) {
                            startActivity(new Intent(getActivity(), CollectActivty.class));
                        }
                        break;
                    case R.id.rl_setting:
                        startActivity(new Intent(getContext(), SettingActivity.class));
                        break;
                    case R.id.rl_feedback:
                        startActivity(new Intent(getContext(), FeedbackActivity.class));
                        break;
                    case R.id.rl_about:
                        // The web screen gets the about-page address and showShare set to false.
                        startActivity(new Intent(getActivity(), WebContentActivity.class)
                                .putExtra("showShare", false)
                                .putExtra("url", "http://www.app-portal.example/app/about/"));
                        break;
                }
            }
        });
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onDestroyView() {
        if (bgAnimator != null) {
            // The animation repeats forever, so without this cancel it keeps driving person_bg
            // after the view is gone.
            bgAnimator.cancel();
            bgAnimator = null;
        }
        if (ownHandle != null) {
            // Drops queued refresh messages so none reach initUserinfo after the views are
            // released.
            ownHandle.removeCallbacksAndMessages(null);
            // Another instance may already have replaced the static handler, so it is cleared only
            // if it is still this one.
            if (mhandle == ownHandle) {
                mhandle = null;
            }
            ownHandle = null;
        }
        super.onDestroyView();
    }

    private void changeStatusBarColor(boolean isMe) {
        // Window.setStatusBarColor exists only from API 21, so older versions are left unchanged.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getActivity().getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    private void updata() {
        // Replaces the shared static handler each time the view is created. It is built on the
        // main thread, so initUserinfo can touch views. Senders use what ConstData.UPUSERINFOR
        // to ask for a refresh.
        mhandle = ownHandle = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == ConstData.UPUSERINFOR) {
                    initUserinfo();
                }
            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Non-OK results return early, so super.onActivityResult runs only for RESULT_OK, and of
        // those only request code 5000 refreshes the header.
        if(resultCode != Activity.RESULT_OK)
            return;
        switch (requestCode){
            case 5000:
                initUserinfo();
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initUserinfo() {
        // Re-reads MyApplication.userBean on every call, so a refresh shows whatever the shared
        // user now holds.
        userInforBean = MyApplication.userBean;
        if (userInforBean != null) {
            // A null or empty truename shows the no_write string. An empty head_pic leaves the
            // current header image as it is.
            nickname.setText(!TextUtils.isEmpty(userInforBean.truename) ?
                    userInforBean.truename : getString(R.string.no_write));
            if (!TextUtils.isEmpty(userInforBean.head_pic)) {
                imageLoader.displayImage(MyApplication.userBean.head_pic, ic_header);
            }
        } else {
            // With no user, the bundled default avatar and the login prompt text are shown.
            ic_header.setImageBitmap(BitmapFactoryInstrumentation.decodeResource(getResources(), R.mipmap.headpic_default));
            nickname.setText(getString(R.string.login));
        }
    }
}
