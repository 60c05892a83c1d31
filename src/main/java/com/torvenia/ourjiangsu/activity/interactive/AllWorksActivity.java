/*
 * Lists the items returned by InteractiveBiz.obtainNavHDNews in an XRecyclerView with
 * pull-to-refresh and no load-more. initViews wires a WorksAdapter and initListener sets the
 * title. initData, which reruns on each refresh, shows the no-network placeholder or requests data
 * and puts InteractionSubNodeBottom into the adapter. The lifecycle overrides wrap the superclass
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
import com.torvenia.ourjiangsu.activity.interactive.adapter.WorksAdapter;
import com.torvenia.ourjiangsu.activity.interactive.model.HDBean;
import com.torvenia.ourjiangsu.activity.interactive.model.InteractiveBiz;
import com.torvenia.ourjiangsu.base.BaseCompatActivity;
import com.torvenia.ourjiangsu.util.ViewTool;
import com.torvenia.ourjiangsu.views.xrecyclerview.XRecyclerView;

/**
 * @Summary: 我苏出品
 */
@Instrumented
public class AllWorksActivity extends BaseCompatActivity implements XRecyclerView.LoadingListener {

    /**
     * Its public list is assigned from InteractionSubNodeBottom on a non-empty response and
     * cleared in place when the screen falls back to the no-data or no-network placeholder.
     */
    private WorksAdapter adapter;

    private XRecyclerView recyclerView;
    private ImageView iv_pic;
    private TextView empty_view;
    private TextView tv_title;


    @Override
    protected void initViews() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        recyclerView = (XRecyclerView) findViewById(R.id.recyclerView);
        empty_view = (TextView) findViewById(R.id.empty_view);
        iv_pic = (ImageView) findViewById(R.id.iv_pic);

        ViewTool.setListviewStyleVertical(this, recyclerView);
        // Pull-to-refresh calls onRefresh. Load-more is disabled, which is why onLoadMore is
        // empty.
        recyclerView.setLoadingListener(this);
        recyclerView.setLoadingMoreEnabled(false);
        adapter = new WorksAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        tv_title.setText("我苏出品");
    }

    /**
     * Uses the views and adapter assigned in initViews, so it must not run before initViews.
     */
    @Override
    protected void initData() {
        // With no connection no request is sent: shown items are removed and the no-network
        // placeholder appears.
        if (NetTools.getInstance().getNetworkState(this) == NetTools.NONE) {
            recyclerView.refreshComplete();
            if (adapter.list != null && adapter.list.size() != 0) {
                adapter.list.clear();
                adapter.notifyDataSetChanged();
            }
            iv_pic.setVisibility(View.VISIBLE);
            iv_pic.setBackgroundResource(R.mipmap.no_net);
            empty_view.setVisibility(View.VISIBLE);
            empty_view.setText(R.string.no_internet);
        } else {
            InteractiveBiz.getInstance().obtainNavHDNews(this, new OnHttpRequestListener<HDBean>() {
                @Override
                public void onResult(int statusCode, String desc, HDBean data) {
                    // Hides the placeholders at the start of every callback. On a null response
                    // nothing below shows them again, so the list keeps its previous items and no
                    // placeholder appears.
                    iv_pic.setVisibility(View.GONE);
                    empty_view.setVisibility(View.GONE);
                    recyclerView.refreshComplete();
                    if (null != data) {
                        // Only a non-empty list replaces the adapter's list. An empty one clears
                        // the old list and shows the no-data placeholder.
                        if (data.InteractionSubNodeBottom != null && data.InteractionSubNodeBottom.size() != 0) {
                            adapter.list = data.InteractionSubNodeBottom;
                            adapter.notifyDataSetChanged();
                            iv_pic.setVisibility(View.GONE);
                            empty_view.setVisibility(View.GONE);
                        } else {
                            // The list being cleared is the InteractionSubNodeBottom from the last
                            // successful response; the null check covers an adapter that has never
                            // received data.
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
                }
            });
        }
    }

    @Override
    public void onRefresh() {
        // Reruns the full load, network check included.
        initData();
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
    public void onLoadMore() {

    }

    @Override
    public void onPause() {
        ActivityInfo.pauseActivity(getClass().getName());
        super.onPause();
    }

    @Override
    public void onResume() {
        // Literal class names must be kept in step with this class and BaseCompatActivity if
        // either is renamed.
        ActivityInfo.resumeActivity("com.torvenia.ourjiangsu.activity.interactive.AllWorksActivity",
                "com.torvenia.ourjiangsu.base.BaseCompatActivity");
        super.onResume();
        ActivityInfo.endResumeTrace("com.torvenia.ourjiangsu.activity.interactive.AllWorksActivity");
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
        // Same layout as AllHDTopicActivity, so the view ids looked up in initViews come from it.
        return R.layout.activity_hd_topic_more;
    }

}
