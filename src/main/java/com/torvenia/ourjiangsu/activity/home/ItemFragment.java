/*
 * Shows one home-page column as a pull-to-refresh, load-more news list. The list header holds a
 * search bar, a notice marquee, a looping banner pager, a grid of nav buttons, a two-day date
 * flipper for the daily selection entry and a horizontal activity list. onCreateView reads id and
 * index from the arguments, builds the header inside a HeaderAndFooterWrapper around a
 * NewsAdapter, wires the listeners and calls refreshData(false). refreshData asks HomBiz for the
 * column by id and an order cursor; on a first-page load it fills the header sections, then it
 * replaces or appends mlist, which it hands to the adapter by reference and redraws through the
 * wrapper. Inline videos go through the shared video manager, which is released before each load,
 * when the playing row scrolls away and on destroy; per-row isNetChange and isHidePlayer flags are
 * set on the beans before each redraw.
 */
package com.torvenia.ourjiangsu.activity.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.android.devlib.base.BaseFragment;
import com.android.devlib.listener.OnHttpRequestListener;
import com.android.devlib.util.NetTools;
import com.android.devlib.util.Utils;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.activity.home.adapter.RecommendAdapter;
import com.torvenia.ourjiangsu.activity.home.model.HomBiz;
import com.torvenia.ourjiangsu.adapter.NavButtonsAdapter;
import com.torvenia.ourjiangsu.adapter.NewsAdapter;
import com.torvenia.ourjiangsu.application.MyApplication;
import com.torvenia.ourjiangsu.model.NavButtonBean;
import com.torvenia.ourjiangsu.model.NavChildBean;
import com.torvenia.ourjiangsu.model.NewsListBean;
import com.torvenia.ourjiangsu.util.BannerRedirectUtils;
import com.torvenia.ourjiangsu.util.DisplayUtil;
import com.torvenia.ourjiangsu.util.SpUtil;
import com.torvenia.ourjiangsu.util.TextFontUtils;
import com.torvenia.ourjiangsu.util.Timeutil;
import com.torvenia.ourjiangsu.util.ViewTool;
import com.torvenia.ourjiangsu.views.IndexShowDialog;
import com.torvenia.ourjiangsu.views.MyRecyclerView;
import com.torvenia.ourjiangsu.views.SecretDialog;
import com.torvenia.ourjiangsu.views.SignerClickViewPager;
import com.torvenia.ourjiangsu.views.ViewPagerAdapter;
import com.torvenia.ourjiangsu.views.refreshview.PullRefreshLayout;
import com.torvenia.ourjiangsu.views.wrapper.HeaderAndFooterWrapper;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements NewsAdapter.HideSurfaceListener so the news adapter can call back into hideSurface
 * and jumpActivity.
 */
public class ItemFragment extends BaseFragment implements NewsAdapter.HideSurfaceListener {

    private PullRefreshLayout refresh_layout;
    private MyRecyclerView recyclerView;

    /**
     * Paging cursor sent to HomBiz: 0 for a first-page load, otherwise the OrderIndex of the last
     * loaded row.
     */
    private int orderIndex = 0;
    /**
     * Current news rows, null until the first non-empty response. After each load it is assigned
     * to adapter.mlist, so the fragment and the adapter work on the same list object.
     */
    private List<NewsListBean> mlist;
    /**
     * Wraps the news adapter and puts the header view in front of its rows, which is why the
     * scroll listener shifts the played row index by one.
     */
    private HeaderAndFooterWrapper headWrapper;

    private ImageView iv_pic;
    private TextView empty_view;

    private String id;//栏目id
    /**
     * Only the page with index 0 shows the privacy dialog before the popup image.
     */
    public int index;//第几个页面
    private View head_rl_search, view_line;
    private TextView tv_month_year, tv_daily_selection;
    private RelativeLayout rl_daily_selection, mylayout;
    private LinearLayout ll_daily_selection, ll_notice;
    private RelativeLayout rl_board;
    private ViewFlipper viewFlipper;
    private LinearLayout ll_activity_recommend;//活动推荐父布局
    private RecyclerView rv_recommend;
    private RecommendAdapter rm_adapter;


    private ArrayList<String> list = new ArrayList<String>();
    /**
     * Holds exactly two labels after setDate: the day before and the current day, in that order.
     */
    private List<String> list_day = new ArrayList<String>();
    private ArrayList<NewsListBean> dailyRecommendList = new ArrayList<>();
    private ArrayList<NewsListBean> activityList = new ArrayList<>();
    /**
     * Never cleared here, so on every first-page load setDate runs and the stored-day checks in
     * the else branch are skipped.
     */
    private boolean isFirst = true;

