/*
 * Collects a text reply for the news item whose id arrives in the "id" extra and submits it
 * through MeBiz. Blank input is rejected with a toast. Otherwise the untrimmed text is sent, the
 * server message is toasted, and on success the screen sets RESULT_OK and closes; on failure it
 * stays open for another try.
 */
package com.torvenia.ourjiangsu.activity.comment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.android.devlib.base.BaseAcitivty;
import com.android.devlib.listener.OnHttpRequestListener;
import com.android.devlib.util.Utils;
import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.activity.me.model.MeBiz;

/**
 * 
 * ReplyPopActivity<br> 
 * 作用:添加回复
 */
@Instrumented
public class ReplyPopActivity extends BaseAcitivty {
	private EditText reply_edittext;
	private String id;
	
	@Override
	public int getContentView() {
		// requestWindowFeature only works before the window content is set, so it is issued in the
		// method that supplies the layout.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		return R.layout.pop_comment;
	}

	@Override
	protected void initViews() {
		reply_edittext = (EditText) getView(R.id.reply_edittext);
	}

	@Override
	protected void initListener() {
		getView(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CrashTrail.getInstance().onClickEventEnter(v, ReplyPopActivity.class);
				finish();
			}
		});

		// 提交评论
		getView(R.id.submit_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CrashTrail.getInstance().onClickEventEnter(v, ReplyPopActivity.class);
				commitReply();
			}
		});
	}

	@Override
	protected void initData() {
		// The id is stored here for the reply request; initData is where it is read.
		id = getIntent().getStringExtra("id");
	}

	/**
	 * 添加回复
	 */
	private void commitReply() {
		String content = reply_edittext.getText().toString();
		// Whitespace-only input counts as empty, but the content sent on is not trimmed.
		if (TextUtils.isEmpty(content.trim())) {
			Toast.makeText(getApplicationContext(), getString(R.string.no_empty_comment),
				Toast.LENGTH_SHORT).show();
			return;
		} else {
			if (!"".equals(content.trim())) {
				// The literal "0" is passed as the replies argument and id as GlobalID.
				String replies = "0";
				String GlobalID = id;
				// The keyboard is hidden before the loading indicator is shown.
				Utils.hideSoftKeyboard(this);
				showLoading(this, R.string.commit_ing);
				// 获取回复接口
				MeBiz.getInstance().obtainCommentReplay(this, replies, GlobalID, content,
					new OnHttpRequestListener<String>() {
					@Override
					public void onResult(int state, String msg, String t) {
						dismissLoading();
						Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT)
							.show();
						// Only success sets a result and closes; the caller sees RESULT_OK if it
						// started this screen for a result.
						if (state == 0) {
							setResult(RESULT_OK);
							finish();
						}
					}
				});
			}
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(0, 0);
	}

	@Override
	public void onBack(View v) {
		// The layout's back control goes through the same path as the system back key.
		onBackPressed();
	}

	@Override
	public void finish() {
		super.finish();
		ActivityInfo.finishActivity(getClass().getName());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		ActivityInfo.startTraceActivity(getClass().getName());
		super.onCreate(savedInstanceState);
		ActivityInfo.endTraceActivity(getClass().getName()); 
	}

	@Override
	public void onPause() {
		ActivityInfo.pauseActivity(getClass().getName());
		super.onPause();
	}

	@Override
	public void onResume() {
		ActivityInfo.resumeActivity("com.torvenia.ourjiangsu.activity.comment.ReplyPopActivity", 
			"com.android.devlib.base.BaseAcitivty");
		super.onResume();
		ActivityInfo.endResumeTrace("com.torvenia.ourjiangsu.activity.comment.ReplyPopActivity");
	}

	@Override
	public void onStart() {
		ActivityInfo.onStartTrace(getClass().getSimpleName());
		super.onStart();
		ActivityInfo.endStartTrace(getClass().getSimpleName());
	}

	@Override
	public void onStop() {
		super.onStop();
		ActivityInfo.stopActivity();
	}
}
