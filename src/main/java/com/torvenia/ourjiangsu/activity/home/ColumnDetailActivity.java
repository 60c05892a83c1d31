/*
 * Shows the news items of one column, named by the "id" and "name" intent extras, as a one-column
 * list or a two-column grid chosen by the "IsGrid" extra. initData uses the adapter and loading
 * animation that initViews creates, so it has to run after initViews. Pull-to-refresh and
 * load-more both go through refreshData, which asks HomBiz for the page after a cursor taken from
 * the last held item. The callback merges that page into mlist and hands the list to the adapter.
 * The lifecycle overrides wrap the base class calls with ActivityInfo trace calls.
 */
package com.torvenia.ourjiangsu.activity.home;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.devlib.listener.OnHttpRequestListener;
import com.android.devlib.util.NetTools;
import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.activity.home.model.HomBiz;
import com.torvenia.ourjiangsu.adapter.ColumnDetailAdapter;
import com.torvenia.ourjiangsu.base.BaseCompatActivity;
import com.torvenia.ourjiangsu.model.NavChildBean;
import com.torvenia.ourjiangsu.model.NewsListBean;
import com.torvenia.ourjiangsu.util.DisplayUtil;
import com.torvenia.ourjiangsu.util.ViewTool;
import com.torvenia.ourjiangsu.views.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

@Instrumented
public class ColumnDetailActivity extends BaseCompatActivity implements XRecyclerView.LoadingListener {
    private ArrayList<NewsListBean> list = new ArrayList<>();
    private ColumnDetailAdapter adapter;
    private XRecyclerView recyclerView;
    private TextView tv_title,empty_view;
    private LinearLayout ll_empty_view;
    private ImageView loading_img;
    private AnimationDrawable animationDrawable;
    private View loading_view;
    private String id, name;
    private boolean IsGrid = false;
    /**
     * Every item loaded so far, shared with the adapter by reference; null until a response brings
     * a non-empty list.
     */
    private List<NewsListBean> mlist;
    /**
     * Cursor sent with each request: 0 for the first page, otherwise the OrderIndex of the last
     * held item.
     */
    private int orderIndex;

    @Override
    public int getContentView() {
        return R.layout.activity_column_detail;
    }

    @Override
    protected void initViews() {
        recyclerView = (XRecyclerView) findViewById(R.id.recyclerView);
        tv_title = (TextView) findViewById(R.id.tv_title);
        loading_img = getView(R.id.loading_img);
        loading_view = getView(R.id.loading_view);
        empty_view = getView(R.id.empty_view);
        ll_empty_view = getView(R.id.ll_empty_view);
        loading_img.setVisibility(View.VISIBLE);
        loading_img.setImageResource(R.drawable.refresh);

        // The cast assumes R.drawable.refresh is an AnimationDrawable; any other drawable type
        // throws ClassCastException here.
        animationDrawable = (AnimationDrawable) loading_img.getDrawable();

        // Registering this activity as listener makes XRecyclerView call onRefresh and onLoadMore,
        // which both end in refreshData.
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setLoadingListener(this);
        IsGrid = getIntent().getBooleanExtra("IsGrid", false);
        if (IsGrid) {
            GridLayoutManager manager = new GridLayoutManager(this, 2);
            recyclerView.setLayoutManager(manager);
            // Margins are adjusted only in grid mode; the vertical list keeps its layout params.
            setSize();
        } else
            ViewTool.setListviewStyleVertical(this, recyclerView);

        adapter = new ColumnDetailAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        name = getIntent().getStringExtra("name");
        id = getIntent().getStringExtra("id");
        adapter.IsGrid = IsGrid;
        tv_title.setText(name);

        // Started before the first request; only the no-network branch or the response callback
        // stops it.
        animationDrawable.start();
        refreshData(false);
    }

    @Override
    protected void initListener() {

    }