    private NewsAdapter adapter;
    LinearLayoutManager linearLayoutManager;
    private SignerClickViewPager imageviewpager;
    private LinearLayout dot_layout;
    private TextView noticeInfor;
    private int currentItem;
    private RecyclerView recyclerNavButtns;
    private ArrayList<NavButtonBean> navButtonBeans;
    private NavChildBean navChildBean;

    private LinearLayout linearNavButton;
    private HeaderAndFooterWrapper recomheadWraper;
    /**
     * Server time in milliseconds as a string, set on each first-page response and passed on to
     * DailySelectionActivity.
     */
    private String currentTimestamp;

    private NavButtonsAdapter navButtonsAdapter;
    private GridLayoutManager gridLayoutManager;
    private int mDistanceY;
    private ImageView iv_circle;


    /**
     * Copies id and index into the arguments bundle as well as the fields, so a fragment rebuilt
     * through the no-argument constructor gets the same values back in onCreateView.
     */
    @SuppressLint("ValidFragment")
    public ItemFragment(String id, int index) {
        this.id = id;
        this.index = index;
        Bundle args = new Bundle();
        args.putString("id", id);
        args.putInt("index", index);
        setArguments(args);
    }

    /**
     * No-argument constructor. The system rebuilds the fragment with it; id and index then come
     * back from the arguments.
     */
    public ItemFragment() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Arguments win over the fields; after recreation the bundle is the only place the values
        // still live.
        if (getArguments() != null) {
            id = getArguments().getString("id");
            index = getArguments().getInt("index");
        }
        View rootView = inflater.inflate(R.layout.item_fragment, container,
                false);
        // registerNetChangeReceiver comes from BaseFragment; netChangeResult below overrides a
        // callback from the same base.
        registerNetChangeReceiver();
        initView(rootView);
        initListener();
        // The initial load is a refresh, so it starts at cursor 0 and fills the header.
        refreshData(false);
        return rootView;
    }

    /**
     * Only acts when the device is off wifi and MyApplication.automaticallPlay is 0, and a video
     * tagged "VodVideoHolder" is actually playing. It then marks that row with isNetChange, clears
     * the flag on every other row and redraws.
     */
    @Override
    public void netChangeResult() {

        // Returns on wifi or whenever automaticallPlay is non-zero; only the combination of
        // not-wifi and 0 continues.
        if (NetTools.getInstance().getNetworkState(getActivity()) == NetTools.WIFI || MyApplication.automaticallPlay != 0) {

            return;
        }
        // The "VodVideoHolder" tag marks players started from this list's rows; other players are
        // left alone.
        if (!GSYVideoManager.instance().getPlayTag().equals("VodVideoHolder")) {
            return;
        }
        if (!GSYVideoManager.instance().isPlaying()) {
            return;
        }
        // Here the play position is used directly as an mlist index. For example, position 2 sets
        // mlist[2].isNetChange true and all others false; a position past the end flags no row.
        int position = GSYVideoManager.instance().getPlayPosition();
        if (mlist == null || mlist.size() == 0) {
            return;
        }
        for (int i = 0; i < mlist.size(); i++) {
            if (position == i) {
                mlist.get(position).isNetChange = true;
            } else {
                mlist.get(i).isNetChange = false;
            }
        }
        // Redraws through the wrapper, which is the adapter actually attached to the RecyclerView.
        headWrapper.notifyDataSetChanged();


    }

    /**
     * Binds the list and header views, sizes the search bar and banner to the screen width,
     * attaches adapters, and sets the refresh and load-more listeners. It must run before
     * initListener, which uses the header views bound here.
     */
    private void initView(View rootView) {

        refresh_layout = (PullRefreshLayout) getView(rootView, R.id.refresh_layout);
        recyclerView = (MyRecyclerView) getView(rootView, R.id.recyclerView);
        empty_view = (TextView) getView(rootView, R.id.empty_view);
        iv_pic = (ImageView) getView(rootView, R.id.iv_pic);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);



        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_recommend_header, null);
        head_rl_search = getView(view, R.id.head_rl_search);
        view_line = getView(view, R.id.view_line);
        ll_notice = getView(view, R.id.ll_notice);
        linearNavButton = getView(view, R.id.ll_bottons);
        recyclerNavButtns = getView(view, R.id.rlv_nav_buttons);
        rl_daily_selection = getView(view, R.id.rl_daily_selection);
        ll_daily_selection = getView(view, R.id.ll_daily_selection);
        rl_board = getView(view, R.id.rl_board);
        ll_activity_recommend = getView(view, R.id.ll_activity_recommend);
        rv_recommend = getView(view, R.id.rv_recommend);
        tv_month_year = getView(view, R.id.tv_month_year);
        tv_daily_selection = getView(view, R.id.tv_daily_selection);
        iv_circle = getView(view, R.id.iv_circle);
        // The cast assumes iv_circle sits in a RelativeLayout; its top margin is set to 8dp.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_circle.getLayoutParams();
        layoutParams.setMargins(0, DisplayUtil.dp2px(getActivity(), 8), 0, 0);
        iv_circle.setLayoutParams(layoutParams);
        viewFlipper = getView(view, R.id.viewFlipper);


        TextFontUtils.setFonts(getActivity(), tv_month_year);//设置字体
        TextFontUtils.setFonts(getActivity(), tv_daily_selection);//设置字体
        ViewTool.setListviewStyleHorizontal(getActivity(), rv_recommend);
        rm_adapter = new RecommendAdapter(getActivity(), activityList);
        rv_recommend.setAdapter(rm_adapter);
        noticeInfor = getView(view, R.id.notice);
        mylayout = (RelativeLayout) view.findViewById(R.id.mylayout);
        dot_layout = (LinearLayout) view.findViewById(R.id.dot_layout);
        ViewGroup.LayoutParams linearParams = head_rl_search.getLayoutParams();// 取控件当前的布局参数
        linearParams.width = MyApplication.width - Utils.dip2px(getActivity(), 20);// 控件的宽设为屏幕宽减去20dp
        head_rl_search.setLayoutParams(linearParams);

        imageviewpager = (SignerClickViewPager) view.findViewById(R.id.imageviewpager);
        // Leaves a 20px gap between banner pages.
        imageviewpager.setPageMargin(20);
        //1.ViewPager滑动事件监听器
        imageviewpager.addOnPageChangeListener(new MyPageChangeListener());
        ViewGroup.LayoutParams linearPar = mylayout.getLayoutParams();

        // Banner height keeps a 38:69 ratio to the screen width minus 40dp. For example, 1080px
        // wide at density 3 gives (1080 − 120) * 38 / 69 = 36480 / 69 = 528 with integer division.
        linearPar.height = (MyApplication.width - Utils.dip2px(getContext(), 40)) * 38 / 69;
        mylayout.setLayoutParams(linearPar);

        adapter = new NewsAdapter(getActivity());
        // The header becomes position 0 of the wrapper and the news rows follow it.
        headWrapper = new HeaderAndFooterWrapper(adapter);
        headWrapper.addHeaderView(view);
        recyclerView.setAdapter(headWrapper);
        adapter.setHideSurfaceListener(this);
        recyclerView.setActivityAdapter(getActivity(), adapter);

        refresh_layout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads from cursor 0 and rebuilds the header sections.
                refreshData(false);
            }
        });

        recyclerView.setLoadingListener(new MyRecyclerView.LoadingListener() {
            @Override
            public void onLoadMore() {
                // Load-more continues from the last row's OrderIndex and appends.
                refreshData(true);
            }
        });

    }


    /**
     * Rebuilds the two-day flipper and chooses between a one-time flip animation and showing the
     * current day at once. A flip happens when no day is stored under "ischangeday", when the
     * stored time is on another day, or when it is more than a day old; each of these also stores
     * the new time. Then it sets the month-year label.
     */
    private void setDate(long time) {
        list_day.clear();
        // Subtracts 86,400,000 ms, which is one day. The int product fits, and it widens to long
        // against time.
        list_day.add(Timeutil.getDay(time - 24 * 60 * 60 * 1000));
        list_day.add(Timeutil.getDay(time));
        // addView puts the earlier day as child 0 and the current day as child 1, so either one
        // flip or showNext ends on the current day.
        addView(rl_board);
        //实现每天只有一次动画显示
        if (TextUtils.isEmpty(SpUtil.getInstance(getActivity()).getStringValue("ischangeday"))) {
            //如果本地没有记录，则第一次显示动画
            SpUtil.getInstance(getActivity()).setValue("ischangeday", time + "");
            // The out-animation listener stops flipping after the first transition, so
            // startFlipping yields exactly one flip to the current day.
            viewFlipper.startFlipping();
        } else {
            if (!(Timeutil.getDay(time)).equals(Timeutil.getDay(Long.valueOf(SpUtil.getInstance(getActivity()).getStringValue("ischangeday"))))) {
                //比较当前日期和本地记录日期是否为同一天
                SpUtil.getInstance(getActivity()).setValue("ischangeday", time + "");
                viewFlipper.startFlipping();
            } else {
                // Same day label, but the stored time is more than 86,400,000 ms older; this is
                // still treated as a new day.
                if (time - Long.valueOf(SpUtil.getInstance(getActivity()).getStringValue("ischangeday"))>24*60*60*1000) {
                    //本地记录的日期与当前日期相差一天以上
                    SpUtil.getInstance(getActivity()).setValue("ischangeday", time + "");
                    viewFlipper.startFlipping();
                } else { //动画不执行，直接显示当天
                    // No animation: it steps straight from child 0 to child 1, the current day.
                    viewFlipper.showNext();
                }
            }
        }


        tv_month_year.setText(Timeutil.getMonthYear(time));//设置月份


    }

    /**
     * 填充日期翻页视图，并按日期文字高度调整父布局高度
     */
    private void addView(RelativeLayout rl_day) {
        // Clearing first lets setDate run on every refresh without piling up old labels.
        viewFlipper.removeAllViews();
        TextView tv_day_view = null;
        for (int i = 0; i < list_day.size(); i++) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_filpper_textview, null);
            TextView tv_day = (TextView) view.findViewById(R.id.tv_day);
            tv_day_view = tv_day;
            tv_day.setText(list_day.get(i));
            TextFontUtils.setFonts(getActivity(), tv_day);//设置字体
            viewFlipper.addView(view);
        }

        // UNSPECIFIED specs measure the label at its natural size; the last label stands in for
        // both, since they come from the same layout.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // Requires list_day to be non-empty, otherwise tv_day_view is still null; setDate always
        // fills two entries before calling here.
        tv_day_view.measure(widthSpec, heightSpec);
        int day_height = tv_day_view.getMeasuredHeight();//获取day布局的高度
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_day.getLayoutParams();
        // The board is set to the label height minus 15dp. For example, a 180px label at density 3
        // gives 180 − 45 = 135px.
        params.height = day_height - DisplayUtil.dp2px(getActivity(), 15);
        rl_day.setLayoutParams(params);

        // Relies on the flipper having an out-animation configured, since getOutAnimation returns
        // null otherwise.
        viewFlipper.getOutAnimation().setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Stopping at the end of the first out-animation limits each startFlipping to a
                // single transition.
                viewFlipper.stopFlipping();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Sets click handlers for search and daily selection, plus the scroll listener that releases a
     * video once its row leaves the screen; needs initView to have run.
     */
    private void initListener() {
        head_rl_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view, ItemFragment.class);
                startActivity(new Intent(getActivity(), SearchActivity.class));

            }
        });
        rl_daily_selection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view, ItemFragment.class);
                Intent intent = new Intent(getActivity(), DailySelectionActivity.class);
                // The timestamp is only set after a successful first-page response; before that
                // the activity opens without it.
                if (!TextUtils.isEmpty(currentTimestamp)) {
                    intent.putExtra("currentTimestamp", currentTimestamp);
                }
                startActivity(intent);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Updated on every scroll from the layout manager, in wrapper positions.
            int lastVisibleItem, firstVisibleItem;
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // A negative play position means nothing is playing.
                if ((GSYVideoManager.instance().getPlayPosition() >= 0)) {
                    //当前播放的位置
                    int position = GSYVideoManager.instance().getPlayPosition();
                    //对应的播放列表TAG
                    if (GSYVideoManager.instance().getPlayTag().equals("VodVideoHolder")) {
                        // Turns the mlist index into a wrapper position past the header. For
                        // example, playing row mlist[3] becomes position 4; with rows 5 to 9 on
                        // screen, 4 < 5, so the video is released.
                        position += 1;
                        if ((position < firstVisibleItem ||
                                position > lastVisibleItem)) {
                            // A full-screen video keeps playing even after its row scrolls away.
                            if (!GSYVideoManager.isFullState(getActivity())) {
                                // Clears the row's net-change mark before releasing, so the redraw
                                // shows it in its plain state.
                                mlist.get(position - 1).isNetChange = false;
                                GSYVideoManager.releaseAllVideos();
                                headWrapper.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        });

    }




    /**
     * Loads one page for this column. With no network it ends the active indicator, empties the
     * list and shows the no-network placeholder with all header sections hidden. Otherwise it sets
     * the cursor and requests from HomBiz, whose callback updates the header (first page only) and
     * the rows.
     */
    private void refreshData(boolean isloadmore) {
        GSYVideoManager.releaseAllVideos();
        if (NetTools.getInstance().getNetworkState(getActivity()) == NetTools.NONE) {
            if (isloadmore) {
                // Ends whichever indicator started this call: the footer for load-more, the pull
                // spinner for refresh.
                recyclerView.loadMoreComplete();
            } else {
                refresh_layout.setRefreshing(false);
            }
            if (mlist != null && mlist.size() != 0) {
                mlist.clear();
                // Cleared in place, so the adapter's shared reference also becomes empty.
                adapter.mlist = mlist;
                headWrapper.notifyDataSetChanged();
            }
            iv_pic.setVisibility(View.VISIBLE);
            iv_pic.setBackgroundResource(R.mipmap.no_net);
            empty_view.setVisibility(View.VISIBLE);
            empty_view.setText(R.string.no_internet);
            ll_notice.setVisibility(View.GONE);
            view_line.setVisibility(View.GONE);
            mylayout.setVisibility(View.GONE);
            rl_daily_selection.setVisibility(View.GONE);
            ll_activity_recommend.setVisibility(View.GONE);
            return;
        }

        // For example, a last row with OrderIndex 57 requests with 57; a refresh, or an empty or
        // null list, requests with 0.
        if (isloadmore && mlist != null && !mlist.isEmpty()) {
            orderIndex = mlist.get(mlist.size() - 1).OrderIndex;
        } else {
            orderIndex = 0;
        }

        HomBiz.getInstance().obtainNavNews(getActivity(), id, orderIndex, new OnHttpRequestListener<NavChildBean>() {
            @Override
            public void onResult(int resultCode, String msg, final NavChildBean bean) {
                // Placeholders are hidden on every response and shown again below if the bean is
                // null.
                empty_view.setVisibility(View.GONE);
                iv_pic.setVisibility(View.GONE);
                if (bean != null) {
                    // Kept so the privacy dialog's confirm can still show this response's popup
                    // later. The notice, date, daily and activity sections below are only touched
                    // on a first-page load.
                    navChildBean = bean;
                    //通告栏、时间显示栏
                    if (!isloadmore) {
                        if (bean.notifaction != null) {
                            ll_notice.setVisibility(View.VISIBLE);
                            view_line.setVisibility(View.VISIBLE);
                            noticeInfor.setText(bean.notifaction.Title);
                            noticeInfor.setSelected(true);
                            ll_notice.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    CrashTrail.getInstance().onClickEventEnter(v, ItemFragment.class);
                                    BannerRedirectUtils.recirect(getActivity(), bean.notifaction);
                                }
                            });
                        } else {
                            ll_notice.setVisibility(View.GONE);
                            view_line.setVisibility(View.GONE);
                        }
                        //时间显示栏
                        if (!TextUtils.isEmpty(bean.CurrentTimestamp)) {
                            // The server sends seconds; ×1000 gives milliseconds, for example
                            // 86400 becomes 86400000.
                            currentTimestamp =String.valueOf(Long.valueOf(bean.CurrentTimestamp) * 1000);
                        }else {
                            // Falls back to the device clock when the server gives no time.
                            currentTimestamp = String.valueOf(System.currentTimeMillis());
                        }

                        // Apart from the first-load path, setDate only reruns when the stored day
                        // is missing, is a different day or is over a day old; otherwise the
                        // flipper keeps its labels.
                        if (isFirst) {
                            setDate(Long.valueOf(currentTimestamp));
                        } else {
                            if (TextUtils.isEmpty(SpUtil.getInstance(getActivity()).getStringValue("ischangeday"))){
                                setDate(Long.valueOf(currentTimestamp));
                            }else {
                                if (!(Timeutil.getDay(Long.valueOf(currentTimestamp))).equals(Timeutil.getDay(Long.valueOf(SpUtil.getInstance(getActivity()).getStringValue("ischangeday"))))) {
                                    setDate(Long.valueOf(currentTimestamp));
                                } else {
                                    if (Long.valueOf(currentTimestamp) - Long.valueOf(SpUtil.getInstance(getActivity()).getStringValue("ischangeday")) > 24 * 60 * 60 * 1000) {
                                        setDate(Long.valueOf(currentTimestamp));
                                    }
                                }
                            }
                        }
                        //每日推荐
                        if (bean.DailyRecommend == null || bean.DailyRecommend.size() == 0) {
                            rl_daily_selection.setVisibility(View.GONE);
                        } else {
                            // Replaced wholesale on each refresh, so it mirrors only the latest
                            // DailyRecommend.
                            dailyRecommendList.clear();
                            dailyRecommendList.addAll(bean.DailyRecommend);
                            rl_daily_selection.setVisibility(View.VISIBLE);
                        }

                        //活动推荐
                        if (bean.Activity == null || bean.Activity.size() == 0) {
                            ll_activity_recommend.setVisibility(View.GONE);
                        } else {
                            activityList.clear();
                            activityList.addAll(bean.Activity);
                            // activityList is the same object given to rm_adapter, so clear and
                            // addAll followed by a notify is enough to redraw it.
                            rm_adapter.notifyDataSetChanged();
                            ll_activity_recommend.setVisibility(View.VISIBLE);
                        }

                    }

                    // On page 0 the privacy dialog comes first until accepted (stored boolean
                    // "showSecret"), and the popup is deferred to its confirm. Other pages show
                    // the popup directly.
                    if (index == 0) {
                        if (!Utils.obtainBooleanData(getActivity(), "showSecret", false)) {
                            showSecretDialog();
                        } else {
                            if (bean.Popup != null) {
                                getIndexImage(bean.Popup);
                            }
                        }
                    } else {
                        if (bean.Popup != null) {
                            getIndexImage(bean.Popup);
                        }
                    }
                    //头部滚动图片，初始化一次
                    if (!isloadmore) {
                        // initTopImages changes bean.HeadPics in place by adding wrap-around
                        // copies.
                        initTopImages(bean.HeadPics);
                    }
                    // A null or empty newsList leaves mlist as it was, even on refresh.
                    if (bean.newsList != null && !bean.newsList.isEmpty()) {
                        if (isloadmore) {
                            if (mlist == null) {
                                mlist = new ArrayList<>();
                            }
                            mlist.addAll(bean.newsList);
                        } else {
                            // A refresh takes the server's list object itself as the new row list.
                            mlist = bean.newsList;

                        }
                    }
                } else {
                    // A null bean means no data: the placeholder is shown and all header sections
                    // are hidden.
                    if (mlist == null || mlist.size() == 0) {
                        // 显示空布局
                        iv_pic.setBackgroundResource(R.mipmap.no_data);
                        iv_pic.setVisibility(View.VISIBLE);
                        empty_view.setText(R.string.no_data);
                        empty_view.setVisibility(View.VISIBLE);
                        ll_notice.setVisibility(View.GONE);
                        view_line.setVisibility(View.GONE);
                        mylayout.setVisibility(View.GONE);
                        rl_daily_selection.setVisibility(View.GONE);
                        ll_activity_recommend.setVisibility(View.GONE);

                    } else {
                        // Clears in place so the adapter's shared list empties too.
                        mlist.clear();
                        iv_pic.setBackgroundResource(R.mipmap.no_data);
                        iv_pic.setVisibility(View.VISIBLE);
                        empty_view.setText(R.string.no_data);
                        empty_view.setVisibility(View.VISIBLE);
                        ll_notice.setVisibility(View.GONE);
                        view_line.setVisibility(View.GONE);
                        mylayout.setVisibility(View.GONE);
                        rl_daily_selection.setVisibility(View.GONE);
                        ll_activity_recommend.setVisibility(View.GONE);
                    }

                }
                // Nav buttons are rebuilt only on a first-page load; they are hidden when the bean
                // is null or has no buttons.
                if (!isloadmore) {
                    //顶部布局按钮，初始化一次
                    if (bean != null && bean.navButton != null && bean.navButton.NavButtons != null && !bean.navButton.NavButtons.isEmpty()) {
                        if (navButtonBeans == null) {
                            navButtonBeans = new ArrayList<>();
                        }
                        navButtonBeans.clear();
                        navButtonBeans.addAll(bean.navButton.NavButtons);
                        linearNavButton.setVisibility(View.VISIBLE);
                        initNavButtons(bean.navButton.ButtonRowCount, bean.navButton.ButtonColumnCount);
                    } else {
                        linearNavButton.setVisibility(View.GONE);
                    }
                }

                // Publishes the rows to the adapter, which may be null when nothing has loaded
                // yet, and redraws before ending the active indicator.
                adapter.mlist = mlist;
                headWrapper.notifyDataSetChanged();
                if (isloadmore) {
                    recyclerView.loadMoreComplete();
                } else {
                    refresh_layout.setRefreshing(false);
                }
            }
        });
    }


    /**
     * Shows the privacy text. Confirming stores "showSecret" = true and then shows the popup from
     * the last loaded response; exiting calls MyApplication.exit.
     */
    private void showSecretDialog() {
        final SecretDialog secretDialog = new SecretDialog(getActivity(), getResources().getString(R.string.secret_text));
        secretDialog.onSureClickListener = new SecretDialog.OnSureClickListener() {
            @Override
            public void onSure() {
                // Stored before the popup, so later loads skip the dialog and show popups
                // directly.
                Utils.saveBooleanData(getActivity(), "showSecret", true);
                if (navChildBean != null) {
                    if (navChildBean.Popup != null) {
                        getIndexImage(navChildBean.Popup);
                    }
                }
            }

            @Override
            public void onExit() {

                MyApplication.exit(getActivity());
            }
        };
        secretDialog.show();
    }

    /**
     * Builds the looping banner. With two or more pictures, a copy of the last is put in front and
     * a copy of the first at the end; for example [A,B,C] becomes [C,A,B,C,A]. The pager starts on
     * index 1, A, and MyPageChangeListener jumps from the edge copies to their twins. An empty or
     * null list hides the banner.
     */
    private void initTopImages(ArrayList<NewsListBean> headPics) {
        //头部滚动图片
        View mview = null;
        if ((headPics == null || headPics.isEmpty())) {
            mylayout.setVisibility(View.GONE);
            return;
        } else {
            // A single picture gets no padding copies and stays at index 0.
            if (headPics.size() >= 2) {
                NewsListBean firstView = headPics.get(0);
                NewsListBean endView = headPics.get(headPics.size() - 1);
                headPics.add(firstView);
                headPics.add(0, endView);
            }
            mylayout.setVisibility(View.VISIBLE);
        }

        List<View> pageViews = new ArrayList<View>();
        for (int i = 0; i < headPics.size(); i++) {
            final NewsListBean bean = headPics.get(i);
            mview = LayoutInflater.from(getActivity()).inflate(R.layout.topimage_item, null);
            pageViews.add(mview);

            // 定义小圆点的布局
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    Utils.dip2px(getActivity(), 7), Utils.dip2px(getActivity(), 7));
            params.rightMargin = Utils.dip2px(getActivity(), 5);

            TextView title_tv = (TextView) getView(mview, R.id.title_tv);
            title_tv.setText(bean.Title);
            // Edge copies share the bean object with the real page, so both open the same target.
            mview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CrashTrail.getInstance().onClickEventEnter(view, ItemFragment.class);
                    BannerRedirectUtils.recirect(getActivity(), bean);
                }
            });
        }
        //2.ViewPager加载适配器
        imageviewpager.setAdapter(new MyViewPagerAdapter(pageViews, headPics, null));
        //3.ViewPager默认居中
        if (headPics.size() < 2) {
            imageviewpager.setCurrentItem(0);
        } else {
            // Index 1 is the first real picture after the leading copy.
            imageviewpager.setCurrentItem(1);
        }
    }


    /**
     * Makes the banner wrap around. Once the pager is idle on an edge copy, it jumps without
     * animation to the matching real page: with 5 pages, landing on 4 (copy of A) goes to 1, and
     * landing on 0 (copy of C) goes to 3. With a single page, count − 1 is 0, so only the first
     * branch runs.
     */
    @Instrumented
    class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        private int currentPosition;

        @Override
        public void onPageScrollStateChanged(int state) {
            //滚动状态改变时调用：0[空闲]、1[拖动中]、2[自动滑动到目标页中]
            if (state == 0) {
                // Only jumps in the idle state, after the swipe has settled, so the switch is not
                // visible.
                if (currentPosition == (imageviewpager.getAdapter().getCount() - 1)) {
                    //表示图片切换到最后一个
                    imageviewpager.setCurrentItem(1, false);

                } else if (currentPosition == 0) {
                    //表示图片切换到了第一张
                    imageviewpager.setCurrentItem((imageviewpager.getAdapter().getCount() - 2), false);

                }
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }


        @Override
        public void onPageSelected(int position) {
            CrashTrail.getInstance().onPageSelectedEnter(position, ItemFragment.class);
            // Remembers the settled page so the idle handler knows where the pager stopped.
            this.currentPosition = position;
        }
    }


    /**
     * Page views and headPics are built in the same loop, so a position indexes the matching view
     * and bean in both.
     */
    class MyViewPagerAdapter extends ViewPagerAdapter {

        ArrayList<NewsListBean> headPics;

        public MyViewPagerAdapter(List<View> list, ArrayList<NewsListBean> headPics, start MyOnPagerClickListener) {
            super(list, MyOnPagerClickListener);
            this.headPics = headPics;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ViewPager viewPager = (ViewPager) container;
            View view = list.get(position);
            viewPager.addView(view);
            ImageView mImageView = (ImageView) getView(view, R.id.imageview);
            // Loads the page's BannerPhoto each time the page is created, with the default banner
            // image as placeholder.
            imageLoader.displayImage(headPics.get(position).BannerPhoto, mImageView, MyApplication.initDisplayImageDefaultOptions(getActivity(), R.mipmap.default_home_banner));
            return view;
        }

    }

    /**
     * Called back from NewsAdapter: stops all video, sets isHidePlayer only on the given row,
     * clears every row's isNetChange and redraws. A position outside the list clears isHidePlayer
     * everywhere.
     */
    @Override
    public void hideSurface(int position) {

        GSYVideoManager.releaseAllVideos();
        if (mlist != null && mlist.size() != 0) {
            for (int i = 0; i < mlist.size(); i++) {
                if (i == position) {
                    mlist.get(i).isHidePlayer = true;
                } else {
                    mlist.get(i).isHidePlayer = false;
                }
                mlist.get(i).isNetChange = false;
            }
        }
        headWrapper.notifyDataSetChanged();
    }

    /**
     * Called back from NewsAdapter before a jump: stops all video and resets both flags on every
     * row.
     */
    @Override
    public void jumpActivity() {
        //跳转前释放所有视频
        GSYVideoManager.releaseAllVideos();
        if (mlist != null && mlist.size() != 0) {
            for (int i = 0; i < mlist.size(); i++) {
                mlist.get(i).isHidePlayer = false;
                mlist.get(i).isNetChange = false;
            }
        }
        //延迟刷新
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Redraws one second later on the Handler's looper thread; the flags are already
                // reset by then.
                headWrapper.notifyDataSetChanged();
            }
        }, 1000);

    }

    //首页弹窗
    private void getIndexImage(NewsListBean bean) {
        // Shows the popup only when its GlobalID differs from the stored "index_cid", then stores
        // it, so each popup appears once until the id changes. An empty GlobalID shows nothing and
        // stores nothing.
        if (TextUtils.isEmpty(bean.GlobalID)) {
            return;
        }
        if (!bean.GlobalID.equals(Utils.obtainData(getActivity(), "index_cid", ""))) {
            IndexShowDialog indexShowDialog = new IndexShowDialog(getActivity());
            indexShowDialog.setData(bean);
            indexShowDialog.show();
        }
        Utils.saveData(getActivity(), "index_cid", bean.GlobalID);
    }

    /**
     * Returns true when the back press only left full-screen video, so the host can stop handling
     * it there.
     */
    public boolean onBackPressed() {
        if (GSYVideoManager.backFromWindowFull(getActivity())) {
            return true;
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses and resumes the shared video player with the fragment.
        GSYVideoManager.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        GSYVideoManager.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases players on destroy so no video keeps playing after the fragment goes away.
        GSYVideoManager.releaseAllVideos();
    }

    /**
     * Clamps the grid: 0 columns becomes 1, more than 5 becomes 5, and 0 rows becomes 1, so 0 rows
     * and 8 columns become 1 row and 5 columns. Negative values pass through unchanged.
     */
    private void initNavButtons(int button_row, int button_column) {
        if (navButtonBeans == null || navButtonBeans.isEmpty()) {
            return;
        }
        Log.d("==========", button_row + "   " + button_column);
        if (button_column == 0) {
            button_column = 1;
        } else if (button_column > 5) {
            button_column = 5;
        }
        if (button_row == 0) {
            button_row = 1;
        }

        // The layout manager and adapter are created once; later calls only change the span count
        // and push the new data.
        if (navButtonsAdapter == null) {
            gridLayoutManager = new GridLayoutManager(getContext(), button_column);
            recyclerNavButtns.setLayoutManager(gridLayoutManager);
            navButtonsAdapter = new NavButtonsAdapter(getContext(), navButtonBeans);
            recyclerNavButtns.setAdapter(navButtonsAdapter);
        }
        gridLayoutManager.setSpanCount(button_column);
        navButtonsAdapter.upDataInfo(navButtonBeans, button_column, button_row);
    }

}
