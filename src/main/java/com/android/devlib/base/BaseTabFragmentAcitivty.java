/*
 * Extends the FragmentActivity base class with fragment swapping in the support fragment manager,
 * into a container given by id. Its onCreate, onActivityResult, onBackPressed, getView, onBack,
 * closeDialog and initDialog overrides forward to super or repeat the parent's code. onClick
 * reports the class object rather than the instance.
 */
package com.android.devlib.base;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;

/**
 * 基础类 封装Activity通用的方法
 * 
 */
@Instrumented
public abstract class BaseTabFragmentAcitivty extends BaseFragmentAcitivty implements View.OnClickListener {



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Set by changeContent and reused by two-argument switchContent; 0 until changeContent runs.
     */
    public int contentId;

    /**
     * The last target of switchContent; changeContent leaves it unchanged.
     */
    public Fragment fragment;

    // 替换当前Fragment内容
    public void changeContent(Fragment fragment, int contentId) {
        this.contentId = contentId;
        // Skipped while finishing; commitAllowingStateLoss lets the commit run even after state is
        // saved.
        if (!isFinishing()) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(contentId, fragment).commitAllowingStateLoss();
        }
    }

    public void switchContent(Fragment from, Fragment to) {
        switchContent(from, to, contentId);
    }

    public void switchContent(Fragment from, Fragment to, int contentId) {
        // Returns without a transaction when finishing or when both arguments are the same
        // fragment.
        if (isFinishing() || from == to) {
            return;
        }
        fragment = to;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // The first switch to a fragment adds it, and later switches show it; the previous
        // fragment is hidden, not removed.
        if (!to.isAdded()) {
            transaction.hide(from).add(contentId, to).commitAllowingStateLoss();
        } else {
            transaction.hide(from).show(to).commitAllowingStateLoss();
        }
    }

    // 与findviewbyid等效
    @Override
    protected <T extends View> T getView(int id) {
        return (T)findViewById(id);
    }

    @Override
    public void onBack(View v) {
        onBackPressed();
    }

    @Override
    protected void closeDialog(Dialog dialog) {
        if (dialog != null) {
            dialog.cancel();
        }
    }

    @Override
    protected Dialog initDialog(Context mContext, String msg) {
        Dialog dialog = ProgressDialog.show(mContext, null, msg);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onClick(View v) {
    	// Passes BaseTabFragmentAcitivty.class instead of this, so CrashTrail gets the same class
    	// object for every subclass.
    	CrashTrail.getInstance().onClickEventEnter(v, BaseTabFragmentAcitivty.class);
	}

}
