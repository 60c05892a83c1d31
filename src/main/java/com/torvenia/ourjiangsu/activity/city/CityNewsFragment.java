/*
 * Shows one news channel as a vertical list with a header above it. The header holds a banner
 * pager that advances on its own with indicator dots, an optional grid of navigation buttons and a
 * horizontal recommendation strip. onCreateView builds the views and starts the first load.
 * Pull-to-refresh and load-more both go through refreshData, which requests a page for id starting
 * after orderIndex. Its callback rebuilds the header only on a non-more load, then replaces or
 * extends mlist and hands it to NewsAdapter. The banner is driven by a Handler that reposts
 * message 0 every 3 seconds, so every path that starts the loop first removes pending messages.
 */
package com.torvenia.ourjiangsu.activity.city;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.devlib.base.BaseFragment;
import com.android.devlib.listener.OnHttpRequestListener;
import com.android.devlib.util.NetTools;
import com.android.devlib.util.Utils;
import com.android.devlib.view.MyRelativeLayout;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.activity.home.adapter.CityRecommendAdapter;
import com.torvenia.ourjiangsu.activity.home.model.HomBiz;
import com.torvenia.ourjiangsu.adapter.NavButtonsAdapter;
import com.torvenia.ourjiangsu.adapter.NewsAdapter;
import com.torvenia.ourjiangsu.application.MyApplication;
import com.torvenia.ourjiangsu.model.NavButtonBean;
import com.torvenia.ourjiangsu.model.NavChildBean;
import com.torvenia.ourjiangsu.model.NewsListBean;
import com.torvenia.ourjiangsu.util.BannerRedirectUtils;
import com.torvenia.ourjiangsu.util.ViewTool;
import com.torvenia.ourjiangsu.views.ColorFilterImageView;
import com.torvenia.ourjiangsu.views.SignerClickViewPager;
import com.torvenia.ourjiangsu.views.ViewPagerAdapter;
import com.torvenia.ourjiangsu.views.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class CityNewsFragment extends BaseFragment {//频道新闻栏目


    private RecyclerView rlv_nav_buttons;
    private RecyclerView rv_recommend;
    private CityRecommendAdapter rm_adapter;
    private ArrayList<NavButtonBean> NavButtons;
    /**
     * This same list object is handed to CityRecommendAdapter at creation, so responses clear and
     * refill it in place rather than replacing it.
     */
    private ArrayList<NewsListBean> activitylist = new ArrayList<>();


    private XRecyclerView recyclerView;
    private TextView empty_view;
    private MyRelativeLayout mylayout;
    private LinearLayout linear_nav_button;
    private LinearLayout dot_layout;
    private SignerClickViewPager imageviewpager;
    public String id;// 事件栏目ID
    private NewsAdapter adapter;
    /**
     * Null until a response brings news. A refresh replaces it with the response list and
     * load-more appends to it. Its last element's OrderIndex is the cursor for the next page.
     */
    private List<NewsListBean> mlist;
    /**
     * Paging cursor sent with each request; 0 asks for the first page.
     */
    private int orderIndex;
    private ImageView iv_pic;
    private NavButtonsAdapter navbuttonsadapter;
    private GridLayoutManager gridLayoutManager;
    /**
     * Each tick adds one and the value is taken modulo the page count, so with 3 pages a tick at
     * page 2 gives 3 % 3 = 0 and wraps to the first page. onPageSelected then resets it to the
     * shown position, so it does not keep growing.
     */
    private int currentItem;//当前图片的索引号
    //轮播：
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Acts only while the host activity is alive and not finishing, so no tick touches
            // views of a closing screen.
            if (msg.what == 0 && getActivity()!=null && !getActivity().isFinishing()) {
                // With no adapter nothing is rescheduled, so the loop stops here.
                if (imageviewpager.getAdapter()!=null) {
                    currentItem++;// 加1，下一张图片
                    //设置viewpager当前页
                    imageviewpager.setCurrentItem(currentItem % imageviewpager.getAdapter().getCount(), true);
                    // The message reposts itself, so one pending message keeps the loop running. A
                    // second pending message would add a second loop, which is why every starter
                    // removes message 0 first.
                    sendEmptyMessageDelayed(0, 3000);
                }
            }
            super.handleMessage(msg);

        }
    };
    /**
     * Set by the two-argument refreshData and read inside the response callback. It is cleared
     * after every response.
     */
    private boolean isChangeCity = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.citynews_list, container, false);
        recyclerView = (XRecyclerView) getView(view, R.id.recyclerView);
        ViewTool.setListviewStyleVertical(getActivity(), recyclerView);
        empty_view = (TextView) getView(view, R.id.empty_view);

        // Added as a header of the XRecyclerView, so the banner, buttons and recommendations
        // scroll with the news rows.
        View head = LayoutInflater.from(getActivity()).inflate(R.layout.city_news_header, null);
        recyclerView.addHeaderView(head);

        linear_nav_button = (LinearLayout) getView(head, R.id.ll_bottons);
        rlv_nav_buttons = (RecyclerView) getView(head, R.id.rlv_nav_buttons);

        rv_recommend = (RecyclerView) getView(head,R.id.rv_recommend);
        ViewTool.setListviewStyleHorizontal(getActivity(), rv_recommend);
        rm_adapter = new CityRecommendAdapter(getActivity(),activitylist);
        rv_recommend.setAdapter(rm_adapter);

        mylayout = (MyRelativeLayout) head.findViewById(R.id.mylayout);
        dot_layout = (LinearLayout) head.findViewById(R.id.dot_layout);
        //轮播图
        imageviewpager = (SignerClickViewPager) head.findViewById(R.id.imageviewpager);
        // 自定义ViewPager的高度  高：宽 = 9：16
        ViewGroup.LayoutParams layoutParams = mylayout.getLayoutParams();
        // Height is width × 9 / 16 in integer math; for a width of 1080 this gives 9720 / 16 =
        // 607.
        layoutParams.height = MyApplication.width * 9 / 16;
        mylayout.setLayoutParams(layoutParams);

        mylayout.setViewpager(imageviewpager);

        // Must run after imageviewpager is assigned above, since the listener is attached to it.
        initListener();

        // Found in the root layout, not the header, so the no-data picture stays visible when the
        // list is empty.
        iv_pic = (ImageView) getView(view, R.id.iv_pic);
        adapter = new NewsAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                refreshData(false);
            }

            @Override
            public void onLoadMore() {
                refreshData(true);
            }
        });

        refreshData(false);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Drops pending ticks so no banner advance runs after the view is gone.
        handler.removeMessages(0);
        super.onDestroyView();
    }

    private void initListener() {
        imageviewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Tracks whether the last drag reached the settling state. A drag that ends idle
            // without settling means the user pulled past the last page.
            boolean isScrolled = false;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                CrashTrail.getInstance().onPageSelectedEnter(position, CityNewsFragment.class);
                int drawable = ColorFilterImageView.isFilter ? R.drawable.circle_black_shape : R.drawable.circle_red_shape;
                // Keeps currentItem in step with manual swipes, so the next auto tick advances
                // from the page the user chose.
                MyApplication.changeDot(position, dot_layout, drawable, R.drawable.circle_white_shape);
                currentItem = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case 0:
                        // 在最后一页拖动且未翻页时，跳回第一页
                        if (imageviewpager.getCurrentItem() == imageviewpager.getAdapter().getCount() - 1 && !isScrolled) {
                            imageviewpager.setCurrentItem(0, false);
                            // 先删除消息队列，再重新开始3秒轮播
                            handler.removeMessages(0);
                            handler.sendEmptyMessageDelayed(0, 3000);
                        }
                        break;
                    case 1:// 手势拖动中
                        isScrolled = false;
                        break;
                    case 2:// 界面切换中
                        isScrolled = true;
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * @param isMore       判断是否是上拉加载，如果是上拉加载，那么不需要顶部轮播图，默认传false
     * @param isChangeCity 是否切换了地区；为true时即使返回无新闻数据也会替换列表
     */
    public void refreshData(boolean isMore, boolean isChangeCity) {
        // Stored on the field rather than passed on, because the response callback reads the
        // field.
        this.isChangeCity = isChangeCity;
        refreshData(isMore);
    }

    /**
     * isMore true continues from the last loaded item; false reloads page one and rebuilds the
     * header.
     */
    public void refreshData(boolean isMore) {
        // With no network, no request is sent. The spinner that matches the call is stopped, shown
        // news is cleared, the no-internet text is shown and the banner is hidden.
        if (NetTools.getInstance().getNetworkState(getActivity()) == NetTools.NONE) {
            if (isMore) {
                recyclerView.loadMoreComplete();
            } else {
                recyclerView.refreshComplete();
            }
            if (mlist != null && mlist.size() != 0) {
                mlist.clear();
                adapter.mlist = mlist;
                adapter.notifyDataSetChanged();
            }
            empty_view.setVisibility(View.VISIBLE);
            empty_view.setText(R.string.no_internet);
            mylayout.setVisibility(View.GONE);
            return;
        }
        // Example: if the last loaded item has OrderIndex 57, load-more requests from 57. A
        // refresh, or an empty list, requests from 0.
        if (isMore && mlist != null && !mlist.isEmpty()) {
            orderIndex = mlist.get(mlist.size() - 1).OrderIndex;
        } else {
            orderIndex = 0;
        }
        HomBiz.getInstance().obtainNavNews(getActivity(), id, orderIndex, new OnHttpRequestListener<NavChildBean>() {
            @Override
            public void onResult(int code, String msg, NavChildBean navChildBean) {
                // Placeholders are hidden first and shown again below only if the list ends up
                // empty.
                empty_view.setVisibility(View.GONE);
                iv_pic.setVisibility(View.GONE);
                if (navChildBean != null) {
                    // Navigation buttons and recommendations are rebuilt only on a refresh;
                    // load-more leaves the header as it was.
                    if (!isMore) {
                        //navChildBean.navButton null 或者 navChildBean.navButton.NavButtons 为空 不显示 ,否则显示
                        if(navChildBean != null && navChildBean.navButton != null && navChildBean.navButton.NavButtons != null && !navChildBean.navButton.NavButtons.isEmpty()){
                            // Created on the first response that has buttons, then cleared and
                            // refilled on later refreshes.
                            if(NavButtons==null){
                                NavButtons = new ArrayList<>();
                            }
                            NavButtons.clear();
                            NavButtons.addAll(navChildBean.navButton.NavButtons);
                            linear_nav_button.setVisibility(View.VISIBLE);
                            initNavButtons(navChildBean.navButton.ButtonRowCount,navChildBean.navButton.ButtonColumnCount);
                        }else{
                            linear_nav_button.setVisibility(View.GONE);
                        }
                        //List<CityRecommend> 为空 不显示 ,否则显示
                        if(navChildBean.CityRecommend!=null && navChildBean.CityRecommend.size()!=0){
                            activitylist.clear();
                            activitylist.addAll(navChildBean.CityRecommend);
                            rm_adapter.notifyDataSetChanged();
                            rv_recommend.setVisibility(View.VISIBLE);
                        }else{
                            rv_recommend.setVisibility(View.GONE);
                        }
                    }
                    if(!isMore){
                        // A null or empty HeadPics list hides the whole banner area.
                        initTopImages(navChildBean.HeadPics);
                    }
                    // A response with no news leaves mlist unchanged. The exception is a region
                    // change, where mlist takes the response's list, so the old region's news is
                    // not kept.
                    if (navChildBean.newsList != null && !navChildBean.newsList.isEmpty()) {
                        if (isMore) {
                            if(mlist==null){
                                mlist = new ArrayList<>();
                            }
                            mlist.addAll(navChildBean.newsList);
                        } else {
                            mlist = navChildBean.newsList;
                        }
                    } else if (isChangeCity) {
                        //切换地区且无数据时，替换为空列表
                        mlist = navChildBean.newsList;
                    }
                }
                // Cleared even when the response body is null, so a later plain refresh does not
                // replace the list with an empty one.
                isChangeCity = false;
                // An empty result shows the no-data picture and text and hides the banner, even if
                // initTopImages just made it visible.
                if (mlist == null || mlist.isEmpty()) {
                    iv_pic.setBackgroundResource(R.mipmap.no_data);
                    iv_pic.setVisibility(View.VISIBLE);
                    empty_view.setText(R.string.no_data);
                    empty_view.setVisibility(View.VISIBLE);
                    mylayout.setVisibility(View.GONE);
                }

                //刷新列表：
                adapter.mlist = mlist;
                // The adapter holds the same list object as mlist, so later appends are seen after
                // the next notify.
                adapter.notifyDataSetChanged();
                // Only the spinner that started this request is stopped.
                if (isMore) {
                    recyclerView.loadMoreComplete();
                } else {
                    recyclerView.refreshComplete();
                }
            }
        });
    }

    private void initTopImages(ArrayList<NewsListBean> HeadPics) {
        // Cancels the running banner loop before rebuilding, so repeated refreshes never leave two
        // loops running.
        handler.removeMessages(0);
        if (HeadPics != null && !HeadPics.isEmpty()) {
            mylayout.setVisibility(View.VISIBLE);
            List<View> list = new ArrayList<>();
            int size = HeadPics.size();
            // Old dots are removed because the page count can change between responses.
            dot_layout.removeAllViews();
            for (int i = 0; i < size; i++) {
                final NewsListBean bean = HeadPics.get(i);
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.topimage_item, null);
                list.add(view);
                //添加指示点
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Utils.dip2px(getActivity(), 7), Utils.dip2px(getActivity(), 7));
                layoutParams.rightMargin = Utils.dip2px(getActivity(), 5);
                // Dots and the auto-advance at the end are used only with two or more pictures; a
                // single banner stays still.
                if (size > 1) {
                    ImageView textView = new ImageView(getActivity());
                    int drawable = ColorFilterImageView.isFilter ? R.drawable.circle_black_shape : R.drawable.circle_red_shape;
                    // Dot 0 starts highlighted because the new adapter opens on page 0. The
                    // highlight colour depends on ColorFilterImageView.isFilter.
                    textView.setBackgroundResource(i == 0 ? drawable : R.drawable.circle_white_shape);
                    dot_layout.addView(textView, layoutParams);
                }

                TextView textView = (TextView) getView(view, R.id.title_tv);

                textView.setText(bean.Title);

                // Each page captures its own final bean, so a click redirects with that page's
                // item.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CrashTrail.getInstance().onClickEventEnter(v, CityNewsFragment.class);
                        BannerRedirectUtils.recirect(getActivity(), bean);
                    }
                });
            }
            imageviewpager.setAdapter(new MyViewPagerAdapter(list, HeadPics, null));
            if (size > 1) {
                handler.sendEmptyMessageDelayed(0, 3000);
            }
        } else {
            mylayout.setVisibility(View.GONE);
        }
    }

    /**
     * Pairs each page view with the HeadPics entry at the same index. Both lists come from the
     * same loop in initTopImages, so their sizes match.
     */
    class MyViewPagerAdapter extends ViewPagerAdapter {
        ArrayList<NewsListBean> headPics;

        public MyViewPagerAdapter(List<View> list, ArrayList<NewsListBean> headPics, start start) {
            super(list, start);
            this.headPics = headPics;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ViewPager viewPager = (ViewPager) container;
            View view = list.get(position);
            viewPager.addView(view);
            ImageView imageView = (ImageView) CityNewsFragment.this.getView(view, R.id.imageview);
            // Loads the entry's BannerPhoto into the page's imageview, with default_home_banner as
            // the default image.
            imageLoader.displayImage(headPics.get(position).BannerPhoto, imageView, MyApplication.initDisplayImageDefaultOptions(getActivity(), R.mipmap.default_home_banner));
            return view;
        }
    }


    /**
     * Clamps the layout before use. Columns run from 1 to 5 and a row count of 0 becomes 1, so
     * rowCount 0 and columnCount 8 become 1 row of 5 columns.
     */
    private void initNavButtons(int rowCount, int columnCount) {
        if(NavButtons==null || NavButtons.isEmpty()) return;
        Log.d("==========", rowCount + "   " + columnCount);
        if(columnCount==0){
            columnCount=1;
        }else if(columnCount>5){
            columnCount=5;
        }
        if(rowCount==0){
            rowCount=1;
        }
        // The layout manager and adapter are created once for each view and reused. Later calls
        // only change the span count and push new data.
        if (navbuttonsadapter == null || rlv_nav_buttons.getAdapter() == null) {
            gridLayoutManager = new GridLayoutManager(getContext(), columnCount);
            rlv_nav_buttons.setLayoutManager(gridLayoutManager);
            navbuttonsadapter = new NavButtonsAdapter(getContext(), NavButtons);
            rlv_nav_buttons.setAdapter(navbuttonsadapter);
        }
        // Applied on every call, so a later response with a different column count reflows the
        // reused grid.
        gridLayoutManager.setSpanCount(columnCount);
        // Passes the refilled NavButtons list and the clamped counts to the existing adapter.
        navbuttonsadapter.upDataInfo(NavButtons,columnCount,rowCount);
    }

}
