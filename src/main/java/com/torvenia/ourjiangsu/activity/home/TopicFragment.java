/*
 * Shows a two-column grid of news items for one navigation id, under a header row whose search
 * area opens SearchActivity. onCreateView reads the id, builds the views, wires the listeners and
 * runs a first full load. Pull-to-refresh calls initData(false) and reaching the end of the list
 * calls initData(true). initData checks connectivity, picks a paging cursor from the current list
 * and asks HomBiz for items. Its callback replaces or extends mlist, points the adapter at it and
 * refreshes the header wrapper, while the loading animation, empty text and picture are shown or
 * hidden along the way.
 */
package com.torvenia.ourjiangsu.activity.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.devlib.base.BaseFragment;
import com.android.devlib.listener.OnHttpRequestListener;
import com.android.devlib.util.NetTools;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.activity.home.model.HomBiz;
import com.torvenia.ourjiangsu.adapter.TopicAdapter;
import com.torvenia.ourjiangsu.model.NavChildBean;
import com.torvenia.ourjiangsu.model.NewsListBean;
import com.torvenia.ourjiangsu.util.DisplayUtil;
import com.torvenia.ourjiangsu.views.MyRecyclerView;
import com.torvenia.ourjiangsu.views.refreshview.PullRefreshLayout;
import com.torvenia.ourjiangsu.views.wrapper.HeaderAndFooterWrapper;

import java.util.ArrayList;

public class TopicFragment extends BaseFragment {

    private MyRecyclerView recyclerView;
    /**
     * Paging cursor sent with each request: 0 for a fresh load, otherwise the OrderIndex of the
     * last item already held.
     */
    private int orderIndex;
    /**
     * Items currently shown; null until the first non-empty response. After a refresh it is the
     * same list object as the response's newsList, and the adapter's list field is set to this
     * reference.
     */
    private ArrayList<NewsListBean> mlist;

    private TopicAdapter adapter;
    private PullRefreshLayout refresh_layout;
    /**
     * Wraps the grid adapter so the search header takes the first position; refreshes go through
     * this wrapper so header and items stay in step.
     */
    private HeaderAndFooterWrapper headWrapper;
    private View head_rl_search;
    private String id;
    private ImageView loading_img;
    private View loading_view;
    private TextView empty_view;
    private AnimationDrawable animationDrawable;
    private ImageView iv_pic;

    public TopicFragment() {

    }

    /**
     * Puts the id into the arguments as well as the field, so a fragment recreated by the system
     * through the empty constructor still gets it in onCreateView.
     */
    @SuppressLint("ValidFragment")
    public TopicFragment(String id) {
        this.id=id;
        Bundle args=new Bundle();
        args.putString("id",id);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Arguments win over the field; with the empty constructor and no arguments, id stays null
        // and is passed to the request as is.
        if(getArguments()!=null){
            id=getArguments().getString("id");
        }
        View view=inflater.inflate(R.layout.item_fragment, container, false);
        initView(view);
        initListener();
        initData(false);
        return view;
    }

    private void initView(View view) {

        refresh_layout = (PullRefreshLayout) getView(view, R.id.refresh_layout);
        recyclerView = (MyRecyclerView) getView(view, R.id.recyclerView);
        loading_img = (ImageView) getView(view, R.id.loading_img);
        loading_view = getView(view, R.id.loading_view);
        empty_view = (TextView) getView(view, R.id.empty_view);
        iv_pic = (ImageView) getView(view, R.id.iv_pic);

        loading_img.setVisibility(View.VISIBLE);
        loading_view.setVisibility(View.VISIBLE);
        loading_img.setImageResource(R.drawable.refresh);
        // The cast needs the refresh drawable to be an animation list; initData starts and stops
        // this animation around each request.
        animationDrawable = (AnimationDrawable) loading_img.getDrawable();

        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(),2);
        recyclerView.setLayoutManager(layoutManager);

