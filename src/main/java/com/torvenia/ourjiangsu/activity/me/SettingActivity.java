/*
 * Settings screen for text size, news push, cache size, the version check and logout. The
 * text-size seek bar snaps to four steps, saves the result as textprogress and reports it to
 * onTextSizeChangeListener. The push switch flips the stored push flag and stops or resumes JPush
 * to match. Clearing the cache deletes the cache folder's contents and measures it again, and the
 * version check compares the installed version code with the server's. Logout wipes the saved
 * credentials and tells MeFragment to refresh, and the lifecycle overrides wrap their super calls
 * with ActivityInfo trace calls.
 */
package com.torvenia.ourjiangsu.activity.me;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.devlib.listener.OnHttpRequestListener;
import com.android.devlib.util.Utils;
import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.activity.MeFragment;
import com.torvenia.ourjiangsu.activity.home.model.HomBiz;
import com.torvenia.ourjiangsu.activity.me.model.ConstData;
import com.torvenia.ourjiangsu.activity.me.model.MeBiz;
import com.torvenia.ourjiangsu.application.MyApplication;
import com.torvenia.ourjiangsu.base.BaseCompatActivity;
import com.torvenia.ourjiangsu.model.AppVersionBean;
import com.torvenia.ourjiangsu.util.APKVersionCodeUtils;
import com.torvenia.ourjiangsu.util.ThirdLoginUtils;
import com.torvenia.ourjiangsu.util.VersionUtil;
import com.torvenia.ourjiangsu.views.ColorFilterImageView;
import com.torvenia.ourjiangsu.views.TextSeekBar;
import com.torvenia.ourjiangsu.views.TextSizeSetDialog;


/**
 * 设置
 *
 */
@Instrumented
public class SettingActivity extends BaseCompatActivity {

	private ImageView pushset_btn;
	private TextView cash, exit_login, version_tv;
	private AppVersionBean versionBean;
	/**
	 * Set only by refreshCache, so clearCash reports the size measured at the last refresh.
	 */
	private long fileLen;//缓存文件的大小
	/**
	 * Copied from each non-null version response.
	 */
	private long NavUpdateTime;

	@Override
	public int getContentView() {
		return R.layout.activity_setting;
	}

