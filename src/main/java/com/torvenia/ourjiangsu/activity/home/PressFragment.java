/*
 * Shows one news column as a scrolling list whose first row is a header holding a publisher strip,
 * a notice bar and an auto-advancing banner carousel. onCreateView reads the column id, builds the
 * views, wires the listeners and loads the first page. Pull-to-refresh and load-more both go
 * through refreshData, which checks the network, refetches the publisher list and then requests
 * news from an orderIndex cursor. The response updates the notice, popup and banner and the shared
 * mlist that NewsAdapter reads, then stops whichever spinner started the request. Handler message
 * 0 drives the carousel, reposting itself every 3000 ms.
 */
package com.torvenia.ourjiangsu.activity.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.devlib.base.BaseFragment;
import com.android.devlib.listener.OnHttpRequestListListener;
import com.android.devlib.listener.OnHttpRequestListener;
import com.android.devlib.util.NetTools;
import com.android.devlib.util.Utils;
import com.android.devlib.view.MyRelativeLayout;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.activity.home.adapter.PressAdapter;
import com.torvenia.ourjiangsu.activity.home.model.HomBiz;
import com.torvenia.ourjiangsu.activity.home.model.PubLishBean;
import com.torvenia.ourjiangsu.activity.localmatrix.SubscriptionActivity;
import com.torvenia.ourjiangsu.adapter.NewsAdapter;
import com.torvenia.ourjiangsu.application.MyApplication;
import com.torvenia.ourjiangsu.model.NavChildBean;
import com.torvenia.ourjiangsu.model.NewsListBean;
import com.torvenia.ourjiangsu.util.BannerRedirectUtils;
import com.torvenia.ourjiangsu.util.Timeutil;
import com.torvenia.ourjiangsu.util.ViewTool;
import com.torvenia.ourjiangsu.views.ColorFilterImageView;
import com.torvenia.ourjiangsu.views.IndexShowDialog;
import com.torvenia.ourjiangsu.views.MyRecyclerView;
import com.torvenia.ourjiangsu.views.SignerClickViewPager;
import com.torvenia.ourjiangsu.views.ViewPagerAdapter;
import com.torvenia.ourjiangsu.views.refreshview.PullRefreshLayout;
import com.torvenia.ourjiangsu.views.wrapper.HeaderAndFooterWrapper;
import com.torvenia.ourjiangsu.views.xrecyclerview.XRecyclerView;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 要闻一级栏目
 */
public class PressFragment extends BaseFragment implements XRecyclerView.LoadingListener {
    /**
     * List adapter whose mlist field is pointed at this fragment's mlist after each response;
     * headWrapper wraps it so the header sits above its rows.
     */
    private NewsAdapter adapter;
    //无网络/无数据提示
    private TextView empty_view;
    /*分页查询的排序索引 */
    private int orderIndex;
    /**
     * Filled in initView with the day strings for 24 hours before now and for now, in that order.
     */
    private List<String> list_day = new ArrayList<>();
    private PressAdapter pressAdapter;
    private RecyclerView rv_press_mark;

    LinearLayoutManager linearLayoutManager;
    private int mDistanceY;
    private PullRefreshLayout refresh_layout;
    private MyRecyclerView recyclerView;
    private TextView noticeInfor;
    private SignerClickViewPager imageviewpager;
    private MyRelativeLayout mylayout;
    /**
     * Carousel page counter; the handler increments it and onPageSelected resets it to the page
     * actually shown, so auto-advance continues from where the user left the pager.
     */
    private int currentItem;
    /**
     * headWrapper puts header_view at row 0, so NewsAdapter item p appears at list row p + 1.
     */
    private HeaderAndFooterWrapper pressheadWraper, headWrapper;
    private LinearLayout ll_press, ll_notice;
    public View tv_press_no;
    private View view_line;
    /**
     * Loaded news items, shared by reference with adapter: a refresh replaces it, load-more
     * appends to it, and going offline clears it in place.
     */
    private List<NewsListBean> mlist;
    private LinearLayout dot_layout;
    private ImageView iv_pic;

