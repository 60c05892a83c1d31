/*
 * Drives an expandable list in which each group is one comment and its children are a reply prompt
 * followed by that comment's replies. Group rows show the author, time, like count and a reply
 * toggle; tapping like sends a support request through MeBiz and updates the row from the answer.
 * Starting a reply writes the target comment's id and a name prefix into CommentListActivity and
 * its reply box, and a text watcher drops the reply target once the prefix is edited away. The
 * context must therefore be a CommentListActivity, and commentList must be set before the list is
 * shown.
 */
package com.torvenia.ourjiangsu.activity.home.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.devlib.base.MyBaseExpandableAdapter;
import com.android.devlib.listener.OnHttpRequestListener;
import com.android.devlib.model.BaseBean;
import com.android.devlib.util.Utils;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.activity.home.CommentListActivity;
import com.torvenia.ourjiangsu.activity.home.model.CommentBean;
import com.torvenia.ourjiangsu.activity.home.model.ReplyBean;
import com.torvenia.ourjiangsu.activity.me.model.MeBiz;
import com.torvenia.ourjiangsu.application.MyApplication;
import com.torvenia.ourjiangsu.util.Timeutil;
import com.wx.goodview.GoodView;

import java.util.List;

public class CommentAdapter extends MyBaseExpandableAdapter {

	/**
	 * Set from outside; group and child positions index this list directly.
	 */
	public List<CommentBean> commentList;
	/**
	 * Comment of the group row drawn most recently; getGroupView sets it from the position and
	 * then reads its counts and like flag.
	 */
	public CommentBean commentBean;
	private CommentListActivity commentListActivity;
	/**
	 * Prefix built from the reply label, the nickname and a colon, which the reply box must keep
	 * starting with; it is emptied once the user edits it away.
	 */
	public String replayName;
	/**
	 * Only one watcher is kept, so choosing a new reply target removes the listener of the
	 * previous one.
	 */
	private TextWatcher replyWatcher;
	GoodView mGoodView = new GoodView(context);

	public CommentAdapter(Context context) {
		super(context);
	}

