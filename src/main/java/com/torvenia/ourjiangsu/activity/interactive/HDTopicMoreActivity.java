/*
 * Shows a pull-to-refresh vertical list of interactive topics fetched through InteractiveBiz, with
 * an image and a message shown in place of the list when the device is offline or the server
 * returns nothing. initViews wires the XRecyclerView to an InteractiveFragmentAdapter and
 * registers this activity as its loading listener. initData runs the connectivity check and the
 * request, and onRefresh simply reruns it. The adapter's public list field is the shared state:
 * the activity either clears it or swaps in the fetched topic list, then notifies the adapter. The
 * lifecycle overrides wrap each super call with ActivityInfo trace calls.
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
import com.torvenia.ourjiangsu.activity.interactive.adapter.InteractiveFragmentAdapter;
import com.torvenia.ourjiangsu.activity.interactive.model.HDTopicBean;
import com.torvenia.ourjiangsu.activity.interactive.model.InteractiveBiz;
import com.torvenia.ourjiangsu.base.BaseCompatActivity;
import com.torvenia.ourjiangsu.util.ViewTool;
import com.torvenia.ourjiangsu.views.xrecyclerview.XRecyclerView;

/**
 * 互动专题页更多
 */

@Instrumented
public class HDTopicMoreActivity extends BaseCompatActivity implements XRecyclerView.LoadingListener {

    private XRecyclerView recyclerView;
    private TextView empty_view;
    private ImageView iv_pic;
    private InteractiveFragmentAdapter adapter;

    @Override
    public int getContentView() {
        return R.layout.activity_hd_topic_more;
    }

    @Override
    protected void initViews() {
        recyclerView = (XRecyclerView) findViewById(R.id.recyclerView);
        empty_view = (TextView) findViewById(R.id.empty_view);
        iv_pic = (ImageView) findViewById(R.id.iv_pic);
        ViewTool.setListviewStyleVertical(this, recyclerView);

        recyclerView.setLoadingListener(this);
        // Only pull-to-refresh stays active, which is why onLoadMore is left empty.
        recyclerView.setLoadingMoreEnabled(false);   //去掉加载更多
        adapter = new InteractiveFragmentAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        // Connectivity is checked first, so an offline refresh ends at once without issuing a
        // request.
        int state = NetTools.getInstance().getNetworkState(this);
        if (state == NetTools.NONE) {
            //无网络
            recyclerView.refreshComplete();
            // The list is null until the first successful load, so both checks guard clear().
            // Clearing here keeps stale topics from showing under the no-network message.
            if (adapter.list != null && adapter.list.size() != 0) {
                adapter.list.clear();
                adapter.notifyDataSetChanged();
            }

            iv_pic.setVisibility(View.VISIBLE);
            iv_pic.setBackgroundResource(R.mipmap.no_net);
            empty_view.setVisibility(View.VISIBLE);
            empty_view.setText(R.string.no_internet);
            return;
        }
        // refreshComplete is called in both branches of the callback, so the pull-to-refresh
        // indicator stops whether or not data came back.
        InteractiveBiz.getInstance().obtainNavHDTopicList(this, new OnHttpRequestListener<HDTopicBean>() {
            @Override
            public void onResult(int status, String msg, HDTopicBean hdTopicBean) {
                recyclerView.refreshComplete();
                // A null bean, a null topic list and an empty topic list are all treated alike as
                // no data.
                if (hdTopicBean != null && hdTopicBean.topicList != null && hdTopicBean.topicList.size() != 0) {
                    // The adapter takes the bean's list by reference, and its getItemCount follows
                    // that list's size.
                    adapter.list = hdTopicBean.topicList;
                    adapter.notifyDataSetChanged();
                    iv_pic.setVisibility(View.GONE);
                    empty_view.setVisibility(View.GONE);
                } else {
                    iv_pic.setVisibility(View.VISIBLE);
                    iv_pic.setBackgroundResource(R.mipmap.no_data);
                    empty_view.setVisibility(View.VISIBLE);
                    empty_view.setText(R.string.no_data);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Refresh reuses the full initial-load path, including the connectivity check and the
        // empty-state handling.
        initData();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void finish() {
        super.finish();
        ActivityInfo.finishActivity(getClass().getName());
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The start and end trace calls wrap super.onCreate, so the traced span covers the base
        // class setup.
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
        ActivityInfo.resumeActivity(getClass().getName(), getClass().getName());
        super.onResume();
        ActivityInfo.endResumeTrace(getClass().getName());
    }

    @Override
    public void onStart() {
        ActivityInfo.onStartTrace(getClass().getSimpleName());
        super.onStart();
        ActivityInfo.endStartTrace(getClass().getSimpleName());
    }

    @Override
    public void onStop() {
        // Unlike the other lifecycle hooks, the stop trace is recorded only after super.onStop
        // returns.
        super.onStop();
        ActivityInfo.stopActivity();
    }
}