        View head=LayoutInflater.from(getActivity()).inflate(R.layout.fragment_topic_header,null);
        head_rl_search = getView(head, R.id.head_rl_search);
        setSize();
        adapter = new TopicAdapter(getActivity());
        // The header is added to the wrapper, not to the adapter, and the wrapper is what the grid
        // uses.
        headWrapper = new HeaderAndFooterWrapper(adapter);
        headWrapper.addHeaderView(head);
        recyclerView.setAdapter(headWrapper);

    }

    private void initListener() {
        head_rl_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, TopicFragment.class);
                startActivity(new Intent(getActivity(), SearchActivity.class));
            }
        });
        refresh_layout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                initData(false);
            }
        });
        // Load-more reuses initData with isMore true, so the cursor comes from the tail of mlist.
        recyclerView.setLoadingListener(new MyRecyclerView.LoadingListener() {
            public void onLoadMore() {
                initData(true);
            }
        });
    }

    /**
     * Gives the grid 7.5 dp left and right margins, converted to pixels for the device; it copies
     * the existing params so width and height are kept, then wraps them as RelativeLayout params,
     * which expects the grid's parent to be a RelativeLayout.
     */
    private void setSize() {
        int dp75=DisplayUtil.dp2px(getActivity(), (float) 7.5);
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(recyclerView.getLayoutParams());
        layoutParams.setMargins(dp75,0,dp75,0);
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(layoutParams);
        recyclerView.setLayoutParams(layoutParams1);
    }

    /**
     * isMore selects paging versus a full reload and also which indicator is ended afterwards:
     * loadMoreComplete for paging, setRefreshing(false) for a reload.
     */
    private void initData(final boolean isMore) {
        animationDrawable.start();
        // With no network nothing is requested: the pending indicator is ended, any shown items
        // are dropped, and the no-network picture and text replace the loading view.
        if(NetTools.getInstance().getNetworkState(getActivity())==NetTools.NONE){
            if (isMore) {
                recyclerView.loadMoreComplete();
            } else {
                refresh_layout.setRefreshing(false);
            }
            if(mlist!=null){
                mlist.clear();
                adapter.notifyDataSetChanged();
            }
            iv_pic.setVisibility(View.VISIBLE);
            iv_pic.setBackgroundResource(R.mipmap.no_net);
            empty_view.setVisibility(View.VISIBLE);
            empty_view.setText(R.string.no_internet);
            animationDrawable.stop();
            loading_img.setVisibility(View.GONE);
            loading_view.setVisibility(View.GONE);
            return;
        }
        // Example: with 20 items whose last has OrderIndex 37, a load-more asks from 37; an empty
        // or null list, or a refresh, asks from 0.
        if (isMore && (mlist != null) && !(mlist.isEmpty())) {
            orderIndex = mlist.get(mlist.size() - 1).OrderIndex;
        } else {
            orderIndex = 0;
        }

        HomBiz.getInstance().obtainNavNews(getActivity(), id, orderIndex,
                new OnHttpRequestListener<NavChildBean>() {
                    @Override
                    public void onResult(int requestCode, String message, NavChildBean result) {
                        // A null result, a null list or an empty list all count as no data.
                        if (result == null || (result.newsList == null || 0 == result.newsList.size())) {
                            // Only a full reload shows the no-data state; an empty page during
                            // load-more keeps the current items and just ends the footer indicator
                            // below.
                            if (!isMore) {
                                if(mlist!=null && mlist.size()!= 0) mlist.clear();
                                iv_pic.setBackgroundResource(R.mipmap.no_data);
                                iv_pic.setVisibility(View.VISIBLE);
                                empty_view.setText(R.string.no_data);
                                empty_view.setVisibility(View.VISIBLE);
                                if (animationDrawable.isRunning()) {
                                    animationDrawable.stop();
                                }
                                loading_img.setVisibility(View.GONE);
                                loading_view.setVisibility(View.GONE);
                            }
                        }else{
                            if (animationDrawable.isRunning()) {
                                animationDrawable.stop();
                            }
                            loading_img.setVisibility(View.GONE);
                            loading_view.setVisibility(View.GONE);
                            empty_view.setVisibility(View.GONE);
                            iv_pic.setVisibility(View.GONE);

                            // Paging appends to mlist, creating it if no earlier response set it;
                            // a reload replaces the reference outright.
                            if (isMore) {
                                if (mlist == null){
                                    mlist=new ArrayList<>();
                                }
                                mlist.addAll(result.newsList);
                            } else {
                                mlist = result.newsList;
                            }
                        }
                        // Runs for every response, so the adapter always sees mlist, including
                        // after it was cleared.
                        adapter.list = mlist;
                        headWrapper.notifyDataSetChanged();
                        if (isMore) {
                            recyclerView.loadMoreComplete();
                        } else {
                            refresh_layout.setRefreshing(false);
                        }
                    }
                });
    }
}
