/*
 * Lists hot topics in an XRecyclerView with pull-to-refresh and no load-more. initViews wires the
 * list to an AllTopicAdapter and initListener sets the title. initData, which also runs on every
 * refresh, either shows the no-network placeholder or requests topics through InteractiveBiz, then
 * fills the adapter or shows the no-data placeholder. The lifecycle overrides wrap the superclass
 * calls in ActivityInfo trace calls.
 */
package com.torvenia.ourjiangsu.activity.interactive;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.devlib.listener.OnHttpRequestListener;
import com.android.devlib.util.NetTools;
import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.activity.interactive.adapter.AllTopicAdapter;
import com.torvenia.ourjiangsu.activity.interactive.model.HDTopicBean;
import com.torvenia.ourjiangsu.activity.interactive.model.InteractiveBiz;
import com.torvenia.ourjiangsu.base.BaseCompatActivity;
import com.torvenia.ourjiangsu.util.ViewTool;
import com.torvenia.ourjiangsu.views.xrecyclerview.XRecyclerView;

/**
 * @Summary: 热门话题
 */
@Instrumented
public class AllHDTopicActivity extends BaseCompatActivity implements XRecyclerView.LoadingListener {

    /**
     * Its public list field is replaced by each non-empty response and cleared in place whenever
     * the screen falls back to a placeholder.
     */
    private AllTopicAdapter adapter;

    private XRecyclerView recyclerView;
    private ImageView iv_pic;
    /**
     * empty_view and iv_pic together form the placeholder: text plus a background image, shown for
     * no network or no data and hidden once topics arrive.
     */
    private TextView empty_view;
    private TextView tv_title;

    @Override
    protected void initViews() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        recyclerView = (XRecyclerView) findViewById(R.id.recyclerView);
        empty_view = (TextView) findViewById(R.id.empty_view);
        iv_pic = (ImageView) findViewById(R.id.iv_pic);

        // Only pull-to-refresh is enabled. Load-more is switched off, so onLoadMore has nothing to
        // do.
        ViewTool.setListviewStyleVertical(this, recyclerView);
        recyclerView.setLoadingListener(this);
        recyclerView.setLoadingMoreEnabled(false);
        adapter = new AllTopicAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        tv_title.setText("热门话题");
    }

    /**
     * Uses adapter, recyclerView and both placeholder views, which are all assigned in initViews,
     * so initViews must run first.
     */
    @Override
    protected void initData() {
        // With no connection no request is sent: the refresh indicator stops, any shown topics are
        // removed and the no-network placeholder replaces them.
        if (NetTools.getInstance().getNetworkState(this) == NetTools.NONE) {
            recyclerView.refreshComplete();
            // Clearing empties the list object itself, which is the topicList of the last
            // successful response. The null check covers an adapter that has never received data.
            if (adapter.list != null && adapter.list.size() != 0) {
                adapter.list.clear();
                adapter.notifyDataSetChanged();
            }
            iv_pic.setVisibility(View.VISIBLE);
            iv_pic.setBackgroundResource(R.mipmap.no_net);
            empty_view.setVisibility(View.VISIBLE);
            empty_view.setText(R.string.no_internet);
        } else {
            InteractiveBiz.getInstance().obtainNavHDTopicList(this, new OnHttpRequestListener<HDTopicBean>() {
                @Override
                public void onResult(int statusCode, String desc, HDTopicBean data) {
                    // Stops the refresh indicator before any branch, so it ends on success, on an
                    // empty result and on a null result alike.
                    recyclerView.refreshComplete();
                    if (null != data) {
                        // A non-empty topic list replaces the adapter's list and hides the
                        // placeholders; otherwise the old topics are cleared and the no-data
                        // placeholder shown.
                        if (data.topicList != null && data.topicList.size() != 0) {
                            adapter.list = data.topicList;
                            adapter.notifyDataSetChanged();
                            iv_pic.setVisibility(View.GONE);
                            empty_view.setVisibility(View.GONE);
                        } else {
                            if (adapter.list != null && adapter.list.size() != 0) {
                                adapter.list.clear();
                                adapter.notifyDataSetChanged();
                            }
                            iv_pic.setVisibility(View.VISIBLE);
                            iv_pic.setBackgroundResource(R.mipmap.no_data);
                            empty_view.setVisibility(View.VISIBLE);
                            empty_view.setText(R.string.no_data);
                        }
                    } else {
                        // A null response is handled like an empty one: the old topics go and the
                        // no-data placeholder shows, not the no-network one.
                        if (adapter.list != null && adapter.list.size() != 0) {
                            adapter.list.clear();
                            adapter.notifyDataSetChanged();
                        }
                        iv_pic.setVisibility(View.VISIBLE);
                        iv_pic.setBackgroundResource(R.mipmap.no_data);
                        empty_view.setVisibility(View.VISIBLE);
                        empty_view.setText(R.string.no_data);
                    }
                }
            });

        }
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh reruns the whole load, including the network check.
        initData();
    }

    @Override
    public void finish() {
        super.finish();
        ActivityInfo.finishActivity(getClass().getName());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The trace start and end calls bracket super.onCreate.
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onPause() {
        ActivityInfo.pauseActivity(getClass().getName());
        super.onPause();
    }

    @Override
    public void onResume() {
        // Passes this class and its base class as literal names, so renaming either class means
        // updating these strings as well.
        ActivityInfo.resumeActivity("com.torvenia.ourjiangsu.activity.interactive.AllHDTopicActivity",
                "com.torvenia.ourjiangsu.base.BaseCompatActivity");
        super.onResume();
        ActivityInfo.endResumeTrace("com.torvenia.ourjiangsu.activity.interactive.AllHDTopicActivity");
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

    @Override
    public int getContentView() {
        // Same layout as AllWorksActivity; the ids looked up in initViews come from it.
        return R.layout.activity_hd_topic_more;
    }

}
