/*
 * Shows the list returned by HomBiz.obtainAttention, with pull-to-refresh and no paging.
 * onCreateView binds the views, wires the check-all button and loads the data, and each refresh
 * repeats that load. Loading starts with a connectivity check. When offline, or when the reply is
 * empty, the list is cleared and an empty state with its own picture and text is shown; otherwise
 * the list is filled and the empty container is hidden.
 */
package com.torvenia.ourjiangsu.activity.localmatrix;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.devlib.base.BaseFragment;
import com.android.devlib.listener.OnHttpRequestListListener;
import com.android.devlib.util.NetTools;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.activity.home.model.HomBiz;
import com.torvenia.ourjiangsu.activity.home.model.PubLishBean;
import com.torvenia.ourjiangsu.activity.localmatrix.adapter.MySubScriptionFragmentAdapter;
import com.torvenia.ourjiangsu.util.ViewTool;
import com.torvenia.ourjiangsu.views.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

public class MySubScriptionFragment extends BaseFragment implements XRecyclerView.LoadingListener {
    private LinearLayout empty_tv;
    private TextView empty_view;
    private XRecyclerView my_recyclerView;
    private MySubScriptionFragmentAdapter adapter;
    private ImageView image_check_all_sub;
    private ImageView iv_pic;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_sub_scription_fragment, container, false);
        initView(view);
        initListener();
        initData();
        return view;
    }

    private void initView(View view) {
        iv_pic = getView(view, R.id.iv_pic);
        empty_view = getView(view, R.id.empty_view);
        empty_tv = getView(view, R.id.empty_tv);
        image_check_all_sub = getView(view, R.id.image_check_all_sub);
        my_recyclerView = getView(view, R.id.my_recyclerView);
        ViewTool.setListviewStyleVertical(getActivity(), my_recyclerView);

        adapter = new MySubScriptionFragmentAdapter(getActivity());
        my_recyclerView.setAdapter(adapter);
        // Load-more is turned off, which is why onLoadMore is empty; only pull-to-refresh reloads
        // the list.
        my_recyclerView.setLoadingMoreEnabled(false);
        my_recyclerView.setPullRefreshEnabled(true);
        my_recyclerView.setLoadingListener(this);
    }

    private void initListener() {
        image_check_all_sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, MySubScriptionFragment.class);
                // Message 100 is posted only while SubscriptionActivity's static handler is
                // non-null; otherwise the click only records the trail event.
                Message message = new Message();
                message.what = 100;
                if (SubscriptionActivity.handler != null) {
                    SubscriptionActivity.handler.sendMessage(message);
                }
            }
        });
    }

    private void initData() {
        // When offline no request is made, but refreshComplete is still called so that a
        // pull-to-refresh spinner stops.
        if (NetTools.getInstance().getNetworkState(getActivity()) == NetTools.NONE) {
            my_recyclerView.refreshComplete();
            adapter.setData(null);
            empty_tv.setVisibility(View.VISIBLE);
            iv_pic.setVisibility(View.VISIBLE);
            iv_pic.setImageResource(R.mipmap.no_net);
            empty_view.setVisibility(View.VISIBLE);
            empty_view.setText(R.string.no_internet);
        } else {
            HomBiz.getInstance().obtainAttention(getActivity(), new OnHttpRequestListListener<PubLishBean>() {
                @Override
                public void onResult(int code, String message, ArrayList<PubLishBean> data) {
                    my_recyclerView.refreshComplete();
                    // Only the empty_tv container is hidden here; iv_pic and empty_view keep
                    // whatever state they had.
                    if (data != null && data.size() > 0) {
                        empty_tv.setVisibility(View.GONE);
                        adapter.setData(data);

                    } else {
                        // A null or empty reply clears the adapter and shows the no-subscription
                        // picture and text.
                        adapter.setData(null);
                        iv_pic.setImageResource(R.mipmap.no_sub);
                        empty_tv.setVisibility(View.VISIBLE);
                        empty_view.setVisibility(View.VISIBLE);
                        empty_view.setText(R.string.no_sub);
                    }
                }
            });
        }


    }

    @Override
    public void onRefresh() {
        // Re-runs the full load, including the network check.
        initData();
    }

    @Override
    public void onLoadMore() {

    }
}
