/*
 * The FragmentActivity counterpart of the plain base Activity, without the hardware-acceleration
 * step. onCreate records the screen size, gets the audio service and the image options, picks the
 * content view, then calls initViews, initListener and initData in that order, all inside a
 * creation trace. Volume keys, the back transition, lifecycle tracing and click reporting work the
 * same way. The loading dialog lives in a single instance field that showLoading replaces or
 * clears.
 */
package com.android.devlib.base;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;

import com.android.devlib.R;
import com.android.devlib.application.BaseApplication;
import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 基础类 封装Activity通用的方法
 * 
 */
@SuppressLint("NewApi")
@Instrumented
public abstract class BaseFragmentAcitivty extends FragmentActivity implements View.OnClickListener {

    public DisplayImageOptions options;
    
    public ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Set in onCreate and needed by onKeyDown.
     */
    AudioManager audio;

    /**
     * An instance field here, not static, so each activity tracks only its own loading dialog.
     */
    Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);

        // 获取屏幕分辨率
		BaseApplication.getScreenSize(this);

        // 获取音量
        audio = (AudioManager)getSystemService(Context.AUDIO_SERVICE);

        // 初始化ImagerLoader Options
        options = BaseApplication.initDisplayImageOptions(this);

        // A nonzero id wins; otherwise a non-null view is used. With an id of 0 and a null view,
        // nothing is set.
        int id = getContentView();
        View view = getContentViewWithoutXml();
        if (id != 0) {
            setContentView(getContentView());
        } else if (view != null) {
            setContentView(view);
        }

        // Views first, so listeners can find them, then data.
        initViews();
        initListener();
        initData();
        
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The volume keys are consumed with true; other keys go to super.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);

                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);

                return true;

            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Return 0 to fall back to getContentViewWithoutXml.
     */
    public abstract int getContentView();

    public View getContentViewWithoutXml() {
        return null;
    }

    // 与findviewbyid等效
    protected <T extends View> T getView(int id) {
        return (T)findViewById(id);
    }

    // 与findviewbyid等效
    protected <T extends View> T getView(View view, int id) {
        return (T)view.findViewById(id);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applied after super.onBackPressed so the exit uses these animations.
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

    /**
     * Shows at once; the back key cancels it, but an outside touch does not.
     */
    protected Dialog initDialog(Context mContext, String msg) {
        Dialog dialog = ProgressDialog.show(mContext, null, msg);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public void showLoading(Context context, int ResId, boolean showLoadingDialog) {
        String msg = getString(ResId);
        showLoading(context, msg, showLoadingDialog);
    }

    /**
     * There is no finishing check here: a true call shows a new dialog whatever state the activity
     * is in.
     */
    public void showLoading(Context context, String msg, boolean showLoadingDialog) {
        if (showLoadingDialog) {
            // Each true call closes any earlier dialog, then opens a new one.
            if (dialog != null) {
                dialog.dismiss();
            }
            dialog = initDialog(context, msg);
        } else {
            // The field is cleared after dismissing, so a repeated false call finds null and does
            // nothing.
            if (dialog != null) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    public void showLoading(Context context, int id) {
        String msg = getString(id);
        showLoading(context, msg, true);
    }

    /**
     * The false branch never reads context or msg, so both can be null.
     */
    public void dismissLoading() {
        showLoading(null, null, false);
    }

    @Override
	public void finish() {
		super.finish();
		ActivityInfo.finishActivity(getClass().getName());
	}

	protected abstract void initViews();
    
    protected abstract void initListener();
    
    protected abstract void initData();
    
    @Override
    public void onPause() {
    	ActivityInfo.pauseActivity(this.getClass().getName());
    	super.onPause();
    }
    
    @Override
    public void onResume() {
    	// Passes this base class's literal name, so every subclass reports its resume under the
    	// same name.
    	ActivityInfo.resumeActivity("com.android.devlib.base.BaseFragmentAcitivty", "android.support.v4.app.FragmentActivity");
    	super.onResume();
    	ActivityInfo.endResumeTrace("com.android.devlib.base.BaseFragmentAcitivty");
    }
    
	@Override
    public void onStart() {
		ActivityInfo.onStartTrace(getClass().getSimpleName());
    	super.onStart();
    	ActivityInfo.endStartTrace(getClass().getSimpleName());
    }
	
	@Override
	public void onClick(View v) {
		// Reports the click to CrashTrail; overriders must call super to keep it.
		CrashTrail.getInstance().onClickEventEnter(v, this);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Stop is reported after super.onStop, with no class name.
		ActivityInfo.stopActivity();
	}
}
