/*
 * Shows a paged news list for one topic node, whose id and name arrive as intent extras, with
 * pull-to-refresh and load-more from XRecyclerView. initViews builds the list and shows the
 * loading overlay, and initData reads the extras and sends the first request. onRefresh and
 * onLoadMore both go through refreshData, which asks HomBiz for a page after a cursor. Its
 * callback either replaces or extends mlist, which the adapter then shares by reference. Every
 * path through refreshData ends by telling the list view that its pending refresh or load-more is
 * complete.
 */
package com.torvenia.ourjiangsu.activity.home;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.devlib.listener.OnHttpRequestListener;
import com.android.devlib.util.NetTools;
import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.activity.home.model.HomBiz;
import com.torvenia.ourjiangsu.adapter.NewsAdapter;
import com.torvenia.ourjiangsu.base.BaseCompatActivity;
import com.torvenia.ourjiangsu.model.NavChildBean;
import com.torvenia.ourjiangsu.model.NewsListBean;
import com.torvenia.ourjiangsu.util.ViewTool;
import com.torvenia.ourjiangsu.views.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：新闻列表
 */
@Instrumented
public class LookMoreNewsActivity extends BaseCompatActivity implements XRecyclerView.LoadingListener {

    /**
     * Topic node id from the "id" intent extra, sent with every page request together with name.
     */
    private String id;
    private String name;
    /**
     * Paging cursor sent with each request: 0 for a fresh load, otherwise the OrderIndex of the
     * last item already loaded.
     */
    private int orderIndex;
    private XRecyclerView recyclerView;
    private TextView tv_title;
    private ArrayList<NewsListBean> list = new ArrayList<>();
    private NewsAdapter adapter;
    /**
     * Items currently shown; the adapter's mlist points at this same list after each response, and
     * it stays null until the first non-empty response.
     */
    private List<NewsListBean> mlist;
    private RelativeLayout rl_loading;
    private ImageView loading_img;
    private TextView empty_view;
    private LinearLayout ll_empty_view;
    private View loading_view;
    private AnimationDrawable animationDrawable;

    @Override
    public int getContentView() {
        return R.layout.activity_look_more_news;
    }

    @Override
    protected void initViews() {
        recyclerView = (XRecyclerView) findViewById(R.id.recyclerView);
        tv_title = (TextView) findViewById(R.id.tv_title);
        loading_img = getView(R.id.loading_img);
        loading_view = getView(R.id.loading_view);
        rl_loading = getView(R.id.rl_loading);
        empty_view = getView(R.id.empty_view);
        ll_empty_view = getView(R.id.ll_empty_view);
        loading_img.setVisibility(View.VISIBLE);
        loading_img.setImageResource(R.drawable.refresh);
        rl_loading.setVisibility(View.VISIBLE);
        // The cast needs the refresh drawable to be an animation list; initData starts it, and
        // refreshData stops it on a response or when there is no network.
        animationDrawable = (AnimationDrawable) loading_img.getDrawable();

        recyclerView.setLoadingMoreEnabled(true);
        // Pull gestures and scrolling to the end come back to this activity as onRefresh and
        // onLoadMore.
        recyclerView.setLoadingListener(this);
        ViewTool.setListviewStyleVertical(this, recyclerView);
        adapter = new NewsAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        name = getIntent().getStringExtra("name");
        id = getIntent().getStringExtra("id");
        // Depends on initViews having run first, since tv_title and animationDrawable are created
        // there.
        tv_title.setText(name);
        animationDrawable.start();
        refreshData(false);
    }

