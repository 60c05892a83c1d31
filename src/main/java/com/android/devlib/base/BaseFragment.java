/*
 * A support Fragment base class. Each lifecycle callback is wrapped in ActivityInfo start and end
 * calls around its super call. Image display options are built once the host activity is created.
 * The class also offers helpers for switching child fragments, loading images with a fallback,
 * making dialogs and receiving a network-change broadcast. That broadcast reaches the
 * netChangeResult hook for subclasses, while registerNetChangeReceiver sets a flag that onDestroy
 * checks before unregistering. changeContent stores contentId, which the two-argument
 * switchContent reuses, so changeContent should run before it.
 */
package com.android.devlib.base;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.devlib.application.BaseApplication;
import com.android.devlib.listener.ImageLoadingListenerAdapter;
import com.android.devlib.util.JsonUtils;
import com.android.devlib.util.ToastUtils;
import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;

/**
 * 基础类 封装Fragment通用的方法
 * 
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
@Instrumented
public class BaseFragment extends Fragment implements View.OnClickListener {
    public ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Null until onActivityCreated; loadImage passes it to the image loader.
     */
    public DisplayImageOptions options;

    Dialog dialog;

    /**
     * Every broadcast that reaches this receiver calls netChangeResult, and the intent's contents
     * are never read.
     */
    public BroadcastReceiver netChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context animContext, Intent intent) {
            netChangeResult();
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        ActivityInfo.startOnActivityCreated(getActivity(), getClass().getName());
        
        // 初始化ImagerLoader Options
        options = BaseApplication.initDisplayImageOptions(getActivity());

        super.onActivityCreated(savedInstanceState);
        
        ActivityInfo.endOnActivityCreated(getActivity(), getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	ActivityInfo.startTraceFragment(getClass().getName());
    	 // This class inflates nothing itself: it returns whatever super returns, bracketed by
    	 // trace calls, so subclasses that need a view override this.
    	 View v = super.onCreateView(inflater, container, savedInstanceState);
    	 ActivityInfo.endTraceFragment(getClass().getName());
         return v;
    }

    /**
     * 网络变化接收者
     */
    private boolean isRegisterNetChangeReceiver;

    //    网络变化
    public void registerNetChangeReceiver() {
        isRegisterNetChangeReceiver = true;
        // Registered on the host activity for the one custom action only; it stays registered
        // until onDestroy unregisters it.
        getActivity().registerReceiver(netChangeReceiver, new IntentFilter("com.torvenia.lznews.netchange"));
    }

    // 与findviewbyid等效
    protected <T extends View> T getView(View view, int id) {
        return (T)view.findViewById(id);
    }

    // 与findviewbyid等效
    protected <T extends View> T getView(View view, int id, View.OnClickListener listener) {
        // The listener is set before the view is returned; an unknown id gives null here, and
        // setOnClickListener then throws NullPointerException.
        View v = view.findViewById(id);
        v.setOnClickListener(listener);
        return (T)v;
    }

    protected void closeDialog(Dialog dialog) {
        if (dialog != null) {
            dialog.cancel();
        }
    }

    /**
     * Shows at once; cancelable with back, but not by touching outside.
     */
    protected Dialog initDialog(Context mContext, String msg) {
        Dialog dialog = ProgressDialog.show(mContext, null, msg);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Written by changeContent and read by two-argument switchContent; it is 0 until changeContent
     * runs.
     */
    public int contentId;

    /**
     * The last target of switchContent; changeContent does not update it.
     */
    public Fragment fragment;

    /**
     * Replaces the container's content in the child fragment manager; commitAllowingStateLoss
     * avoids an exception after state is saved, but the change may be lost on restore.
     */
    public void changeContent(Fragment fragment, int contentId) {
        this.contentId = contentId;
        if (!getActivity().isFinishing()) {
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(contentId, fragment).commitAllowingStateLoss();
        }
    }

    public void switchContent(Fragment from, Fragment to) {
        switchContent(from, to, contentId);
    }

    // 内容切换用这个方法
    public void switchContent(Fragment from, Fragment to, int contentId) {
        // Returns early both when detached, with a null activity, and when the host is finishing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Switching a fragment to itself does nothing, so it is never hidden.
        if (from == to) {
            return;
        }
        fragment = to;
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // A fragment is added the first time it is switched to and shown on later switches. Hidden
        // fragments stay added, so they keep their state. For example, A to B adds B and hides A,
        // then B to A shows A and hides B.
        if (!to.isAdded()) {
            transaction.hide(from).add(contentId, to).commitAllowingStateLoss();
        } else {
            transaction.hide(from).show(to).commitAllowingStateLoss();
        }
    }

    /**
     * Returns exactly what JsonUtils.checkStringIsNull(msg) returns; when that is false it also
     * shows the msgResult toast.
     */
    public boolean checkEmpty(String msg, int msgResult) {
        boolean bResult = false;

        if (JsonUtils.checkStringIsNull(msg)) {
            bResult = true;
        } else {
            ToastUtils.showToast(getActivity(), msgResult);
        }

        return bResult;
    }

    // 加载图片，失败时显示默认图
    public void loadImage(final ImageView imageView, final String url, final int defaultId) {
        // The image loads only when checkStringIsNull(url) is true; otherwise the ImageView is
        // left untouched. setBackground needs API 16, which the class-level TargetApi annotation
        // declares.
        if (JsonUtils.checkStringIsNull(url)) {
            imageView.setBackground(null);

            imageLoader.displayImage(url, imageView, options, new ImageLoadingListenerAdapter() {
                // On failure the defaultId resource is decoded and set as the bitmap, so the view
                // shows the fallback instead of staying empty.
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // 失败后采用默认图
                    ((ImageView)view).setImageBitmap(BitmapFactoryInstrumentation.decodeResource(getResources(), defaultId));
                }
            });
        }
    }

    // 加载图片，使用传入的监听器
    public void loadImage(final ImageView imageView, final String url, ImageLoadingListenerAdapter listener) {
        if (JsonUtils.checkStringIsNull(url)) {
            imageView.setBackground(null);

            // The caller's listener gets every callback, and no fallback image is applied here.
            imageLoader.displayImage(url, imageView, options, listener);
        }
    }

    // 以下会调用子类覆盖的方法
    public void netChangeResult() {
    }
    
    @Override
    public void onResume() {
    	ActivityInfo.startOnResumeFragment(getActivity(), this);
    	super.onResume();
    	ActivityInfo.endOnResumeFragment(getActivity(), this);
    }
    
    
    

	@Override
	public void onClick(View v) {
		CrashTrail.getInstance().onClickEventEnter(v, this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		ActivityInfo.startCreateFragment(getActivity(), this);
		super.onCreate(savedInstanceState);
		ActivityInfo.endCreateFragment(getActivity(), this);
	}

	@Override
	public void onDestroyView() {
		ActivityInfo.startOnDestroyView(getActivity(), getClass().getName());
		super.onDestroyView();
		ActivityInfo.endOnDestroyView(getActivity(), getClass().getName());
	}

	@Override
	public void onDestroy() {
		// Unregisters only if registered and still attached, then resets the flag so a second
		// onDestroy does not unregister again. When getActivity() is null the flag stays true.
		if (isRegisterNetChangeReceiver && getActivity() != null) {
			getActivity().unregisterReceiver(netChangeReceiver);
			isRegisterNetChangeReceiver = false;
		}
		super.onDestroy();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		ActivityInfo.startOnHiddenChanged(getActivity(), this, hidden);
		super.onHiddenChanged(hidden);
		ActivityInfo.endOnHiddenChanged(getActivity(), this, hidden);
	}

	@Override
	public void onPause() {
		ActivityInfo.pauseFragment(getActivity(), this);
		super.onPause();
	}

	

	@Override
	public void onStop() {
		super.onStop();
		// Reports the stop with no fragment identity, the same call the activity base classes
		// make.
		ActivityInfo.stopActivity();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		ActivityInfo.startOnViewCreated(getActivity(), getClass().getName());
		super.onViewCreated(view, savedInstanceState);
		ActivityInfo.endOnViewCreated(getActivity(), getClass().getName());
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		ActivityInfo.startUserVisibleHint(getActivity(), this, isVisibleToUser);
		super.setUserVisibleHint(isVisibleToUser);
		ActivityInfo.endUserVisibleHint(getActivity(), this, isVisibleToUser);
	}
}