	@Override
	public int getGroupCount() {
		return commentList == null ? 0 : commentList.size();
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		List<ReplyBean> listReplyBean = commentList.get(groupPosition).ReplyList;
		// One extra child for the reply prompt row at position 0. Example: 3 replies give 4
		// children, with positions 1 to 3 mapping to replies 0 to 2.
		return (listReplyBean != null ? listReplyBean.size() : 0) + 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		View view = View.inflate(context, R.layout.comment_list_group_item, null);
		ImageView headImage = getViewFromHolder(view, R.id.ic_head);
		final TextView nicknameView = getViewFromHolder(view, R.id.nickname);
		TextView dateView = getViewFromHolder(view, R.id.date);
		LinearLayout dianzanLayout = getViewFromHolder(view, R.id.ll_dianzan);
		final TextView dianzan = getViewFromHolder(view, R.id.dianzan);
		final ImageView icon_dianzan = getViewFromHolder(view, R.id.icon_dianzan);
		TextView commentView = getViewFromHolder(view, R.id.comment);
		final TextView toCommentView = getViewFromHolder(view, R.id.to_comment);

		if (commentList != null && !commentList.isEmpty()) {
			commentBean = commentList.get(groupPosition);
			imageLoader.displayImage(commentBean.HeadUrl, headImage, options);
			nicknameView.setText(commentBean.NickName);
			dateView.setText(Timeutil.getTime(commentBean.CreateTime));
			// SupportCnt is a number held as text; "0" shows as blank, so only nonzero counts
			// appear.
			dianzan.setText(commentBean.SupportCnt.equals("0") ? "" : commentBean.SupportCnt);

			commentView.setText(commentBean.CommentContent);
		}
		icon_dianzan.setImageResource(commentBean.support ? R.mipmap.icon_like_on : R.mipmap.icon_like);
		dianzanLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CrashTrail.getInstance().onClickEventEnter(v, CommentAdapter.class);
				// Requires the context to be an Activity; a like is only requested for a logged-in
				// user.
				if(MyApplication.isLogin((Activity)context)) {
					support(dianzan, icon_dianzan, groupPosition);
				}
			}
		});

		Drawable drawable = context.getResources().getDrawable(R.mipmap.icon_comment);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		Drawable drawable1 = context.getResources().getDrawable(R.mipmap.close);
		Drawable drawable2 = context.getResources().getDrawable(R.mipmap.open);
		// With no replies there is nothing to expand, so tapping the count text starts a reply
		// directly.
		if (commentBean.ReplyCnt.equals("0")) {
			toCommentView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					CrashTrail.getInstance().onClickEventEnter(v, CommentAdapter.class);
					replayComment(groupPosition);
				}
			});
		}
		// Expanded rows with replies show the close arrow and collapsed rows show the open arrow;
		// rows without replies show only the comment icon and the reply label instead of a count.
		if (isExpanded) {
			drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
			if (commentBean.ReplyCnt.equals("0")) {
				toCommentView.setCompoundDrawables(drawable, null, null, null);
				commentListActivity = (CommentListActivity) context;
			} else {
				toCommentView.setCompoundDrawables(drawable, null, drawable1, null);
			}
			toCommentView.setText(commentBean.ReplyCnt.equals("0") ? context.getString(R.string.replay) : commentBean.ReplyCnt);
		} else {
			drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
			toCommentView.setCompoundDrawables(drawable, null, drawable2, null);
			toCommentView.setText(commentBean.ReplyCnt.equals("0") ? context.getString(R.string.replay) : commentBean.ReplyCnt);
			if (commentBean.ReplyCnt.equals("0")) {
				toCommentView.setCompoundDrawables(drawable, null, null, null);
			} else {
				toCommentView.setCompoundDrawables(drawable, null, drawable2, null);
			}
		}
		return view;
	}

	@Override
	public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		// Child 0 uses the reply prompt layout and every other child uses the reply layout.
		View view = View.inflate(context, childPosition == 0 ? R.layout.comment_list_child_comment_item : R.layout.comment_list_child_item, null);
		if (childPosition == 0) {
			TextView commentView = getViewFromHolder(view, R.id.replay);
			commentView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					CrashTrail.getInstance().onClickEventEnter(v, CommentAdapter.class);
					replayComment(groupPosition);
				}
			});
		} else {
			TextView nicknameView = getViewFromHolder(view, R.id.name_comment);
			TextView dateView = getViewFromHolder(view, R.id.date);
			List<ReplyBean> listReplyBean = commentList.get(groupPosition).ReplyList;
			if (listReplyBean != null && !listReplyBean.isEmpty()) {
				// Subtracting one skips the prompt row at child position 0.
				ReplyBean replyBean = listReplyBean.get(childPosition - 1);
				SpannableStringBuilder spannStr = new SpannableStringBuilder();
				spannStr.append(replyBean.NickName + "：" + replyBean.CommentContent);
				// Greys the nickname and the full-width colon after it: for the nickname Ann the
				// span runs from 0 to 4, covering Ann：.
				spannStr.setSpan(new ForegroundColorSpan(Color.parseColor("#949494")), 0, replyBean.NickName.length() + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				nicknameView.setText(spannStr);
				dateView.setText(Timeutil.getTime(replyBean.CreateTime));
			}
		}
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	/**
	 * Sends a like for the comment at groupPosition and updates the passed views when the answer
	 * arrives; the comment is looked up again in the callback, so the list must still hold it at
	 * that position.
	 */
	public void support(final TextView dianzan, final ImageView icon_dianzan, final int groupPosition) {
		MeBiz.getInstance().obtainSupport(context, this.commentList.get(groupPosition).ID, new OnHttpRequestListener<BaseBean>() {
			@Override
			public void onResult(int requestCode, String message, BaseBean result) {
				CommentBean commentBean=CommentAdapter.this.commentList.get(groupPosition);
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
				// Code 0 means success: a plus-one animates over the count, the comment is marked
				// liked and its text count goes up by one, so "4" becomes "5".
				if (requestCode == 0) {
					mGoodView.setImage(R.mipmap.addone);
					mGoodView.show(dianzan);
					icon_dianzan.setImageResource(R.mipmap.icon_like_on);
					commentBean.support = true;
					commentBean.SupportCnt = (Integer.valueOf(commentBean.SupportCnt) + 1) + "";
					dianzan.setText(commentBean.SupportCnt);
				} else {
					// A failure whose message matches the already-liked string still marks the
					// comment as liked, without changing the count.
					if (message.equals(context.getString(R.string.already_suprot))) {
						icon_dianzan.setImageResource(R.mipmap.icon_like_on);
						commentBean.support = true;
					}
				}
			}
		});
	}

	/**
	 * For a logged-in user, sets the activity's group position, parent id and reply prefix, fills
	 * the reply box with the prefix, puts the cursor after it and opens the keyboard.
	 */
	public void replayComment(final int groupPostion) {
if(MyApplication.isLogin((Activity)context)) {
	commentListActivity = (CommentListActivity) context;
	commentListActivity.groupPostion = groupPostion;
	commentListActivity.pid = commentList.get(groupPostion).ID;
	String name = commentList.get(groupPostion).NickName;
	commentListActivity.replayName = context.getString(R.string.replay) + name + ":";
	replayName = context.getString(R.string.replay) + name + ":";
	commentListActivity.reply_content.setText(context.getString(R.string.replay) + name + ":");
	// The cursor goes to the trimmed text length, which is the end of the prefix while the box
	// holds only the prefix.
	commentListActivity.reply_content.setSelection(commentListActivity.reply_content.getText().toString().trim().length());
	Utils.showSoftKeyBoard(commentListActivity, commentListActivity.reply_content);
	if (replyWatcher != null) {
		commentListActivity.reply_content.removeTextChangedListener(replyWatcher);
	}
	replyWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
			// Compares the trimmed box text with the prefix; if it is shorter or no longer starts
			// with it, the box is cleared, the prefix emptied and the activity's pid reset to "0".
			String content = commentListActivity.reply_content.getText().toString().trim();
			if (content.length() < replayName.length()) {
				commentListActivity.reply_content.getText().clear();
				// With replayName empty, every later text passes both checks, so the watcher stops
				// clearing anything until replayComment runs again.
				replayName = "";
				commentListActivity.pid = "0";
			} else {
				if (!content.substring(0, replayName.length()).equals(replayName)) {
					commentListActivity.reply_content.getText().clear();
					replayName = "";
					commentListActivity.pid = "0";
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	commentListActivity.reply_content.addTextChangedListener(replyWatcher);
}
	}


}
