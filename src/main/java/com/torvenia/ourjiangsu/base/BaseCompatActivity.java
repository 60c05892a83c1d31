/*
 * Gives each screen one start-up order in onCreate: screen size and image options are prepared
 * first, getContentView() is read before the window flag and the layout are applied, and only then
 * do the three init hooks run. One dialog field is shared by showLoading and dismissLoading, and
 * each call replaces whatever dialog is still up. Fragment pages share one container whose id
 * changeContent records for later switchContent calls. A flag ties the receiver's unregistering in
 * onDestroy to its registering.
 */
package com.torvenia.ourjiangsu.base;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import com.android.devlib.application.BaseApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.service.NetChangeReceiver;
import com.welvilio.agent.android.harvest.crash.CrashTrail;

/**
 * Base of the app's screens: sets the layout from getContentView(), then runs initViews,
 * initListener and initData; holds the image loader, the loading dialog, fragment switching and
 * the network-change hook. The screens trace their own lifecycle for the agent.
 */
public abstract class BaseCompatActivity extends AppCompatActivity implements View.OnClickListener {

    public DisplayImageOptions options;

    public ImageLoader imageLoader = ImageLoader.getInstance();

    /** Set before the layout is set (in onCreate or getContentView): the screen draws under a translucent status bar. */
    protected boolean isImageTranslucentTheme;

    /**
     * The loading dialog now shown, or null; showLoading dismisses it before replacing it, so at
     * most one is up.
     */
    Dialog dialog;

    /**
     * Container id last given to changeContent; it stays 0 until changeContent runs, and the
     * two-argument switchContent relies on it.
     */
    public int contentId;

    public Fragment fragment;

    /**
     * Lets onDestroy unregister only a receiver that was registered, since unregistering one that
     * was not throws IllegalArgumentException.
     */
    private boolean isRegisterNetChangeReceiver;

    /** Forwards each network-change broadcast to netChangeResult(), once registerNetChangeReceiver() ran. */
    public BroadcastReceiver netChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            netChangeResult();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseApplication.getScreenSize(this);
        options = BaseApplication.initDisplayImageOptions(this);

        // getContentView runs before the flag check, so a subclass may set isImageTranslucentTheme
        // inside it and still have the flag added before setContentView.
        int id = getContentView();
        if (isImageTranslucentTheme) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // A subclass returning 0 gets no layout set here.
        if (id != 0) {
            setContentView(id);
        }

        // The hooks run after the layout is set, so initViews can find views and initListener can
        // wire them before initData loads content.
        initViews();
        initListener();
        initData();
    }

    public abstract int getContentView();

    protected abstract void initViews();

    protected abstract void initListener();

    protected abstract void initData();

    // 与findviewbyid等效
    @SuppressWarnings("unchecked")
    protected <T extends View> T getView(int id) {
        return (T) findViewById(id);
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T getView(View view, int id) {
        return (T) view.findViewById(id);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.enteranim, R.anim.exitanim);
    }

    public void onBack(View v) {
        onBackPressed();
    }

    protected void closeDialog(Dialog dialog) {
        if (dialog != null) {
            dialog.cancel();
        }
    }

    protected Dialog initDialog(Context mContext, String msg) {
        // ProgressDialog.show already displays the dialog; the back key can cancel it, a touch
        // outside cannot.
        Dialog dialog = ProgressDialog.show(mContext, null, msg);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public void showLoading(Context context, int id) {
        showLoading(context, getString(id), true);
    }

    public void showLoading(Context context, String msg, boolean showLoadingDialog) {
        // A finishing screen opens no new dialog, but the hiding branch (showLoadingDialog false)
        // still runs.
        if (isFinishing() && showLoadingDialog) {
            return;
        }
        if (showLoadingDialog) {
            if (dialog != null) {
                dialog.dismiss();
            }
            dialog = initDialog(context, msg);
        } else {
            if (dialog != null) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    public void dismissLoading() {
        // The null context and message are never read when showLoadingDialog is false.
        showLoading(null, null, false);
    }

    /** Puts fragment into the container contentId, which the two-argument switchContent then uses. */
    public void changeContent(Fragment fragment, int contentId) {
        // contentId is stored even when the screen is finishing and no transaction runs.
        this.contentId = contentId;
        if (!isFinishing()) {
            // commitAllowingStateLoss lets the replace go through after the state has been saved
            // instead of throwing; such a change can be lost when the state is restored.
            getSupportFragmentManager().beginTransaction().replace(contentId, fragment).commitAllowingStateLoss();
        }
    }

    public void switchContent(Fragment from, Fragment to) {
        switchContent(from, to, contentId);
    }

    /** Hides from and shows to, adding it on its first switch, so each page keeps its state. */
    public void switchContent(Fragment from, Fragment to, int contentId) {
        if (isFinishing() || from == to) {
            return;
        }
        fragment = to;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // A fragment is added to the container only once; later switches just show it, so its
        // views and state stay alive while hidden.
        if (!to.isAdded()) {
            transaction.hide(from).add(contentId, to).commitAllowingStateLoss();
        } else {
            transaction.hide(from).show(to).commitAllowingStateLoss();
        }
    }

    public void registerNetChangeReceiver() {
        isRegisterNetChangeReceiver = true;
        registerReceiver(netChangeReceiver, new IntentFilter(NetChangeReceiver.NET_CHANGE));
    }

    /** Called on each network change once registerNetChangeReceiver() ran. */
    public void netChangeResult() {
    }

    @Override
    protected void onDestroy() {
        if (isRegisterNetChangeReceiver) {
            isRegisterNetChangeReceiver = false;
            unregisterReceiver(netChangeReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Subclasses that override onClick skip this report unless they call super.
        CrashTrail.getInstance().onClickEventEnter(v, this);
    }
}
