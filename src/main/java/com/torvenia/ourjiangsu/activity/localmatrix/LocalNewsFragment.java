/*
 * Shows a paged news list for the column whose id is set on the public id field, with
 * pull-to-refresh and load-more through XRecyclerView. refreshData requests a page by OrderIndex:
 * 0 for a fresh page, or the last loaded item's OrderIndex for the next page. The adapter is then
 * handed the same mlist object. A scroll listener expands the host's bar when an upward scroll
 * stops near the top, and releases the list's inline video once its row leaves the screen.
 */
package com.torvenia.ourjiangsu.activity.localmatrix;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.devlib.base.BaseFragment;
import com.android.devlib.listener.OnHttpRequestListListener;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.activity.localmatrix.model.LocalMatrixBiz;
import com.torvenia.ourjiangsu.adapter.NewsAdapter;
import com.torvenia.ourjiangsu.model.NewsListBean;
import com.torvenia.ourjiangsu.views.xrecyclerview.XRecyclerView;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import java.util.ArrayList;
import java.util.List;

public class LocalNewsFragment extends BaseFragment {

    private XRecyclerView news_listview;
    LinearLayoutManager linearLayoutManager;
    private LinearLayoutManager layoutManager;
    private NewsAdapter adapter;
    private int orderIndex;
    /**
     * Must be set before the view is created, because onCreateView loads the first page with it
     * straight away.
     */
    public String id;
    private List<NewsListBean> mlist;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.local_news_layout, container, false);
        news_listview = getView(view, R.id.news_listview);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        news_listview.setLayoutManager(linearLayoutManager);
        news_listview.setRefreshProgressStyle(22);
        news_listview.setLaodingMoreProgressStyle(7);
        news_listview.setArrowImageView(R.mipmap.iconfont_downgrey);
        adapter = new NewsAdapter(getActivity());
        news_listview.setAdapter(adapter);
        news_listview.setLoadingMoreEnabled(true);
        news_listview.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                refreshData(false);
            }

            @Override
            public void onLoadMore() {
                refreshData(true);
            }
        });

        news_listview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // True when the last non-zero scroll had a negative dy, meaning the list was moving
            // back toward its start.
            boolean isDown;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Casts the host to LocalMatrixDetailActivity, so this fragment must live in that
                // activity. Row 1 being the first visible row counts as being back at the top.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && isDown//停止状态
                        && linearLayoutManager.findFirstVisibleItemPosition() == 1) {
                    ((LocalMatrixDetailActivity) getActivity()).expandBarlayout();
                }
                super.onScrollStateChanged(recyclerView, newState);
            }

            // 0为停止，1为正在拖动，2为正在惯性滑动
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                boolean down = Math.abs(dy) > 0;
                if (down) {
                    if (dy > 0) {// 向下滑动
                        isDown = false;
                    } else {
                        isDown = true;
                    }
                }
                super.onScrolled(recyclerView, dx, dy);
                int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                //大于0说明有播放
                if (GSYVideoManager.instance().getPlayPosition() >= 0) {
                    //当前播放的位置
                    int position = GSYVideoManager.instance().getPlayPosition();
                    //对应的播放列表TAG
                    if (GSYVideoManager.instance().getPlayTag().equals("VideoHolder")
                            && (position + 1 < firstVisibleItem || position + 1 > lastVisibleItem)) {

                        if (!GSYVideoManager.isFullState(getActivity())) {
                            GSYVideoManager.releaseAllVideos();
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
        refreshData(false);
        return view;
    }

    /**
     * news_listview exists only after onCreateView, so this must not be called before then.
     */
    public void setListRefreshEnabled(boolean isEnabled) {
        news_listview.setPullRefreshEnabled(isEnabled);
    }

    private void refreshData(final boolean isMore) {
        // Example: with 20 loaded items whose last OrderIndex is 57, load-more asks for 57; a
        // refresh, or load-more on an empty list, asks for 0.
        if (isMore) {
            if (mlist != null && !mlist.isEmpty()) {
                orderIndex = mlist.get(mlist.size() - 1).OrderIndex;
            } else orderIndex = 0;
        } else orderIndex = 0;

        LocalMatrixBiz.getInstance().obtainLocalMatrixNews(getActivity(), id, orderIndex, new OnHttpRequestListListener<NewsListBean>() {
            @Override
            public void onResult(int code, String message, ArrayList<NewsListBean> newslist) {
                // The spinner that matches the request type is stopped whatever the result.
                if (isMore) {
                    news_listview.loadMoreComplete();
                } else {
                    news_listview.refreshComplete();
                }
                // A null or empty reply leaves mlist as it was, so a refresh that returns nothing
                // keeps the old items on screen.
                if (newslist != null && !newslist.isEmpty()) {
                    if (isMore) {
                        if (mlist == null) mlist = new ArrayList<>();
                        mlist.addAll(newslist);
                    } else mlist = newslist;
                }
                // The adapter gets this same list object, so later addAll calls change its data as
                // well.
                adapter.mlist = mlist;
                adapter.notifyDataSetChanged();
            }
        });
    }

    public boolean onBackPressed() {
        // Returns true when GSYVideoManager consumed the back press by leaving full-screen video,
        // in which case the caller should not handle it further.
        if (GSYVideoManager.backFromWindowFull(getActivity())) {
            return true;
        }
        return false;
    }

}
