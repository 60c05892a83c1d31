/*
 * Builds the interactive tab: a pull-to-refresh list whose header holds a looping banner pager and
 * a horizontal strip of topics, with works listed below. onCreateView inflates the layout, then
 * wires views, click listeners and the first data load in that order, because initData needs the
 * views to exist. initData either shows a no-network state or fires two independent requests: one
 * feeds the banner and the works list, the other feeds the topic strip. Both callbacks end the
 * refresh and set whether the topic row is visible. The banner loops by padding its list with
 * copies of the end items, and MyPageChangeListener jumps across those copies.
 */
package com.torvenia.ourjiangsu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.devlib.base.BaseFragment;
import com.android.devlib.listener.OnHttpRequestListener;
import com.android.devlib.util.NetTools;
import com.android.devlib.util.Utils;
import com.android.devlib.view.MyRelativeLayout;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.activity.home.SearchActivity;
import com.torvenia.ourjiangsu.activity.interactive.AllHDTopicActivity;
import com.torvenia.ourjiangsu.activity.interactive.AllWorksActivity;
import com.torvenia.ourjiangsu.activity.interactive.adapter.PageTopicAdapter;
import com.torvenia.ourjiangsu.activity.interactive.adapter.WorksAdapter;
import com.torvenia.ourjiangsu.activity.interactive.model.HDBean;
import com.torvenia.ourjiangsu.activity.interactive.model.HDTopicBean;
import com.torvenia.ourjiangsu.activity.interactive.model.HDTopicListBean;
import com.torvenia.ourjiangsu.activity.interactive.model.InteractiveBiz;
import com.torvenia.ourjiangsu.application.MyApplication;
import com.torvenia.ourjiangsu.model.NewsListBean;
import com.torvenia.ourjiangsu.util.BannerRedirectUtils;
import com.torvenia.ourjiangsu.util.TextFontUtils;
import com.torvenia.ourjiangsu.util.ViewTool;
import com.torvenia.ourjiangsu.views.SignerClickViewPager;
import com.torvenia.ourjiangsu.views.ViewPagerAdapter;
import com.torvenia.ourjiangsu.views.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own pull-to-refresh listener; only refresh does any work, since load-more is turned
 * off in initView.
 */
public class InteractiveFragment extends BaseFragment implements XRecyclerView.LoadingListener {

    private SignerClickViewPager imageviewpager;
    // 上次选中的页面
    private int currentItem;


    /**
     * Topics shown in the header strip, at most ten. The list is refilled in place, so the same
     * object given to rm_adapter stays in use, and the works callback reads it to decide whether
     * the topic row is visible.
     */
    private ArrayList<HDTopicListBean> activityList = new ArrayList<>();


    private WorksAdapter adapter;
    private XRecyclerView recyclerView;
    private TextView empty_view;
    private ImageView iv_pic;
    private PageTopicAdapter rm_adapter;
    private ImageView image_search;
    private MyRelativeLayout mylayout;
    private RecyclerView rv_topic;
    private LinearLayout ll_header;
    private TextView tv_topic;
    private TextView tv_works;
    private RelativeLayout rl_topic;
    /**
     * Holds the last banner-and-works response; it starts as an empty bean so it is non-null
     * before any load.
     */
    private HDBean hdBean = new HDBean();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.interactivie_fragment, container, false);
        initView(view);
        initListener();
        initData();
        return view;
    }


    /**
     * 初始化控件
     *
     * @param view
     */
    private void initView(View view) {
        recyclerView = getView(view, R.id.recyclerView);
        image_search = getView(view, R.id.image_search);
        empty_view = getView(view, R.id.empty_view);
        iv_pic = getView(view, R.id.iv_pic);

        ViewTool.setListviewStyleVertical(getActivity(), recyclerView);
        recyclerView.setLoadingListener(this);
        recyclerView.setLoadingMoreEnabled(false);
        // The header is inflated without a parent and attached through addHeaderView, so the
        // banner, topic strip and section titles scroll together with the works.
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.item_interactive_header, null);
        mylayout = getView(headView, R.id.mylayout);
        imageviewpager = getView(headView, R.id.imageviewpager);
        imageviewpager.setPageMargin(15);
        imageviewpager.addOnPageChangeListener(new MyPageChangeListener());
        ViewGroup.LayoutParams params2 = mylayout.getLayoutParams();
        params2.height = MyApplication.width * 9 / 16;
        mylayout.setLayoutParams(params2);
        mylayout.setViewpager(imageviewpager);
        rv_topic = getView(headView, R.id.rv_topic);
        ViewTool.setListviewStyleHorizontal(getActivity(), rv_topic);
        rm_adapter = new PageTopicAdapter(getActivity(), activityList);
        rv_topic.setAdapter(rm_adapter);
        ll_header = getView(headView, R.id.ll_header);
        tv_topic = getView(headView, R.id.tv_topic);
        TextFontUtils.setFonts(getActivity(), tv_topic);
        tv_works = getView(headView, R.id.tv_works);
        TextFontUtils.setFonts(getActivity(), tv_works);
        rl_topic = getView(headView, R.id.rl_topic);

        recyclerView.addHeaderView(headView);
