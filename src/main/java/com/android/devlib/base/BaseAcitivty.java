/*
 * A base Activity whose onCreate sets up the screen. It asks for hardware acceleration on API 11
 * and up, records the screen size through BaseApplication, gets the audio service and the image
 * display options, and installs the content view. It then calls the subclass hooks initViews,
 * initListener and initData in that order. The lifecycle overrides wrap their super calls in
 * ActivityInfo trace calls. The volume keys drive the music stream directly. A loading dialog is
 * kept per instance in loadingDialog and is also copied into the static dialog field, which every
 * instance of every subclass shares.
 */
package com.android.devlib.base;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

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
@Instrumented
public abstract class BaseAcitivty extends Activity implements View.OnClickListener {

    /**
     * Null until onCreate builds it from BaseApplication.initDisplayImageOptions.
     */
    public DisplayImageOptions options;
    
    public ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Assigned in onCreate; onKeyDown dereferences it, so it must be set before any volume key
     * arrives.
     */
    AudioManager audio;

    /**
     * Static, so it holds the most recent loading dialog shown by any instance, not just this one.
     */
    public static Dialog dialog;

    /**
     * The dialog this instance opened through showLoading; null when none is open.
     */
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Started before super.onCreate and ended after initData, so the trace spans the subclass
        // hooks too.
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);

        try {
            // Build.VERSION.SDK is a string; if parsing throws, the catch below skips the flag and
            // creation goes on.
            int currentapiVersion = Integer.parseInt(Build.VERSION.SDK);
            if (currentapiVersion >= 11) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 获取屏幕分辨率
		BaseApplication.getScreenSize(this);

        // 获取音量
        audio = (AudioManager)getSystemService(Context.AUDIO_SERVICE);

        // 初始化ImagerLoader Options
        options = BaseApplication.initDisplayImageOptions(this);

        // A nonzero layout id wins. Otherwise a non-null view from getContentViewWithoutXml is
        // used. If the id is 0 and the view is null, no content view is set, but the init hooks
        // still run.
        int id = getContentView();
        View view = getContentViewWithoutXml();
        if (id != 0) {
            setContentView(getContentView());
        } else if (view != null) {
            setContentView(view);
        }

        // Views are looked up first so listeners can attach to them, and data loads last.
        initViews();
        initListener();
        initData();
        
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both volume keys return true so super does not adjust the volume again; every other key
        // falls through to super.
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
     * Return a layout resource id, or 0 to use getContentViewWithoutXml instead.
     */
    public abstract int getContentView();

    protected abstract void initViews();
    
    protected abstract void initListener();

    protected abstract void initData();

    // 与findviewbyid等效
    protected <T extends View> T getView(int id) {
        // Unchecked cast: a wrong T throws ClassCastException where the caller assigns the result.
        return (T)findViewById(id);
    }

    /**
     * Returns null by default; override it when getContentView returns 0.
     */
    public View getContentViewWithoutXml() {
        return null;
    }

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
        // Set after super.onBackPressed so the exit uses enteranim and exitanim.
        overridePendingTransition(R.anim.enteranim, R.anim.exitanim);
    }

    public void onBack(View v) {
        onBackPressed();
    }

    /**
     * A null dialog is ignored.
     */
    protected void closeDialog(Dialog dialog) {
        if (dialog != null) {
            dialog.cancel();
        }
    }

    /**
     * The dialog shows at once; the back key can cancel it, but a touch outside cannot.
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
     * If the activity is finishing and showLoadingDialog is true, the call does nothing; every
     * other case goes ahead.
     */
    public void showLoading(Context context, String msg, boolean showLoadingDialog) {
        // While the activity is finishing, no new dialog is shown; a showing one is still dismissed.
        if (!isFinishing() || !showLoadingDialog) {
            if (showLoadingDialog) {
                // Each true call replaces this activity's previous loading dialog.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                loadingDialog = initDialog(context, msg);
                dialog = loadingDialog;
            } else {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // The shared static is cleared only when it still points to this instance's
                // dialog, so a dialog another activity stored there is left alone.
                if (dialog == loadingDialog) {
                    dialog = null;
                }
                loadingDialog = null;
            }
        }
    }

    public void showLoading(Context context, int id) {
        String msg = getString(id);
        showLoading(context, msg, true);
    }

    /**
     * With false, context and msg are never read, so null is fine for both.
     */
    public void dismissLoading() {
        showLoading(null, null, false);
    }

    @Override
	public void finish() {
		super.finish();
		// Reported after super.finish, using the full runtime class name.
		ActivityInfo.finishActivity(getClass().getName());
	}

    @Override
    protected void onPause() {
    	ActivityInfo.pauseActivity(this.getClass().getName());
    	super.onPause();
    }
    
    @Override
    protected void onResume() {
    	// Unlike the other hooks, the resume trace passes this base class's literal name, so every
    	// subclass reports under the same name.
    	ActivityInfo.resumeActivity("com.android.devlib.base.BaseAcitivty", "android.app.Activity");
    	super.onResume();
    	ActivityInfo.endResumeTrace("com.android.devlib.base.BaseAcitivty");
    }
    
    
    @Override
    public void onStart() {
		// Uses the simple class name, whereas onCreate and finish use the full name.
		ActivityInfo.onStartTrace(getClass().getSimpleName());
    	super.onStart();
    	ActivityInfo.endStartTrace(getClass().getSimpleName());
    }


	@Override
	public void onStop() {
		super.onStop();
		ActivityInfo.stopActivity();
	}
	
	@Override
	public void onClick(View v) {
		// Only reports the click to CrashTrail; a subclass that overrides this must call super to
		// keep the report.
		CrashTrail.getInstance().onClickEventEnter(v, this);
	}
}