    private void refreshData(final boolean isMore) {
        // With no network no request is sent: the pending gesture is closed, the empty layout is
        // shown, the overlay is hidden and the current items are kept.
        if (NetTools.getInstance().getNetworkState(this) == NetTools.NONE) {
            if (isMore)
                recyclerView.loadMoreComplete();
            else
                recyclerView.refreshComplete();
            ll_empty_view.setVisibility(View.VISIBLE);
            animationDrawable.stop();
            loading_img.setVisibility(View.GONE);
            loading_view.setVisibility(View.GONE);
            rl_loading.setVisibility(View.GONE);
            return;
        }
        // Load-more resumes after the last loaded item, e.g. a last OrderIndex of 57 sends 57. A
        // refresh, or a load-more before any items exist, sends 0.
        if (isMore && mlist != null && !mlist.isEmpty()) {
            orderIndex = mlist.get(mlist.size() - 1).OrderIndex;
        } else {
            orderIndex = 0;
        }
        HomBiz.getInstance().obtainTopicNodeNews(this, id, name, orderIndex, new OnHttpRequestListener<NavChildBean>() {
            @Override
            public void onResult(int code, String msg, NavChildBean navChildBean) {
                // A null or empty page changes the data only on a fresh load, where the list is
                // cleared and a placeholder is shown. On load-more the old items stay and only the
                // completion call below runs.
                if (navChildBean == null || navChildBean.newsList == null || navChildBean.newsList.isEmpty()) {
                    if (!isMore) {
                        // Clearing in place also empties the adapter's view, because both hold the
                        // same list.
                        if (mlist != null && mlist.size() != 0)
                            mlist.clear();
                        Drawable drawable = getResources().getDrawable(R.mipmap.no_data);
                        // setCompoundDrawables draws nothing unless bounds are set, so they are
                        // sized to the drawable's minimum width and height.
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        empty_view.setCompoundDrawables(null, drawable, null, null);
                        empty_view.setText(R.string.no_data);
                        ll_empty_view.setVisibility(View.VISIBLE);
                        if (animationDrawable.isRunning())
                            animationDrawable.stop();
                        loading_img.setVisibility(View.GONE);
                        loading_view.setVisibility(View.GONE);
                    }
                } else {
                    if (animationDrawable.isRunning())
                        animationDrawable.stop();
                    loading_img.setVisibility(View.GONE);
                    loading_view.setVisibility(View.GONE);
                    rl_loading.setVisibility(View.GONE);
                    if (isMore) {
                        if (mlist == null)
                            mlist = new ArrayList<>();
                        mlist.addAll(navChildBean.newsList);
                    } else {
                        // A fresh load adopts the response list itself, so later load-more pages
                        // are appended into that same list.
                        mlist = navChildBean.newsList;
                    }
                }
                // Runs on every response path, empty ones included, so the adapter always reflects
                // mlist.
                adapter.mlist = mlist;
                adapter.notifyDataSetChanged();
                // Must match the gesture that started the request, or the header or footer stays
                // in its loading state.
                if (isMore)
                    recyclerView.loadMoreComplete();
                else
                    recyclerView.refreshComplete();
            }
        });
    }

    @Override
    public void onRefresh() {
        refreshData(false);
    }

    @Override
    public void onLoadMore() {
        refreshData(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Trace markers wrap the superclass call so its duration is recorded; the other lifecycle
        // overrides below follow the same pattern.
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    @Override
    public void onStart() {
        ActivityInfo.onStartTrace(getClass().getSimpleName());
        super.onStart();
        ActivityInfo.endStartTrace(getClass().getSimpleName());
    }

    @Override
    public void finish() {
        super.finish();
        ActivityInfo.finishActivity(getClass().getName());
    }

    @Override
    public void onResume() {
        ActivityInfo.resumeActivity("com.torvenia.ourjiangsu.activity.home.LookMoreNewsActivity", "com.torvenia.ourjiangsu.base.BaseCompatActivity");
        super.onResume();
        ActivityInfo.endResumeTrace("com.torvenia.ourjiangsu.activity.home.LookMoreNewsActivity");
    }

    @Override
    public void onPause() {
        ActivityInfo.pauseActivity(getClass().getName());
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        ActivityInfo.stopActivity();
    }
}
