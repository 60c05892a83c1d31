/*
 * Lists the comments on the news item named by the "id" extra as expandable groups with their
 * replies, and posts new comments and replies. Pages of pageSize comments come from MeBiz after a
 * cursor taken from the last held comment. Pull-to-refresh reloads from the start, and scrolling
 * to the bottom loads the next page when the loadmore flag allows it. Posting goes from onClick to
 * groupComment. pid, replayName and groupPostion are public, and apart from pid's default this
 * class never assigns them, so the reply target is set from outside it. A posted reply is inserted
 * locally, while a top-level comment triggers a full reload.
 */
package com.torvenia.ourjiangsu.activity.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.devlib.listener.OnHttpRequestListListener;
import com.android.devlib.listener.OnHttpRequestListener;
import com.android.devlib.util.Utils;
import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.activity.home.adapter.CommentAdapter;
import com.torvenia.ourjiangsu.activity.home.model.CommentBean;
import com.torvenia.ourjiangsu.activity.home.model.ReplyBean;
import com.torvenia.ourjiangsu.activity.me.model.MeBiz;
import com.torvenia.ourjiangsu.application.MyApplication;
import com.torvenia.ourjiangsu.base.BaseCompatActivity;
import com.torvenia.ourjiangsu.util.LoginUtil;
import com.torvenia.ourjiangsu.views.ColorFilterImageView;
import com.torvenia.ourjiangsu.views.refreshview.PullRefreshLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@Instrumented
public class CommentListActivity extends BaseCompatActivity {
    private ExpandableListView comment_list;
    private View nonet;
    private ProgressBar progressbar;
    private String NewsId;
    /**
     * Comments requested per page. After a top-level comment is posted it becomes the held count
     * plus one, and it stays at that value for later requests.
     */
    private int pageSize = 10;
    /**
     * Held comments, shared with the adapter by reference; null until the first response.
     */
    public List<CommentBean> commentList;
    private CommentAdapter comment_adapter;
    private PullRefreshLayout refresh_layout;
    private View empty_tv;
    /**
     * Cursor: the ID of the last held comment, or an empty string for the first page.
     */
    private String orderIndex;
    public String replayName;
    /**
     * Written by onScroll and read by onScrollStateChanged to detect that the bottom row is
     * visible.
     */
    private int totalItemNum;
    private int lastItemCount;
    View view;
    public EditText reply_content;
    /**
     * Index in commentList of the comment being replied to; read only after a reply succeeds.
     */
    public int groupPostion;
    private TextView replay;
    /**
     * "0" means a top-level comment; any other value is the ID a reply targets.
     */
    public String pid = "0";
    private int mLoadingMoreProgressStyle = -1;
    /**
     * True only after a full page arrived. It is cleared before a load-more starts so that further
     * idle scrolls send no second request.
     */
    private Boolean loadmore = false;

    @Override
    public int getContentView() {
        return R.layout.activity_comment_list;
    }

    @Override
    protected void initViews() {
        comment_list = (ExpandableListView) getView(R.id.comment_list);
        comment_list.setGroupIndicator(null);
        empty_tv = getView(R.id.empty_tv);
        progressbar = getView(R.id.progressbar);
        reply_content = (EditText) getView(R.id.reply_content);
        nonet = getView(R.id.nonet);
        refresh_layout = (PullRefreshLayout) getView(R.id.refresh_layout);
        replay = (TextView) getView(R.id.replay);
        // When the filter flag is set, the reply button gets gray text and a gray background.
        if (ColorFilterImageView.isFilter) {
            replay.setTextColor(getResources().getColor(R.color.login_hint));
            replay.setBackgroundResource(R.drawable.circle_gray_shape);
        }
    }

