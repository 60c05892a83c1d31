/*
 * Shows a live room's comment chat as a list. On open it loads the latest comments, a pull-down
 * fetches more from the top, and addNewMsg appends messages pushed in from outside.
 * refreshMsgHistory requests a page of 20 through AvodUtils, then either replaces replyList or
 * puts the batch at its head, and the adapter displays that list. resetListPosition scrolls after
 * a short delay. The isComplate flag is shared by the refresh listener and the request callback,
 * so only one fetch runs at a time. The id and ChatIsNetEase fields must be set before
 * onCreateView, which uses them at once.
 */
package com.torvenia.ourjiangsu.activity.live.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.devlib.base.BaseFragment;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.activity.live.adapter.ChatAdapter;
import com.torvenia.ourjiangsu.activity.live.model.AvodUtils;
import com.torvenia.ourjiangsu.activity.live.model.CommentListBean;
import com.torvenia.ourjiangsu.views.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LiveChatFragment extends BaseFragment {
    public String id;
    private ChatAdapter adapter;
    private XRecyclerView livemsg_listview;
    private View newmsg_btn, loading_tv;
    LinearLayoutManager linearLayoutManager;
    /**
     * Copied into the adapter once in onCreateView, so later changes to this field do not reach
     * the adapter.
     */
    public int ChatIsNetEase;
    /**
     * 本次拉取到的新评论数量
     */
    private int newDataSize;
    private List<CommentListBean> replyList;
    /**
     * Paging cursor for the comment request: empty asks for the latest page, otherwise it holds
     * the ID of the first comment in replyList.
     */
    private String OrderIndex = "";
    /**
     * False while a request is in flight; the callback sets it back to true, including when no
     * comments come back.
     */
    private boolean isComplate = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.liveinteract_layout, container, false);
        getView(view, R.id.chat_bg);
        livemsg_listview = (XRecyclerView) getView(view, R.id.livemsg_listview);
        livemsg_listview.removeFootView();
        newmsg_btn = getView(view, R.id.newmsg_btn);
        loading_tv = getView(view, R.id.loading_tv);
        newmsg_btn.setOnClickListener(this);

        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        livemsg_listview.setLayoutManager(linearLayoutManager);
        // Only pull-down refresh is used, so comments are fetched from the top and never by
        // loading more at the bottom.
        livemsg_listview.setLoadingMoreEnabled(false);
        livemsg_listview.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A pull while a fetch is still pending just stops the refresh indicator instead
                // of starting a second request.
                if(isComplate){
                    refreshMsgHistory(false);
                } else {
                    livemsg_listview.refreshComplete();
                }
            }

            @Override
            public void onLoadMore() {

            }
        });
        livemsg_listview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //查找第一个视图的位置
                int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                //查找最后一个视图位置
                int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                //如果可见和总的相等
                if (lastVisibleItemPosition >= linearLayoutManager.getItemCount() - 1
                        && newmsg_btn.isShown()) {
                    // Once the last item is visible the user has caught up, so the new-message
                    // button is hidden.
                    newmsg_btn.setVisibility(View.GONE);
                }
            }
        });
        adapter = new ChatAdapter(getActivity());
        adapter.ChatIsNetEase = ChatIsNetEase;
        livemsg_listview.setAdapter(adapter);
        // The initial load passes isMore true, which clears the cursor and replaces any list with
        // the latest page.
        refreshMsgHistory(true);
        return view;
    }

    private void refreshMsgHistory(final boolean isMore) {
        // With isMore true, or with nothing loaded yet, the cursor is cleared; otherwise the first
        // loaded comment's ID is sent as the cursor.
        if(isMore || replyList == null || replyList.isEmpty()) {
            OrderIndex = "";
        } else {
            OrderIndex = replyList.get(0).ID;
        }
        newDataSize = 0;
        isComplate = false;
        AvodUtils.getInstance().obtainCommentList(getActivity(), id,
                OrderIndex, 20, new AvodUtils.OnCommentsListener() {
                    @Override
                    public void onComments(int count, String id,
                                           List<CommentListBean> hotList, List<CommentListBean> newestList) {
                        // The refresh indicator and the loading text are cleared on every
                        // response, even an empty one.
                        livemsg_listview.refreshComplete();
                        loading_tv.setVisibility(View.GONE);
                        if (newestList == null || newestList.isEmpty()) {
                            isComplate = true;
                            return;
                        }
                        // The batch is reversed in place before use, so it is shown in the
                        // opposite order from how it arrived.
                        Collections.reverse(newestList);
                        newDataSize = newestList.size();
                        // isMore false (pull-down) inserts the batch at the head of the existing
                        // list, while isMore true replaces the list with the batch object itself.
                        if(!isMore) {
                            if (replyList == null) {
                                replyList = new ArrayList<>();
                                replyList.addAll(newestList);
                            } else {
                                replyList.addAll(0, newestList);
                            }
                        } else {
                            replyList = newestList;
                        }
                        // The adapter shares this same list object, so later inserts at the head
                        // reach it once notifyDataSetChanged is called.
                        adapter.list = replyList;
                        adapter.notifyDataSetChanged();
                        if(isMore) {
                            // The initial load scrolls to the end. An insert at the head scrolls
                            // to one past the batch size, for example position 21 for 20 new
                            // comments, which lands just after the inserted batch.
                            resetListPosition(adapter.getItemCount(), 100);
                        } else {
                            resetListPosition(newestList.size()+1, 100);
                        }
                        isComplate = true;
                    }
                });
    }
    /**
     * 延迟滚动列表到指定位置
     */
    private void resetListPosition(final int position, int delay) {
        // Posting with a delay lets the list lay out the updated data before scrolling, and
        // stackFromEnd keeps the content anchored to the bottom.
        livemsg_listview.postDelayed(new Runnable() {
            @Override
            public void run() {
                linearLayoutManager.setStackFromEnd(true);
                linearLayoutManager.scrollToPositionWithOffset(position, 0);
            }
        }, delay);
    }

    /**
     * 添加新数据并设置列表位置
     */
    public void addNewMsg(final String text, boolean isEnd) {
        // Does nothing before onCreateView has created the adapter, so messages that arrive
        // earlier are dropped.
        if (adapter != null) {
            if (isEnd) {
                adapter.addNewMsg(text, isEnd);
                resetListPosition(adapter.getItemCount(), 100);
            } else {
                // Read before appending, so it reflects where the user was looking before the list
                // grew.
                int last = linearLayoutManager.findLastVisibleItemPosition();
                adapter.addNewMsg(text, isEnd);
                //如果不是在结尾显示更新视图
                if (last < adapter.getItemCount() - 1) {
                    // The user is away from the newest item, so the list is not moved and the
                    // button offers a way back.
                    newmsg_btn.setVisibility(View.VISIBLE);
                } else {
                    if (newmsg_btn.isShown()) {
                        newmsg_btn.setVisibility(View.GONE);
                    }
                    // The user was already at the bottom, so the list follows the new message.
                    resetListPosition(adapter.getItemCount(), 100);
                }
            }
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.newmsg_btn) {
            // Jumps to the newest message and hides the button; it is registered through
            // setOnClickListener(this) in onCreateView.
            resetListPosition(adapter.getItemCount(),100);
            newmsg_btn.setVisibility(View.GONE);
        }
    }

}