    /**
     * Message 0 moves the banner one page and reposts itself 3000 ms later; the early return ends
     * the chain when the activity is gone or finishing, or the pager has no adapter.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (getActivity() == null || getActivity().isFinishing() || imageviewpager.getAdapter() == null) {
                        return;
                    }
                    currentItem++;
                    // The modulo wraps the growing counter into range; with 3 pages and
                    // currentItem 2, the increment gives 3 and 3 % 3 selects page 0.
                    imageviewpager.setCurrentItem(currentItem % imageviewpager.getAdapter().getCount(), true);
                    handler.sendEmptyMessageDelayed(0, 3000);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

        ;
    };

    private String id;

    public PressFragment() {
    }

    @SuppressLint("ValidFragment")
    public PressFragment(String id) {
        // id is the column sent with every news request. It is also kept in the arguments, from
        // which a fragment the system rebuilds with the no-argument constructor takes it back.
        this.id = id;
        Bundle args = new Bundle();
        args.putString("id", id);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Read before initView and refreshData, so even the first request sends the column id
        // restored from the arguments.
        if (getArguments() != null) {
            id = getArguments().getString("id");
        }
        View view = inflater.inflate(R.layout.item_fragment, container, false);
        initView(view);
        initListener();
        // First load: isMore false, so orderIndex is 0 and the notice and banner get filled.
        refreshData(false);
        return view;
    }

    private void initView(View view) {
        refresh_layout = getView(view, R.id.refresh_layout);
        recyclerView = getView(view, R.id.recyclerView);
        empty_view = getView(view, R.id.empty_view);
        iv_pic = getView(view, R.id.iv_pic);
        //设置rv显示布局
        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        //创建HeaderView
        View header_view = LayoutInflater.from(getActivity()).inflate(R.layout.press_header, null);
        ll_press = getView(header_view, R.id.ll_press);
        tv_press_no = getView(header_view, R.id.tv_press_no);
        view_line = getView(header_view, R.id.view_line);
        ll_notice = getView(header_view, R.id.ll_notice);
        rv_press_mark = getView(header_view, R.id.rv_press_mark);
        long now = System.currentTimeMillis();
        list_day.clear();
        // Subtracts one day in milliseconds (1000 * 60 * 60 * 24 = 86,400,000, which fits in an
        // int).
        list_day.add(Timeutil.getDay(now - 1000 * 60 * 60 * 24));
        list_day.add(Timeutil.getDay(now));
        //设置rv显示
        ViewTool.setListviewStyleHorizontal(getActivity(), rv_press_mark);
        LayoutInflater.from(getActivity()).inflate(R.layout.header_activity_recommend, null);

        pressAdapter = new PressAdapter(getActivity());
        pressheadWraper = new HeaderAndFooterWrapper(pressAdapter);
        // The publisher strip shows pressAdapter directly; getAllPublisher fills it.
        rv_press_mark.setAdapter(pressAdapter);

        noticeInfor = getView(header_view, R.id.notice);
        mylayout = header_view.findViewById(R.id.mylayout);
        dot_layout = header_view.findViewById(R.id.dot_layout);
        imageviewpager = header_view.findViewById(R.id.imageviewpager);
        ViewGroup.LayoutParams layoutParams = mylayout.getLayoutParams();
        // Keeps the banner at 16:9; for a width of 1080 this is 9720 / 16 = 607 after integer
        // division.
        layoutParams.height = MyApplication.width * 9 / 16;
        mylayout.setLayoutParams(layoutParams);
        mylayout.setViewpager(imageviewpager);

        adapter = new NewsAdapter(getActivity());
        headWrapper = new HeaderAndFooterWrapper(adapter);
        // The whole header becomes the first row of the news list.
        headWrapper.addHeaderView(header_view);

        recyclerView.setAdapter(headWrapper);
        recyclerView.setActivityAdapter(getActivity(), adapter);

        //下拉刷新
        refresh_layout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData(false);
            }
        });
        recyclerView.setLoadingListener(new MyRecyclerView.LoadingListener() {
            @Override
            public void onLoadMore() {
                refreshData(true);
            }
        });
    }

    //监听
    private void initListener() {
        // 滑动监听：正在播放的视频滑出屏幕时释放
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Refreshed on every scroll event from the layout manager; they hold list rows, header
            // included.
            int firstVisibleItem, lastVisibleItem;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            //播放位置不在可见范围内且非全屏时，释放所有视频
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // A negative play position means no video is registered as playing.
                if (GSYVideoManager.instance().getPlayPosition() >= 0) {
                    int position = GSYVideoManager.instance().getPlayPosition();
                    // The + 1 turns the adapter position into a list row past the header; for
                    // example item 4 sits at row 5, and with rows 7 to 12 visible 5 < 7, so the
                    // video is released.
                    if (GSYVideoManager.instance().getPlayTag().equals("VideoHolder") &&
                            (position + 1 < firstVisibleItem || position + 1 > lastVisibleItem)) {
                        // A full-screen video is left playing even when its row scrolls away.
                        if (!GSYVideoManager.isFullState(getActivity())) {
                            GSYVideoManager.releaseAllVideos();
                            // Rebinds all rows so the released player's row returns to its idle
                            // state.
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }

        });
        // 轮播图——点的变化：红点转移
        imageviewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            boolean isScrolled = false;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                CrashTrail.getInstance().onPageSelectedEnter(position, PressFragment.class);
                // Hands changeDot the same two drawables initTopImages used, where the first
                // page's dot took res_noselected (red, or black when isFilter is set) and the
                // others res_selected.
                int res_noselected = ColorFilterImageView.isFilter ? R.drawable.circle_black_shape : R.drawable.circle_red_shape;
                int res_selected = R.drawable.circle_white_shape;
                MyApplication.changeDot(position, dot_layout, res_noselected, res_selected);
                // Keeps the auto-advance counter in step with swipes, so the next tick moves on
                // from this page.
                currentItem = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        // Reaching IDLE on the last page while isScrolled is false means the last
                        // gesture was a drag that produced no settling, such as pulling beyond the
                        // final page; the pager then jumps to page 0 without animation and the
                        // timer restarts from a full 3000 ms.
                        if (imageviewpager.getCurrentItem() == imageviewpager.getAdapter().getCount() - 1 && !isScrolled) {
                            imageviewpager.setCurrentItem(0, false);
                            handler.removeMessages(0);
                            handler.sendEmptyMessageDelayed(0, 3000);
                        }
                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        isScrolled = false;
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:
                        isScrolled = true;
                        break;
                    default:
                        break;
                }
            }
        });
        tv_press_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, PressFragment.class);
                // Opens the subscription screen only when MyApplication.isLogin returns true;
                // otherwise the tap does nothing here.
                if (MyApplication.isLogin(getActivity()))
                    startActivity(new Intent(getActivity(), SubscriptionActivity.class));
            }
        });
    }


    /**
     * Same calls as the listeners set in initView: a refresh reloads page one and load-more
     * appends.
     */
    @Override
    public void onRefresh() {
        refreshData(false);
    }