	@Override
	protected void initViews() {
		pushset_btn = getView(R.id.pushset_btn);
		cash = getView(R.id.cash);
		exit_login = getView(R.id.exit_login);
		version_tv = getView(R.id.version_tv);
		TextSeekBar seekBar = this.findViewById(R.id.textsize_seekbar);
		if (ColorFilterImageView.isFilter) {
			exit_login.setTextColor(getResources().getColor(R.color.login_hint));
			exit_login.setBackgroundResource(R.drawable.circle_gray_shape);
			seekBar.setThumb(getResources().getDrawable(R.mipmap.btn_font_grey));
		}
		// When nothing was saved the default is 33, and resetProgress snaps any stored value, so
		// the bar always starts on a step.
		int oldprogress = Utils.obtainIntData(this, "textprogress", 33);
		resetProgress(seekBar, oldprogress);


		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			// These hold the last values seen in onProgressChanged; the setProgress calls in
			// resetProgress also report here, with fromUser false.
			int progress;
			boolean fromUser;

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				this.progress = progress;
				this.fromUser = fromUser;


			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}


			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Only a drag whose last change came from the user is saved. The value is read
				// back from the bar after snapping, so dragging to 40 stores 33.
				if (fromUser) {
					resetProgress(seekBar, progress);

					Utils.saveIntData(SettingActivity.this, "textprogress", seekBar.getProgress());
					// onTextSizeChangeListener is a public field assigned from outside; while it
					// is null the new size is only saved.
					if (onTextSizeChangeListener != null) {
						onTextSizeChangeListener.onTextSizeChange();
					}
				}

			}
		});
	}

	@Override
	protected void initListener() {
		//新闻推送:0为打开，1为关闭
		int push = Utils.obtainIntData(this, "push", 0);
		pushset_btn.setImageResource(push == 0 ? R.mipmap.btn_msg_on : R.mipmap.btn_msg_off);
		pushset_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CrashTrail.getInstance().onClickEventEnter(v, SettingActivity.class);
				// The flag is re-read from storage on each tap rather than kept in a field; a
				// stored value other than 0 or 1 changes nothing.
				int isPush = Utils.obtainIntData(SettingActivity.this, "push", 0);
				if (isPush == 0) {
					pushset_btn.setImageResource(R.mipmap.btn_msg_off);
					Utils.saveIntData(SettingActivity.this, "push", 1);
					JPushInterface.stopPush(getApplicationContext());
				} else if (isPush == 1) {
					pushset_btn.setImageResource(R.mipmap.btn_msg_on);
					Utils.saveIntData(SettingActivity.this, "push", 0);
					JPushInterface.resumePush(getApplicationContext());

				}

			}
		});
	}

	/**
	 * Maps any progress to one of four steps: below 16 gives 0, 16–49 gives 33, 50–83 gives 66,
	 * and 84 or more gives 100. For example, 40 becomes 33 and 90 becomes 100.
	 */
	private void resetProgress(SeekBar seekbar, int progress) {
		if (progress < 16) {
			seekbar.setProgress(0);
		} else if (progress >= 16 && progress < 50) {
			seekbar.setProgress(33);
		} else if (progress >= 50 && progress < 84) {
			seekbar.setProgress(66);
		} else {
			seekbar.setProgress(100);
		}
	}

	@Override
	protected void initData() {
		version_tv.setText("V" + VersionUtil.obtainCurrentVersion(this));
		refreshCache();
		// The logout button is shown only while MyApplication.userBean is non-null.
		exit_login.setVisibility(MyApplication.userBean == null ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// Each branch opens a confirmation dialog or starts a request; ids other than these three
		// are ignored.
		int id = v.getId();
		if (id == R.id.clear_cash) {//清理缓存
			clearCash();

		} else if (id == R.id.check_version) {//检查更新版本
			initVersion();

		} else if (id == R.id.exit_login) {//退出登录
			loginOut();
		}

	}

	/**
	 * 更新缓存大小
	 */
	private void refreshCache() {
		// The cache size is measured from the app's cache folder, where the image loader keeps its
		// files.
		fileLen = Utils.getFileSizes(getCacheDir());
		cash.setText(Utils.formetFileSize(fileLen));
	}

	/**
	 * 退出登录
	 */
	private void loginOut() {

		AlertDialog.Builder dialog_build = new AlertDialog.Builder(this);
		dialog_build.setTitle(R.string.prompt).setMessage(R.string.logout_confirm).setCancelable(true);
		dialog_build.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				showLoading(SettingActivity.this, R.string.exiting);
				//清楚当前数据
				Utils.saveData(SettingActivity.this, "uid", "");
				Utils.saveData(SettingActivity.this, "username", "");
				Utils.saveData(SettingActivity.this, "password", "");
				//更新个人资料
				Message message = new Message();
				// A new Message is built on each logout because a Message that has been sent
				// cannot be sent again.
				message.what = ConstData.UPUSERINFOR;
				// If MeFragment.mhandle is null, the refresh message is simply not sent.
				if (MeFragment.mhandle != null) {
					MeFragment.mhandle.sendMessage(message);
				}
				ThirdLoginUtils.removeAccount(SettingActivity.this);
				// Clearing userBean makes initData hide the logout button the next time this
				// screen opens.
				MyApplication.userBean = null;
				MeBiz.getInstance().setAlias(SettingActivity.this, null);
				dismissLoading();
				Toast.makeText(SettingActivity.this, getString(R.string.exit_success), Toast.LENGTH_SHORT).show();
				onBackPressed();

			}
		}).setNegativeButton(R.string.cancel, null);
		dialog_build.show();


	}

	/**
	 * 清理缓存
	 */
	private void clearCash() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.prompt).setMessage(R.string.clear_confirm).setCancelable(true);
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				showLoading(SettingActivity.this, R.string.exiting);
				// The toast uses fileLen from the last refresh, taken before the deletion, so a
				// cache measured at 2 MB is reported as 2 MB freed.
				Toast.makeText(SettingActivity.this, getString(R.string.clear_success) + Utils.formetFileSize(fileLen) + "缓存!", Toast.LENGTH_SHORT).show();
				Utils.deleteFolderFile(getCacheDir().getPath(), false);
				// Measuring again after the deletion updates both fileLen and the size label.
				refreshCache();
				dismissLoading();

			}
		}).setNegativeButton(R.string.cancel, null);
		builder.show();
	}

	public void initVersion() {
		// The callback dismisses the loading dialog first, whether or not a body arrives; with a
		// null body nothing else is shown.
		showLoading(this, R.string.loading);
		HomBiz.getInstance().appServion(this,new OnHttpRequestListener<AppVersionBean>() {
			@Override
			public void onResult(int resultCode, String message, AppVersionBean body) {
				versionBean = body;
				dismissLoading();
				if (body != null) {
					NavUpdateTime = body.NavUpdateTime;
					// An installed version code equal to or above body.Version counts as current.
					// For example, installed 12 with server 12 shows new_version, while installed
					// 11 hands the bean to compareVersionAndUpdate.
					if (APKVersionCodeUtils.getVersionCode(SettingActivity.this)>=body.Version){
						Toast.makeText(SettingActivity.this, getString(R.string.new_version), Toast.LENGTH_SHORT).show();
					}else{
						VersionUtil.getInstance().compareVersionAndUpdate(SettingActivity.this, versionBean, null);
					}

				}

			}
		});
	}


	/**
	 * Notified after a user drag changes the saved text size; it stays null unless another class
	 * assigns it.
	 */
	public TextSizeSetDialog.OnTextSizeChangeListener onTextSizeChangeListener;

	@Override
	public void finish() {
		super.finish();
		// The finish trace is recorded only after super.finish returns.
		ActivityInfo.finishActivity(getClass().getName());
	}

	@Override
	public void onCreate(Bundle bundle) {
		// The start and end trace calls bracket super.onCreate, so the trace covers the base
		// class's setup.
		ActivityInfo.startTraceActivity(getClass().getName());
		super.onCreate(bundle);
		ActivityInfo.endTraceActivity(getClass().getName());
	}

	@Override
	public void onPause() {
		ActivityInfo.pauseActivity(getClass().getName());
		super.onPause();
	}

	@Override
	public void onResume() {
		// The class names are passed as literal strings, so they must be updated if this class or
		// its base is renamed or moved.
		ActivityInfo.resumeActivity("com.torvenia.ourjiangsu.activity.me.SettingActivity",
				"com.torvenia.ourjiangsu.base.BaseCompatActivity");
		super.onResume();
		ActivityInfo.endResumeTrace("com.torvenia.ourjiangsu.activity.me.SettingActivity");
	}

	@Override
	public void onStart() {
		ActivityInfo.onStartTrace(getClass().getSimpleName());
		super.onStart();
		ActivityInfo.endStartTrace(getClass().getSimpleName());
	}

	@Override
	public void onStop() {
		// Unlike the other hooks, the stop trace runs after the super call.
		super.onStop();
		ActivityInfo.stopActivity();
	}

}
