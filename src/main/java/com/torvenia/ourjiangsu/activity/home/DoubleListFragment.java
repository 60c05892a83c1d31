/*
 * A two-pane news browser, with a left list of channels and a right, pageable list of news for the
 * selected channel. onCreateView builds both lists and then requests the channels; when they
 * arrive, the first is selected and its news loaded. Channel taps, pull-to-refresh and load-more
 * all go through refreshData, which builds each request from the current id and an OrderIndex
 * cursor taken from the last loaded item. After a response, mlist and rightAdapter.mlist refer to
 * the same list, so clearing one empties what the adapter shows.
 */
package com.torvenia.ourjiangsu.activity.home;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.devlib.base.BaseFragment;
import com.android.devlib.listener.OnHttpRequestListener;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.activity.home.model.HomBiz;
import com.torvenia.ourjiangsu.adapter.DoubleListLeftAdapter;
import com.torvenia.ourjiangsu.adapter.DoubleListRightAdapter;
import com.torvenia.ourjiangsu.model.NavChildBean;
import com.torvenia.ourjiangsu.model.NewsListBean;
import com.torvenia.ourjiangsu.sort.ChannelItem;
import com.torvenia.ourjiangsu.views.MyRecyclerView;
import com.torvenia.ourjiangsu.views.refreshview.PullRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class DoubleListFragment extends BaseFragment {

    private ImageView iv_pic;
    private TextView empty_view;               // 空布局
    private PullRefreshLayout refresh_layout;  //刷新控件
    private RecyclerView mRvLeft;              //左边菜单
    private MyRecyclerView mRvRight;           //右边内容
    private DoubleListLeftAdapter leftAdapter; //左边菜单适配器
    private DoubleListRightAdapter rightAdapter;//右边内容适配器
    private List<NewsListBean> mlist;          //新闻详细集合
    private String id;                         //新闻所属分类的id
    /**
     * 0 asks for the first page; for load-more it holds the OrderIndex of the last item already
     * shown.
     */
    private int orderIndex;                    //请求获取新闻列表的OrderIndex参数，0默认

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.doublelist_fragment , container, false );

        // initView must run first because the channel callback uses the adapters and views it sets
        // up.
        initView( view );
        initData();

        return view;
    }

    private void initView(View view) {
        //控件初始化
        mRvLeft = (RecyclerView) getView(view, R.id.rv_left);
        mRvRight = (MyRecyclerView) getView(view, R.id.rv_right);
        refresh_layout = (PullRefreshLayout) getView(view, R.id.refresh_layout);
        empty_view = (TextView) getView(view, R.id.empty_view);
        iv_pic = (ImageView) getView(view, R.id.iv_pic);

        //左边菜单adapter
        leftAdapter = new DoubleListLeftAdapter(getActivity()) {
            @Override
            public void setOnItemClickListener(int position,int ids) {
                // Reloads only when setSelection returns true; the tapped channel's int id is
                // stored as a string for the request.
                if (leftAdapter.setSelection(position)) {
                    id=ids+"";
                    refreshData(false);  //刷新数据
                    //初始化滚动右边列表到第0个位置
                    ((LinearLayoutManager) mRvRight.getLayoutManager()).scrollToPositionWithOffset(0, 0);
                }
            }
        };
        mRvLeft.setLayoutManager(new LinearLayoutManager(getActivity()));//左边控件垂直布局
        mRvLeft.setAdapter(leftAdapter);//设置左边菜单适配器

        //右边内容adapter
        rightAdapter = new DoubleListRightAdapter(getActivity());
        mRvRight.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRvRight.setAdapter(rightAdapter);

        //刷新回调
        refresh_layout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData(false);
            }
        });

        //加载更多监听
        mRvRight.setLoadingListener(new MyRecyclerView.LoadingListener() {
            @Override
            public void onLoadMore() {
                refreshData(true);
            }
        });
    }

    private void initData() {
        //请求导航列表
        HomBiz.getInstance().obtainNavsPersonnel(getActivity(), new HomBiz.OnNavsListener<ChannelItem>() {
            @Override
            public void onResult(int code, String msg, final ArrayList<ChannelItem> mlist, List<String> myIds) {
                //隐藏空布局提示
                empty_view.setVisibility(View.GONE);
                iv_pic.setVisibility(View.GONE);
                // With no channels, the left menu is hidden and the no-data image shows; tapping
                // it calls initData again.
                if (mlist == null || mlist.isEmpty()) {
                    mRvLeft.setVisibility(View.GONE);
                    iv_pic.setBackgroundResource(R.mipmap.no_data);
                    iv_pic.setVisibility(View.VISIBLE);
                    //显示空布局
                    empty_view.setText(R.string.no_data);
                    empty_view.setVisibility(View.VISIBLE);
                    iv_pic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            CrashTrail.getInstance().onClickEventEnter(view, DoubleListFragment.class);
                            initData();//重新查询
                        }
                    });
                } else {
                    mRvLeft.setVisibility(View.VISIBLE);
                    // Here mlist is the callback's channel list, not the news field; the first
                    // channel is selected and its id drives the first news request.
                    leftAdapter.mlist = mlist;
                    leftAdapter.setSelection(0); //初始化默认选中第一个
                    id=String.valueOf(mlist.get(0).id);
                    refreshData(false);
                }
            }
        });
    }

    /**
     * 刷新 新闻列表数据
     *
     * @param isMore 是否加载更多
     */
    private void refreshData(final boolean isMore) {
        // For load-more the cursor is the last loaded item's OrderIndex; with no items yet, it
        // falls back to 0 like a refresh.
        if (isMore && mlist != null && !mlist.isEmpty()) {
            orderIndex = mlist.get(mlist.size() - 1).OrderIndex;
        } else {
            orderIndex = 0;
        }
        // A refresh clears the shared list at once, so old news disappears while the request is in
        // flight.
        if (!isMore && mlist != null) {
            mlist.clear();
            rightAdapter.notifyDataSetChanged();
        }

        HomBiz.getInstance().obtainNavNews(getActivity(), id,orderIndex, new OnHttpRequestListener<NavChildBean>() {
            @Override
            public void onResult(int code, String msg, NavChildBean navChild) {
                // A null or empty response changes nothing: after a refresh the list stays empty,
                // and load-more adds nothing.
                if (navChild != null && navChild.newsList != null && !navChild.newsList.isEmpty()) {
                    if (!isMore) {
                        // Replaces the field with the response's own list, which the next line
                        // also hands to the adapter.
                        mlist = navChild.newsList;
                    } else {
                        if(mlist==null){
                            mlist=new ArrayList<NewsListBean>();
                        }
                        mlist.addAll(navChild.newsList);
                    }
                }
                rightAdapter.mlist = mlist;
                rightAdapter.notifyDataSetChanged();

                // Stops only the indicator that started this request.
                if (isMore){
                    mRvRight.loadMoreComplete();
                }else{
                    refresh_layout.setRefreshing(false);  //停止刷新控件刷新
                }
            }
        });
    }
}