    /**
     * 设置宫格边距
     */
    private void setSize() {
        // 两张图片之间的距离
        int jiange = 15;
        // 该dp转换Pixel
        int jiangePx = DisplayUtil.dp2px(this, (float) jiange / 2);
        // 复制当前列表的布局参数
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(recyclerView.getLayoutParams());
        // Half of the 15dp gap goes on each side and the full gap on top. If dp2px(7.5) returns
        // 15, the margins are left 15, top 30, right 15, bottom 0 pixels.
        params.setMargins(jiangePx, jiangePx * 2, jiangePx, 0);
        // 以带边距的参数重新设置列表布局
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(params);
        recyclerView.setLayoutParams(param);
    }

    /**
     * With loadMore false this fetches the first page and replaces mlist; with true it fetches the
     * page after the last held item and appends it.
     */
    private void refreshData(final boolean loadMore) {
        // With no network no request is sent: the running indicator is ended, the empty layout
        // shows and the loading views hide, while mlist stays as it was.
        if (NetTools.getInstance().getNetworkState(this) == NetTools.NONE) {
            if (loadMore)
                recyclerView.loadMoreComplete();
            else
                recyclerView.refreshComplete();
            ll_empty_view.setVisibility(View.VISIBLE);
            animationDrawable.stop();
            loading_img.setVisibility(View.GONE);
            loading_view.setVisibility(View.GONE);
            return;
        }
        // If the last held item has OrderIndex 120, the request carries 120. A load-more with
        // nothing held falls back to 0, like a refresh.
        if (loadMore && mlist != null && !mlist.isEmpty())
            orderIndex = mlist.get(mlist.size() - 1).OrderIndex;
        else orderIndex = 0;
        HomBiz.getInstance().obtainNavNews(
                this, id,
                orderIndex,
                new OnHttpRequestListener<NavChildBean>() {
                    @Override
                    public void onResult(int code, String msg, NavChildBean navBean) {
                        // Any answer ends the loading animation. A null bean shows the empty layout
                        // when no items are listed and sets the no-data icon and text on
                        // empty_view; mlist is kept as it was.
                        if (animationDrawable.isRunning())
                            animationDrawable.stop();
                        loading_img.setVisibility(View.GONE);
                        loading_view.setVisibility(View.GONE);
                        // A non-null bean hides the empty layout even if its list is empty. An
                        // empty or null newsList leaves mlist untouched, so a refresh that returns
                        // no items keeps the old ones on screen.
                        if (navBean != null) {
                            ll_empty_view.setVisibility(View.GONE);
                            if (navBean.newsList != null && !navBean.newsList.isEmpty()) {
                                if (loadMore) {
                                    // mlist is still null if load-more runs before any page has
                                    // arrived.
                                    if (mlist == null) mlist = new ArrayList<>();
                                    mlist.addAll(navBean.newsList);
                                } else {
                                    // A refresh takes the bean's own list as mlist instead of
                                    // copying it.
                                    mlist = navBean.newsList;
                                }
                            }
                        } else {
                            ll_empty_view.setVisibility(mlist == null || mlist.isEmpty() ? View.VISIBLE : View.GONE);
                            Drawable drawable = getResources().getDrawable(R.mipmap.no_data);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            empty_view.setCompoundDrawables(null, drawable, null, null);
                            empty_view.setText(R.string.no_data);
                        }
                        // Assigned on every response because a refresh replaces the mlist
                        // reference; the value handed over may be null.
                        adapter.mlist = mlist;
                        adapter.notifyDataSetChanged();
                        // Ends the same indicator that started this request.
                        if (loadMore)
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

    /**
     * super.finish runs before the trace call is made.
     */
    @Override
    public void finish() {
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
        ActivityInfo.resumeActivity("com.torvenia.ourjiangsu.activity.home.ColumnDetailActivity",
                "com.torvenia.ourjiangsu.base.BaseCompatActivity");
        super.onResume();
        ActivityInfo.endResumeTrace("com.torvenia.ourjiangsu.activity.home.ColumnDetailActivity");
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
