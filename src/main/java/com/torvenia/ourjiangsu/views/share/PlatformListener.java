/*
 * Turns callbacks from the sharing SDK into message codes posted to a Handler, so the toasts run
 * on the thread that built the listener. Only code 0 (completed) and code -1 (failed) show a
 * toast. Code 1 (a cancel, or action 9 completing on Wechat or Wechat Moments) and code 2 (action
 * 8, carrying the platform name) are posted but have no case in handleMessage.
 */
package com.torvenia.ourjiangsu.views.share;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.android.devlib.util.ToastUtils;
import com.torvenia.ourjiangsu.R;

import java.util.HashMap;

public class PlatformListener implements PlatformActionListener{
	Context context;
	private PlatformListener() {
	};

	public PlatformListener(Context context) {
		this.context = context;
	}

	public void onComplete(Platform plat, int action,
			HashMap<String, Object> res) {
		if (plat != null) {
			if (action == 8) {
				handler.obtainMessage(2,plat.getName()).sendToTarget();
			} else
			if (action == 9 && (plat.getName().equals(Wechat.NAME)||plat.getName().equals(WechatMoments.NAME))) {
				handler.sendEmptyMessage(1);
			} else {
				handler.sendEmptyMessage(0);
			}
		}
	}

	public void onError(Platform plat, int action, Throwable t) {
		if (8 != action) {
			handler.sendEmptyMessage(-1);
		} else {
			handler.obtainMessage(2,plat.getName()).sendToTarget();
		}
		t.printStackTrace();
	}

	public void onCancel(Platform plat, int action) {
		handler.sendEmptyMessage(1);
	}

	/**
	 * Created without a Looper argument, so it binds to the looper of the thread that constructs
	 * the listener; that thread must have one, or construction fails.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: {
				ToastUtils.showToast(context, R.string.share_completed);
			}
				break;
			case -1: {
				ToastUtils.showToast(context, R.string.share_failed);
			}
				break;
			}
			super.handleMessage(msg);
		}
	};
}