    @Override
    protected void initListener() {
        refresh_layout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData(false);
            }
        });
        comment_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads more only when the last visible row is the last row, scrolling has
                // stopped and the last page was full; loadmore stays false while that request
                // runs. The footer counts in totalItemCount.
                if (lastItemCount == totalItemNum
                        && scrollState == SCROLL_STATE_IDLE && loadmore) {
                    loadmore = false;
                    refreshData(true);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                totalItemNum = totalItemCount;
                // For example, first visible row 8 and 5 visible rows give 13; with 13 rows in
                // total the bottom is on screen.
                lastItemCount = firstVisibleItem + visibleItemCount;
            }
        });
    }

    @Override
    protected void initData() {
        NewsId = getIntent().getStringExtra("id");
        comment_adapter = new CommentAdapter(this);
        comment_list.setAdapter(comment_adapter);
        comment_list.addFooterView(View.inflate(this, R.layout.bottom, null));
        // Without network no request is made, so the list stays empty until a pull-to-refresh.
        if (LoginUtil.isNetworkAvailable(this)) {
            nonet.setVisibility(View.GONE);
            refreshData(false);
        } else {
            nonet.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With loadMore false this reloads from the start and replaces commentList; with true it
     * appends the page after the last held comment.
     */
    public void refreshData(final boolean loadMore) {
        // If the last held comment has ID "345", the request asks for comments after "345".
        if (loadMore && commentList != null && !commentList.isEmpty())
            orderIndex = commentList.get(commentList.size() - 1).ID;
        else orderIndex = "";
        MeBiz.getInstance().obtainComment(this, NewsId, orderIndex, pageSize,
                new OnHttpRequestListListener<CommentBean>() {
                    @Override
                    public void onResult(int code, String msg, ArrayList<CommentBean> DataBean) {
                        progressbar.setVisibility(View.GONE);
                        // Created here so the empty branch and addAll always have a list to work
                        // on.
                        if (commentList == null) commentList = new ArrayList<>();
                        if (DataBean == null || DataBean.isEmpty()) {
                            // An empty first page empties the list and shows empty_tv; an empty
                            // load-more leaves the list as it is.
                            if (!loadMore) {
                                empty_tv.setVisibility(View.VISIBLE);
                                commentList.clear();
                                comment_adapter.commentList = commentList;
                                comment_adapter.notifyDataSetChanged();
                            }
                            loadmore = false;
                        } else {
                            // The refresh layout is made visible whenever a non-empty page
                            // arrives.
                            refresh_layout.setVisibility(View.VISIBLE);
                            empty_tv.setVisibility(View.GONE);
                            if (loadMore)
                                commentList.addAll(DataBean);
                            else
                                commentList = DataBean;
                            // True only when a full page came back.
                            loadmore = DataBean.size() == pageSize;
                            comment_adapter.commentList = commentList;
                            comment_adapter.notifyDataSetChanged();
                        }
                        // Only a refresh has a pull indicator to stop; a load-more has none.
                        if (!loadMore) refresh_layout.setRefreshing(false);
                    }
                });
    }


    @Override
    public void onClick(View v) {
        // Only the reply button is handled. When isLogin returns false, nothing more happens in
        // this method.
        if (v.getId() == R.id.replay) {
            if (MyApplication.isLogin(this)) {
                if (TextUtils.isEmpty(reply_content.getText().toString().trim())) {
                    Toast.makeText(this, getString(R.string.no_empty_comment), Toast.LENGTH_SHORT).show();
                } else {
                    Utils.hideSoftKeyboard(this);
                    groupComment(pid);
                }
            }
        }
    }

    public void groupComment(final String pid) {
        String content = reply_content.getText().toString().trim();
        String replyPid = "0";
        // A post is sent as a reply only when pid is not "0" and the text still starts with
        // replayName. If the user deleted that prefix, the text goes out as a top-level comment.
        // With replayName "X: " and text "X: thanks", the reply target is pid and the content
        // becomes "thanks".
        if (!pid.equals("0")) {
            // 仍以被回复人名开头时才作为回复发送
            if (content.startsWith(replayName)) {
                replyPid = pid;
                content = content.substring(replayName.length());
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(this, getString(R.string.no_replay_comment), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }
        showLoading(this, R.string.uping);
        // Copies fixed for the callback, which runs after this method has returned.
        final String finalReplayContent = content;
        final String finalPid = replyPid;
        MeBiz.getInstance().obtainCommentReplay(this, replyPid, NewsId, content, new OnHttpRequestListener<String>() {
            @Override
            public void onResult(int code, String msg, String DataBean) {
                Toast.makeText(CommentListActivity.this, msg, Toast.LENGTH_SHORT).show();
                dismissLoading();
                // The server message is toasted for every result; only code 0 counts as success.
                if (code == 0) {
                    reply_content.getText().clear();
                    // A reply is added at the front of the target comment's ReplyList, stamped
                    // with the user's truename and the current time as "yyyy-MM-dd HH:mm".
                    // ReplyCnt is parsed and incremented, so "3" becomes "4". No reload is made,
                    // so groupPostion must still point at the comment replied to.
                    if (!finalPid.equals("0")) {
                        ReplyBean bean = new ReplyBean();
                        bean.NickName = MyApplication.userBean.truename;
                        bean.CreateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
                        bean.CommentContent = finalReplayContent;
                        commentList.get(groupPostion).ReplyList.add(0, bean);
                        commentList.get(groupPostion).ReplyCnt = String.valueOf(Integer.valueOf(commentList.get(groupPostion).ReplyCnt) + 1);
                        comment_adapter.commentList = commentList;
                        comment_adapter.notifyDataSetChanged();
                    } else {
                        // With 12 comments held, pageSize becomes 13, so the reload brings back
                        // the held comments plus the new one in one page. loadmore then stays true
                        // only if exactly 13 come back.
                        pageSize = (commentList == null ? 0 : commentList.size()) + 1;
                        refreshData(false);
                    }
                }
            }
        });
    }

    @Override
    public void finish() {
        // super.finish runs before the trace call is made.
        super.finish();
        ActivityInfo.finishActivity(getClass().getName());
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The ActivityInfo start and end calls bracket the base onCreate.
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
        ActivityInfo.resumeActivity("com.torvenia.ourjiangsu.activity.home.CommentListActivity",
                "com.torvenia.ourjiangsu.base.BaseCompatActivity");
        super.onResume();
        ActivityInfo.endResumeTrace("com.torvenia.ourjiangsu.activity.home.CommentListActivity");
    }

    @Override
    public void onStart() {
        ActivityInfo.onStartTrace(getClass().getSimpleName());
        super.onStart();
        ActivityInfo.endStartTrace(getClass().getSimpleName());
    }

    @Override
    public void onStop() {
        // The base onStop runs before the trace call.
        super.onStop();
        ActivityInfo.stopActivity();
    }
}