//            宽度占满屏幕，高宽比 353：720
        ViewGroup.LayoutParams params = mylayout.getLayoutParams();
        // For a screen width of 1080 the banner height comes out as 1080*353/720 = 529 after
        // integer division; this sizing runs after the 9:16 one above, so it is the one that
        // stays.
        params.width = MyApplication.width;
        params.height = MyApplication.width * 353 / 720;
        mylayout.setLayoutParams(params);
        adapter = new WorksAdapter(getActivity());
        recyclerView.setAdapter(adapter);
    }

    /**
     * 初始化图片信息
     */
    private void initTopImages(ArrayList<NewsListBean> headPics) {
        // Missing or empty data hides the banner and returns before any adapter is set, so the
        // pager keeps whatever adapter it already had.
        if (headPics == null || headPics.isEmpty()) {
            mylayout.setVisibility(View.GONE);
            return;
        } else {
            int size = headPics.size();
            // With two or more items, a copy of the first is appended and a copy of the last is
            // prepended so the pager can wrap: [A,B,C] becomes [C,A,B,C,A]. The caller's list is
            // changed in place. A single item is left unpadded and cannot wrap.
            if (size >= 2) {
                final NewsListBean bean = headPics.get(0);
                final NewsListBean bean1 = headPics.get(headPics.size() - 1);
                headPics.add(bean);
                headPics.add(0, bean1);
            }
        }

        mylayout.setVisibility(View.VISIBLE);
        List<View> list = new ArrayList<>();
        int count = headPics.size();
        // One page view is built per padded entry, in the same order, so page index i matches
        // headPics index i in MyViewPagerAdapter; each click redirects with its own captured bean.
        for (int i = 0; i < count; i++) {
            final NewsListBean bean = headPics.get(i);
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.topimage_item, null);
            list.add(view);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utils.dip2px(getActivity(), 7), Utils.dip2px(getActivity(), 7));
            params.rightMargin = Utils.dip2px(getActivity(), 5);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CrashTrail.getInstance().onClickEventEnter(v, InteractiveFragment.class);
                    BannerRedirectUtils.recirect(getActivity(), bean);
                }
            });
        }

        MyViewPagerAdapter viewPagerAdapter = new MyViewPagerAdapter(list, headPics, null);
        imageviewpager.setAdapter(viewPagerAdapter);
        // Index 1 is the first real item when the list is padded; with a single item the only page
        // is 0.
        imageviewpager.setCurrentItem(headPics.size() < 2 ? 0 : 1);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // These three views are registered in initListener, and each one opens a separate
            // screen.
            case R.id.image_search:
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;

            case R.id.tv_topic:
                startActivity(new Intent(getActivity(), AllHDTopicActivity.class));
                break;

            case R.id.tv_works:
                startActivity(new Intent(getActivity(), AllWorksActivity.class));
                break;

        }
    }

    /**
     * 初始化监听
     */
    private void initListener() {
        image_search.setOnClickListener(this);
        tv_topic.setOnClickListener(this);
        tv_works.setOnClickListener(this);
    }

    /**
     * 加载数据
     */
    private void initData() {
        // Without a network the refresh spinner is stopped, the no-network image and text are
        // shown, the header is hidden and the works are cleared; no request is sent.
        if (NetTools.getInstance().getNetworkState(getActivity()) == NetTools.NONE) {
            recyclerView.refreshComplete();
            iv_pic.setVisibility(View.VISIBLE);
            iv_pic.setBackgroundResource(R.mipmap.no_net);
            empty_view.setVisibility(View.VISIBLE);
            empty_view.setText(R.string.no_internet);
            ll_header.setVisibility(View.GONE);
            // The works list can be null before the first successful load, so it is cleared only
            // when present.
            if (adapter.list != null) {
                adapter.list.clear();
                adapter.notifyDataSetChanged();
            }
            return;
        }

        ll_header.setVisibility(View.VISIBLE);
        //互动头条

        InteractiveBiz.getInstance().obtainNavHDNews(getActivity(), new OnHttpRequestListener<HDBean>() {
            @Override
            public void onResult(int errorCode, String msg, HDBean data) {
                iv_pic.setVisibility(View.GONE);
                empty_view.setVisibility(View.GONE);
                recyclerView.refreshComplete();
                if (data != null) {
                    hdBean = data;
                    initTopImages(data.headpic);
                    //互动作品
                    if (data.InteractionSubNodeBottom == null || data.InteractionSubNodeBottom.size() == 0) {
                        rl_topic.setVisibility(activityList.isEmpty() ? View.GONE : View.VISIBLE);
                        return;
                    } else {
                        int size = data.InteractionSubNodeBottom.size();
                        // Keeps at most the first five works: 8 results give indices 0 to 4, and 3
                        // results are kept whole. subList is a view on the response list, not a
                        // copy.
                        adapter.list = data.InteractionSubNodeBottom.subList(0, size > 5 ? 5 : size);
                        rl_topic.setVisibility(activityList.isEmpty() ? View.GONE : View.VISIBLE);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
        //活动
        InteractiveBiz.getInstance().obtainNavHDTopicList(getActivity(), new OnHttpRequestListener<HDTopicBean>() {
            @Override
            public void onResult(int errorCode, String msg, HDTopicBean data) {
                recyclerView.refreshComplete();
                iv_pic.setVisibility(View.GONE);
                empty_view.setVisibility(View.GONE);
                // A null, missing or empty topicList hides the row but leaves the earlier
                // activityList contents untouched.
                if (data != null && data.topicList != null && data.topicList.size() != 0) {
                    activityList.clear();
                    // Caps the strip at ten topics; for example, 14 results keep indices 0 to 9.
                    if(data.topicList.size()>10){
                        activityList.addAll(data.topicList.subList(0, 10));
                    }else{
                        activityList.addAll(data.topicList);
                    }
                    rm_adapter.notifyDataSetChanged();
                    rl_topic.setVisibility(View.VISIBLE);
                } else {
                    rl_topic.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads everything through the same path as the first load, including
        // the no-network check.
        initData();
    }

    @Override
    public void onLoadMore() {

    }

    @Instrumented
    class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        private int currentPosition;

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // With [C,A,B,C,A] (count 5), settling on 4 (the copy of A) jumps to 1, and
                // settling on 0 (the copy of C) jumps to 3.
                if (currentPosition == imageviewpager.getAdapter().getCount() - 1) {
                    imageviewpager.setCurrentItem(1, false);
                } else if (currentPosition == 0) {
                    imageviewpager.setCurrentItem(imageviewpager.getAdapter().getCount() - 2, false);
                }
            }

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            CrashTrail.getInstance().onPageSelectedEnter(position, InteractiveFragment.class);
            currentPosition = position;
        }
    }

    /**
     * Pairs the prebuilt page views with the banner data by index; both lists come from the padded
     * headPics in initTopImages, so their sizes match.
     */
    class MyViewPagerAdapter extends ViewPagerAdapter {

        ArrayList<NewsListBean> headPics;

        public MyViewPagerAdapter(List<View> list, ArrayList<NewsListBean> headPics, start onclickLissenter) {
            super(list, onclickLissenter);
            this.headPics = headPics;
        }

        /**
         * Adds the prebuilt view for this position to the pager and loads that item's BannerPhoto
         * into it, with the default banner image as the fallback.
         */
        @Override
        public Object instantiateItem(View arg0, int arg1) {

            ViewPager p = (ViewPager) arg0; // 强制转换
            View view = list.get(arg1);
            p.addView(view);
            ImageView imageview = getView(view, R.id.imageview);

            imageLoader.displayImage(headPics.get(arg1).BannerPhoto, imageview, MyApplication.initDisplayImageDefaultOptions(getActivity(),
                    R.mipmap.default_home_banner));
            return view;
        }
    }
}