    @Override
    public void onLoadMore() {
        refreshData(true);
    }


    //要闻一级栏目刷新加载数据
    private void refreshData(final boolean isMore) {
        // State 0 means no network; every other state falls through to the requests below.
        switch (NetTools.getInstance().getNetworkState(getActivity())) {
            case 0: //沒有网络
                // Stops the spinner matching the request type, since no response will arrive to do
                // it.
                if(isMore) {
                    recyclerView.loadMoreComplete();
                }else {
                    refresh_layout.setRefreshing(false);
                }
                // Clears the list object the adapter holds, so no stale news shows behind the
                // no-network message.
                if (null != mlist && mlist.size() != 0) {
                    mlist.clear();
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
                ll_press.setVisibility(View.GONE);
                return;
        }
        // The publisher list is fetched again on every call, load-more included.
        getAllPublisher();
        // Cursor paging: load-more sends the OrderIndex of the last loaded item (for example 120
        // if that item's OrderIndex is 120); a refresh or an empty list starts from 0.
        if (isMore && null != mlist && !mlist.isEmpty()) {
            orderIndex = mlist.get(mlist.size() - 1).OrderIndex;
        } else {
            orderIndex = 0;
        }
        HomBiz.getInstance().obtainNavNews(getActivity(), id, orderIndex, new OnHttpRequestListener<NavChildBean>() {
            @Override
            public void onResult(int code, String message, final NavChildBean bean) {
                // Hides the empty state first for every response; the bean == null branch shows it
                // again.
                empty_view.setVisibility(View.GONE);
                iv_pic.setVisibility(View.GONE);
                if (bean != null) {
                    // The notice bar changes only on a refresh, so loading more leaves it as it
                    // was.
                    if (!isMore) {
                        if (bean.notifaction != null) {
                            ll_notice.setVisibility(View.VISIBLE);
                            view_line.setVisibility(View.VISIBLE);
                            noticeInfor.setText(bean.notifaction.Title);
                            noticeInfor.setSelected(true);
                            ll_notice.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    CrashTrail.getInstance().onClickEventEnter(v, PressFragment.class);
                                    // The listener captures this response's bean, so a tap opens
                                    // the notice it was created with.
                                    BannerRedirectUtils.recirect(getActivity(), bean.notifaction);
                                }
                            });
                        } else {
                            ll_notice.setVisibility(View.GONE);
                            view_line.setVisibility(View.GONE);
                        }
                    }
                    // Checked on every response, load-more included; getIndexImage keeps the same
                    // popup from showing twice.
                    if (bean.Popup != null) {
                        getIndexImage(bean.Popup);
                    }
                    // The banner is rebuilt only on a refresh, so paging does not reset the
                    // carousel.
                    if (!isMore)
                        //顶部轮播图
                        initTopImages(bean.HeadPics);
                    // With a null or empty newsList, mlist is left as it was: a refresh keeps the
                    // old items and load-more adds nothing.
                    if (null != bean.newsList && !bean.newsList.isEmpty()) {
                        if (isMore) {
                            if (mlist == null) {
                                mlist = new ArrayList<>();
                            }
                            mlist.addAll(bean.newsList);
                        } else {
                            // A refresh takes the response's own list object, which is why
                            // adapter.mlist is set again below.
                            mlist = bean.newsList;
                        }
                    }
                } else {
                    // No bean: both branches show the same no-data state, and the first also
                    // empties the loaded items; the publisher strip stays visible.
                    if (null != mlist && mlist.size() != 0) {
                        mlist.clear();
                        iv_pic.setBackgroundResource(R.mipmap.no_data);
                        iv_pic.setVisibility(View.VISIBLE);
                        empty_view.setText(R.string.no_data);
                        empty_view.setVisibility(View.VISIBLE);
                        ll_notice.setVisibility(View.GONE);
                        view_line.setVisibility(View.GONE);
                        mylayout.setVisibility(View.GONE);
                    } else {
                        iv_pic.setBackgroundResource(R.mipmap.no_data);
                        iv_pic.setVisibility(View.VISIBLE);
                        empty_view.setText(R.string.no_data);
                        empty_view.setVisibility(View.VISIBLE);
                        ll_notice.setVisibility(View.GONE);
                        view_line.setVisibility(View.GONE);
                        mylayout.setVisibility(View.GONE);
                    }
                }
                // Reassigned each time because a refresh may have swapped in a new list object.
                adapter.mlist = mlist;
                headWrapper.notifyDataSetChanged();
                // Ends the spinner that started this request: the footer for load-more, the pull
                // layout for a refresh.
                if(isMore) {
                    recyclerView.loadMoreComplete();
                }else {
                    refresh_layout.setRefreshing(false);
                }
            }
        });
    }

    //请求订阅列表数据
    private void getAllPublisher() {
        // Shown again before the request because the offline branch of refreshData hides it.
        ll_press.setVisibility(View.VISIBLE);
        HomBiz.getInstance().obtainPublishList(getActivity(), new OnHttpRequestListListener<PubLishBean>() {
            @Override
            public void onResult(int code, String message, ArrayList<PubLishBean> list) {
                // A null list keeps whatever publishers were shown before.
                if (list != null) {
                    pressAdapter.setData(list);
                }
            }
        });
    }

    private ArrayList<String> list = new ArrayList<>();

    // 要闻轮播图
    private void initTopImages(final ArrayList<NewsListBean> headPics) {
        // Drops pending ticks so rebuilding the banner does not leave a second self-reposting
        // chain running.
        handler.removeMessages(0);
        if (headPics != null && !headPics.isEmpty()) {
            mylayout.setVisibility(View.VISIBLE);
            List<View> views = new ArrayList<View>();
            int size = headPics.size();
            // Dots are rebuilt to match the new pages; with one banner no dots are added and no
            // timer is started.
            dot_layout.removeAllViews();
            for (int i = 0; i < size; i++) {
                final NewsListBean bean = headPics.get(i);
                View root = LayoutInflater.from(getActivity()).inflate(R.layout.topimage_item, null);
                views.add(root);
                // Each dot is a 7 dp square with a 5 dp gap on its right.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utils.dip2px(getActivity(), 7), Utils.dip2px(getActivity(), 7));
                params.rightMargin = Utils.dip2px(getActivity(), 5);
                int res_noselected = ColorFilterImageView.isFilter ? R.drawable.circle_black_shape : R.drawable.circle_red_shape;
                int res_selected = R.drawable.circle_white_shape;
                //轮播图下面的小点点图标
                if (size > 1) {
                    ImageView dot = new ImageView(getActivity());
                    // The first dot starts marked because the pager opens on page 0.
                    if (i == 0) {
                        dot.setBackgroundResource(res_noselected);
                    } else {
                        dot.setBackgroundResource(res_selected);
                    }
                    dot_layout.addView(dot, params);
                }
                TextView title_tv = getView(root, R.id.title_tv);
                title_tv.setText(bean.Title);
                root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CrashTrail.getInstance().onClickEventEnter(view, PressFragment.class);
                        BannerRedirectUtils.recirect(getActivity(), bean);
                    }
                });
            }
            // Page views and headPics are built in the same order and count, which
            // MyViewPagerAdapter relies on for its index lookups.
            MyViewPagerAdapter adapter = new MyViewPagerAdapter(views, headPics, null);
            imageviewpager.setAdapter(adapter);
            // Auto-advance starts only when there is more than one page.
            if (size > 1) {
                handler.sendEmptyMessageDelayed(0, 3000);
            }
        } else {
            mylayout.setVisibility(View.GONE);
        }
    }

    //首页弹窗，同一GlobalID只弹出一次
    private void getIndexImage(NewsListBean bean) {
        if (!TextUtils.isEmpty(bean.GlobalID)) {
            if (!bean.GlobalID.equals(Utils.obtainData(getActivity(), "index_cid", ""))) {
                IndexShowDialog mdialog = new IndexShowDialog(getActivity());
                mdialog.setData(bean);
                mdialog.show();
            }
            // Overwrites the stored id even when nothing was shown, so only the latest id is
            // remembered.
            Utils.saveData(getActivity(), "index_cid", bean.GlobalID);
        }
    }

    /**
     * Pages are pre-inflated views; list and imageLoader are inherited from ViewPagerAdapter.
     */
    class MyViewPagerAdapter extends ViewPagerAdapter {
        ArrayList<NewsListBean> headPics;

        public MyViewPagerAdapter(List<View> list, ArrayList<NewsListBean> headPics, start start) {
            super(list, start);
            this.headPics = headPics;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            // The container is cast straight to ViewPager, so this adapter serves only pagers such
            // as imageviewpager.
            ViewPager viewPager = (ViewPager) container;
            final View view = list.get(position);
            viewPager.addView(view);
            ImageView imageview = getView(view, R.id.imageview);
            imageLoader.displayImage(headPics.get(position).BannerPhoto, imageview, MyApplication.initDisplayImageDefaultOptions(getActivity(), R.mipmap.default_home_banner));
            return view;
        }
    }
}
