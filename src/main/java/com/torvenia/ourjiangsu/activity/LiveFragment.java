/*
 * Shows a list of live items in a pull-to-refresh, load-more list whose header can play the first
 * headline item's stream inline. getData fetches pages keyed by orderIndex, and only a first-page
 * response (orderIndex 0) fills headerBean, which drives the header title, poster, type badge and
 * surface setup. Tapping the play image starts playback through initData, unless the device is on
 * mobile data with MyApplication.automaticallPlay at 0; then a traffic tip appears and
 * tv_keep_play confirms. A Handler and Runnable hide the controller 5000 ms after it is shown or
 * playback starts. Fullscreen requests from the controller flow into changeScreen, which switches
 * window flags, orientation and header sizes.
 */
package com.torvenia.ourjiangsu.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.devlib.base.BaseFragment;
import com.android.devlib.listener.OnHttpRequestListener;
import com.android.devlib.util.NetTools;
import com.android.devlib.util.ToastUtils;
import com.android.devlib.util.Utils;
import com.android.devlib.view.shape.ShapeTextview;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.activity.home.model.HomBiz;
import com.torvenia.ourjiangsu.activity.live.LiveVideoActivity;
import com.torvenia.ourjiangsu.activity.live.adapter.LiveFragmentAdapter;
import com.torvenia.ourjiangsu.application.MyApplication;
import com.torvenia.ourjiangsu.model.NavChildBean;
import com.torvenia.ourjiangsu.model.NewsListBean;
import com.torvenia.ourjiangsu.util.ViewTool;
import com.torvenia.ourjiangsu.views.ColorFilterImageView;
import com.torvenia.ourjiangsu.views.MyMediaportraitController;
import com.torvenia.ourjiangsu.views.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

import tv.danmaku.ijk.media.exo.demo.widget.media.IjkVideoView;

/**
 * 直播页面
 */
public class LiveFragment extends BaseFragment implements XRecyclerView.LoadingListener {


    /**
     * Items shown in the list. A refresh replaces it and a load-more appends to it; its last
     * element's OrderIndex is the cursor for the next page.
     */
    private ArrayList<NewsListBean> mlist;
    private XRecyclerView live_recyclerView;
    private LiveFragmentAdapter adapter;

    private ImageView iv_pic;

    private MyMediaportraitController mycontroller;
    private TextView tv_keep_play;
    private RelativeLayout rl_traffic_tips;
    private View video_layout;
    private RelativeLayout rl_type_title;
    private ImageView image_play;
    private ImageView video_imagview;
    private IjkVideoView videoview;
    private TextView tv_header_title;
    private RelativeLayout rl_layout;
    private TextView empty_view;
    /**
     * Cursor sent to liveData. 0 means the first page, and the response callback checks it again
     * to decide whether the header should be rebuilt.
     */
    private int orderIndex;
    /**
     * First HeadPics entry of the last first-page response. It stays null until one arrives, so
     * the click handlers check it before use.
     */
    private NewsListBean headerBean;

    /**
     * Set when netChangeResult pauses playback because the network switched to mobile.
     * tv_keep_play then resumes with start() instead of playing Href4live from the beginning.
     */
    public boolean isNetChange;


    public static final String VIDEOURL = "http://vod.example/media/sample.mp4";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.live_fragment, container, false);
        // initView must run before initLister, because the listeners attach to header views that
        // initView looks up.
        initView(view);

        initLister();
        // false loads the first page, which also fills the header.
        getData(false);
        return view;
    }

    private void showController(boolean isShown) {
        mycontroller.showController(isShown);
    }

    /**
     * Header views are looked up in a separately inflated live_header layout, which is then added
     * as the recycler view's header. The fragment layout itself only holds the list and the
     * empty-state views.
     */
    private void initView(View view) {
        rl_layout = (RelativeLayout) getView(view, R.id.rl_layout);
        empty_view = (TextView) getView(view, R.id.empty_view);
        iv_pic = (ImageView) getView(view, R.id.iv_pic);
        live_recyclerView = (XRecyclerView) getView(view, R.id.live_recyclerView);
        ViewTool.setListviewStyleVertical(getActivity(), live_recyclerView);
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.live_header, null);

        tv_keep_play = (TextView) getView(headerView, R.id.tv_keep_play);
        rl_traffic_tips = (RelativeLayout) getView(headerView, R.id.rl_traffic_tips);
        rl_type_title = (RelativeLayout) getView(headerView, R.id.rl_type_title);
        video_imagview = (ImageView) getView(headerView, R.id.video_imagview);
        image_play = (ImageView) getView(headerView, R.id.image_play);
        rl_bg = (RelativeLayout) getView(headerView, R.id.rl_bg);
        tv_notice_type = (ShapeTextview) getView(headerView, R.id.tv_notice_type);

        mycontroller = (MyMediaportraitController) getView(headerView, R.id.mycontroller);
        videoview = (IjkVideoView) getView(headerView, R.id.videoview);
        tv_header_title = (TextView) getView(headerView, R.id.tv_header_title);

        live_recyclerView.addHeaderView(headerView);
        adapter = new LiveFragmentAdapter(getActivity());
        live_recyclerView.setAdapter(adapter);
        live_recyclerView.setLoadingListener(this);
        video_layout = getView(headerView, R.id.video_layout);

        // Stops the recycler view's parents from intercepting gestures that start on the video.
        // Returning false still lets the video view handle the event itself.
        videoview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                videoview.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        // Applies the portrait sizes at start-up. This must come after rl_bg, videoview and
        // video_layout are assigned, because it reads their layout params.
        changeViewLayoutParam(false);

        // typeNames and typeColors are paired by index. getData compares headerBean.Footer with
        // typeNames[0] to [2] and colours the badge with the matching typeColors entry.
        typeNames = getResources().getStringArray(R.array.lives_type);

        typeColors = new int[]{R.color.live_videolive_color, R.color.live_video_color,
                R.color.live_audio_color, R.color.live_vr_color, R.color.live_liveback_color};
    }

    /**
     * True from the controller's start callback until its completion callback. onResume restarts
     * playback only while it is set.
     */
    private boolean hasPlay;

    /**
     * The fragment itself is the click listener for all four views, and onClick dispatches on the
     * view id. It also registers for network changes, which reach netChangeResult.
     */
    private void initLister() {
        tv_keep_play.setOnClickListener(this);
        rl_type_title.setOnClickListener(this);
        image_play.setOnClickListener(this);
        video_layout.setOnClickListener(this);
        registerNetChangeReceiver();

        // Each start re-arms the 5000 ms auto-hide of the controller and records that playback has
        // begun.
        mycontroller.startListener = new MyMediaportraitController.OnStartListener() {
            @Override
            public void onStart() {
                refreshProgress();
                hasPlay = true;
            }
        };


        // On completion it leaves fullscreen if needed and puts the poster and play button back.
        mycontroller.completeListener = new MyMediaportraitController.OnCompleteListener() {
            @Override
            public void onCompletion() {
                hasPlay = false;
                resSet();
            }
        };

        mycontroller.screenChangeListener = new MyMediaportraitController.OnScreenChangeListener() {
            @Override
            public void onScreenChange(boolean isFullScreen) {
                changeScreen(isFullScreen);
            }
        };

        live_recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // mDistanceY sums dy across scroll events. With a screen height of 1920 and
                // dip2px(10) = 30, the threshold is 1920 / 3 - 30 = 610. Once the total reaches
                // it, the header goes back to the poster and playback is reset.
                mDistanceY += dy;
                if (mDistanceY >= MyApplication.height / 3 - Utils.dip2px(getActivity(), 10)) {
                    rl_bg.setVisibility(View.VISIBLE);
                    video_imagview.setVisibility(View.VISIBLE);
                    video_layout.setVisibility(View.INVISIBLE);
                    image_play.setVisibility(View.VISIBLE);
                    stopPlay();
                }
            }
        });


    }


    /**
     * Clears the controller's fullscreen flag before calling changeScreen(false), so both agree on
     * the portrait state. Only the poster and play button are shown again; video_layout's
     * visibility is left as it is.
     */
    public void resSet() {
        if (mycontroller.isFullScreen) {
            mycontroller.isFullScreen = false;
            changeScreen(false);

        }

        video_imagview.setVisibility(View.VISIBLE);
        image_play.setVisibility(View.VISIBLE);

    }

    /**
     * Runs on a network change. On mobile data while automaticallPlay is 0, it shows the traffic
     * tip and pauses any playing stream, marking isNetChange so tv_keep_play resumes rather than
     * restarts. Any other network hides the tip.
     */
    @Override
    public void netChangeResult() {

        if (NetTools.getInstance().getNetworkState(getActivity()) == NetTools.MOBILE
                && MyApplication.automaticallPlay == 0) {
            rl_traffic_tips.setVisibility(View.VISIBLE);
            if (mycontroller != null && mycontroller.isPlaying()) {
                isNetChange = true;
                mycontroller.pause();
            }
        } else {
            rl_traffic_tips.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Opens LiveVideoActivity with the header item's live id, global id and photo. Nothing
            // happens if no header has loaded.
            case R.id.rl_type_title:
                if (headerBean != null)
                    startActivity(new Intent(getActivity(), LiveVideoActivity.class).
                            putExtra("id", headerBean.LitchiTVLiveGlobalID).putExtra("globaliD", headerBean.GlobalID).
                            putExtra("image", headerBean.Photo));
                break;
            case R.id.image_play:
                if (headerBean != null) {
                    // On mobile data without consent, the video area is revealed with the traffic
                    // tip over it instead of starting playback. The user then confirms through
                    // tv_keep_play.
                    if (NetTools.getInstance().getNetworkState(getActivity()) == NetTools.MOBILE
                            && MyApplication.automaticallPlay == 0) {
                        rl_traffic_tips.setVisibility(View.VISIBLE);
                        video_layout.setVisibility(View.VISIBLE);
                        video_imagview.setVisibility(View.GONE);
                        image_play.setVisibility(View.GONE);
                    } else {

                        initData();
                        rl_traffic_tips.setVisibility(View.GONE);
                    }
                } else {
                    ToastUtils.showToast(getActivity(), getString(R.string.nodata));
                }
                break;
            case R.id.video_layout:
                // Any pending hide is cancelled first, so each tap that shows the controller
                // restarts the full 5000 ms countdown. Hiding it schedules nothing.
                handler.removeCallbacks(runnable);
                boolean isShown = mycontroller.progress_layout.isShown();
                showController(!isShown);
                if (!isShown) {
                    handler.postDelayed(runnable, 5000);
                }

                break;
            case R.id.tv_keep_play:
                // automaticallPlay lives in MyApplication, so setting it to 1 also skips the tip
                // in later checks here, in netChangeResult and in onResume.
                MyApplication.automaticallPlay = 1;

                if (isNetChange) {
                    isNetChange = false;
                    mycontroller.start();
                } else {
                    mycontroller.play(Href4live);
                }
                rl_traffic_tips.setVisibility(View.GONE);
                break;
        }
    }

    private Boolean isVisibleToUser = false;

    /**
     * onResume resumes playback only while isShow is true. isShowHome is set in onStart and
     * cleared when the fragment is hidden.
     */
    public boolean isShow = false;
    public boolean isShowHome = false;


    /**
     * Swaps the poster for the video area and plays headerBean.LiveUrl. The caller must ensure
     * headerBean is not null; onClick checks this before calling.
     */
    private void initData() {
        path = VIDEOURL;
        video_layout.setVisibility(View.VISIBLE);
        video_imagview.setVisibility(View.GONE);
        image_play.setVisibility(View.GONE);

        // An empty LiveUrl is replaced with ".mp4" before being copied into Href4live, so
        // tv_keep_play later plays the same string.
        if (TextUtils.isEmpty(headerBean.LiveUrl)) {
            headerBean.LiveUrl = ".mp4";
        }

        Href4live = headerBean.LiveUrl;
        mycontroller.play(headerBean.LiveUrl);

    }

    /**
     * Optional observer, told about fullscreen changes before this fragment changes the window.
     */
    public OnChangeSceenListener changeSceenListener;

    public String path;
    /**
     * URL that tv_keep_play plays when there is no paused stream to resume. It is set from the
     * header on each first-page load and again in initData.
     */
    public String Href4live;


    /**
     * Cancels the pending controller hide, then resets the player. The null check covers calls
     * made before initView has run.
     */
    private void stopPlay() {
        handler.removeCallbacks(runnable);
        if (mycontroller != null) {
            mycontroller.resetPlayer();
        }
    }

    /**
     * Restarts the 5000 ms countdown that hides the controller.
     */
    private void refreshProgress() {
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 5000);
    }


    /**
     * Handler() with no looper binds to the thread that constructs the fragment. Message 0 hides
     * the controller; runnable only posts that message, so the hide runs in a later pass of that
     * thread's loop.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                showController(false);
            }
        }
    };

    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            handler.sendEmptyMessage(0);
        }
    };


    /**
     * Playback is restored only if it had started (hasPlay) and isShow is set, and only once
     * automaticallPlay is 1. A header whose Footer equals the live string calls start() to rejoin
     * the stream; any other type resumes at currentposition. The hide timer is re-armed in every
     * case.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (hasPlay && isShow && mycontroller != null) {
            if (headerBean != null && getString(R.string.live).equals(headerBean.Footer)) {
                if (MyApplication.automaticallPlay == 1) {
                    rl_traffic_tips.setVisibility(View.GONE);
                    mycontroller.start();
                }
            } else {
                if (MyApplication.automaticallPlay == 1) {
                    rl_traffic_tips.setVisibility(View.GONE);
                    mycontroller.resume(mycontroller.currentposition);
                }
            }
            refreshProgress();
        }
    }


    @Override
    public void onPause() {
        // Pausing here also covers onHiddenChanged, which calls this method when the fragment is
        // hidden.
        super.onPause();
        if (mycontroller != null) {
            mycontroller.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the pending hide and resets the player so nothing keeps playing after the
        // fragment is gone.
        stopPlay();
    }

    public interface OnChangeSceenListener {
        public void changeSceen(boolean isFull);
    }


    public void changefull() {
        if (mycontroller != null) {
            mycontroller.changeNoFullScreenImage();
        }
    }

    /**
     * Notifies changeSceenListener first, then switches orientation and the fullscreen window
     * flag. In fullscreen it scrolls to position 0 so the header holding the video is on screen,
     * then resizes the header views.
     */
    @SuppressLint("NewApi")
    public void changeScreen(boolean isFull) {
        if (changeSceenListener != null)
            changeSceenListener.changeSceen(isFull);
        // 0 and 1 equal SCREEN_ORIENTATION_LANDSCAPE and SCREEN_ORIENTATION_PORTRAIT, the same
        // values each branch requests again below.
        getActivity().setRequestedOrientation(isFull ? 0 : 1);
        //设置全屏
        if (isFull) {
            live_recyclerView.smoothScrollToPosition(0);
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            changeViewLayoutParam(true);

        } else {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            changeViewLayoutParam(false);

        }
    }


    @SuppressLint("NewApi")
    private void changeViewLayoutParam(boolean isFull) {
        ViewGroup.LayoutParams video_layoutParams = video_layout.getLayoutParams();
        ViewGroup.LayoutParams videoview_LayoutParams = videoview.getLayoutParams();
        ViewGroup.LayoutParams rl_bg_LayoutParams2 = rl_bg.getLayoutParams();

        RelativeLayout.LayoutParams live_recyclerViewLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        if (isFull) {
            live_recyclerViewLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            live_recyclerViewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            live_recyclerViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            live_recyclerViewLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            live_recyclerViewLayout.height = MyApplication.width;
            live_recyclerViewLayout.width = MyApplication.height;

            videoview_LayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            video_layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            rl_bg_LayoutParams2.width = ViewGroup.LayoutParams.MATCH_PARENT;


            videoview_LayoutParams.height = MyApplication.width;
            video_layoutParams.height = MyApplication.width;
            rl_bg_LayoutParams2.height = MyApplication.width;
        } else {
            live_recyclerViewLayout.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            live_recyclerViewLayout.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            live_recyclerViewLayout.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            live_recyclerViewLayout.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            live_recyclerViewLayout.width = MyApplication.width;
            live_recyclerViewLayout.height = MyApplication.height / 3;

            videoview_LayoutParams.width = MyApplication.width;
            video_layoutParams.width = MyApplication.width;
            rl_bg_LayoutParams2.width = MyApplication.width;

            int h = MyApplication.width * 470 / 840;

            videoview_LayoutParams.height = h;

            video_layoutParams.height = h;
            rl_bg_LayoutParams2.height = h;
        }
        video_layout.setLayoutParams(video_layoutParams);

        videoview.setLayoutParams(videoview_LayoutParams);
        rl_bg.setLayoutParams(rl_bg_LayoutParams2);

    }

    /**
     * On API levels 12 to 18 it passes View.GONE as the system UI visibility value. From 19 on it
     * sets the immersive full-screen flags and a translucent navigation bar.
     */
    protected void hideBottomUIMenu() {
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE);
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            onPause();
            isShowHome = false;
        } else {
            onResume();
        }
    }

    /**
     * Total vertical scroll seen by the scroll listener in initLister; its threshold check decides
     * when the header returns to the poster.
     */
    private int mDistanceY = 0;

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Marks the fragment as showing; onHiddenChanged clears the flag again.
        isShowHome = true;
    }


    @Override
    public void onRefresh() {
        rl_bg.setVisibility(View.VISIBLE);
        video_imagview.setVisibility(View.VISIBLE);
        video_layout.setVisibility(View.INVISIBLE);
        image_play.setVisibility(View.VISIBLE);
        stopPlay();
        getData(false);
    }


    @Override
    public void onLoadMore() {
        getData(true);
    }


    /**
     * With no network, it shows the no-network empty state, ends whichever indicator (refresh or
     * load-more) is running, and returns without sending a request.
     */
    private void getData(final boolean isMore) {
        if (NetTools.getInstance().getNetworkState(getActivity()) == NetTools.NONE) {
            iv_pic.setVisibility(View.VISIBLE);
            iv_pic.setBackgroundResource(R.mipmap.no_net);
            empty_view.setVisibility(View.VISIBLE);
            empty_view.setText(R.string.no_internet);
            if (isMore) {
                live_recyclerView.loadMoreComplete();
            } else {
                live_recyclerView.refreshComplete();
            }
            rl_layout.setVisibility(View.VISIBLE);
            return;
        }
        // A refresh, or a load-more with no items yet, starts from 0. Otherwise the cursor is the
        // last item's OrderIndex; if the last item has OrderIndex 37, the request goes out with
        // 37.
        if (!isMore || mlist == null || mlist.isEmpty()) {

            orderIndex = 0;
        } else {
            orderIndex = mlist.get(mlist.size() - 1).OrderIndex;
        }

        HomBiz.getInstance().liveData(getActivity(), orderIndex, new OnHttpRequestListener<NavChildBean>() {

            @Override
            public void onResult(int code, String msg, NavChildBean data) {
                // The empty state is hidden on every response, even when data is null.
                rl_layout.setVisibility(View.GONE);
                if (data != null) {
                    // On refresh, mlist becomes the response's own list object, so later load-more
                    // appends go into it. A refresh with no newsList empties the list, while a
                    // load-more without one leaves it unchanged; mlist may still be null when
                    // passed to setData.
                    if (data.newsList != null) {

                        if (isMore) {
                            if (mlist == null) {
                                mlist = new ArrayList<NewsListBean>();
                            }
                            mlist.addAll(data.newsList);
                        } else {
                            mlist = data.newsList;
                        }
                    } else if (mlist != null && !isMore) {
                        mlist.clear();
                    }

                    adapter.setData(mlist);
                    // Only first-page responses rebuild the header, so loading more pages leaves
                    // the headline item unchanged.
                    if (orderIndex == 0) {
                        if (data.HeadPics != null && data.HeadPics.size() > 0) {
                            headerBean = data.HeadPics.get(0);
                            Href4live = headerBean.LiveUrl;
                            tv_header_title.setText(headerBean.Title);
                            imageLoader.displayImage(headerBean.Photo, video_imagview, options);
                            if (!TextUtils.isEmpty(headerBean.Footer)) {
                                // Index 0, and any Footer that matches none of typeNames[0] to
                                // [2], call setSurface_view with true as the third argument and
                                // show the index-0 badge. Indices 1 and 2 pass false. An empty
                                // Footer sets the surface with true but leaves the badge
                                // untouched.
                                if (typeNames[0].equals(headerBean.Footer)) {

                                    mycontroller.setSurface_view(videoview, false, true);

                                    tv_notice_type.setTextColor(getResources()
                                            .getColor(typeColors[0]));
                                    tv_notice_type.setText(typeNames[0]);
                                    tv_notice_type.setBgStyle(0, 0, 1,
                                            getResources().getColor(typeColors[0]));

                                } else if (typeNames[1].equals(headerBean.Footer)) {
                                    mycontroller.setSurface_view(videoview, false, false);

                                    tv_notice_type.setTextColor(getResources()
                                            .getColor(typeColors[1]));
                                    tv_notice_type.setText(typeNames[1]);

                                    tv_notice_type.setBgStyle(0, 0, 1,
                                            getResources().getColor(typeColors[1]));

                                } else if (typeNames[2].equals(headerBean.Footer)) {
                                    mycontroller.setSurface_view(videoview, false, false);

                                    tv_notice_type.setTextColor(getResources()
                                            .getColor(typeColors[2]));
                                    tv_notice_type.setText(typeNames[2]);
                                    tv_notice_type.setBgStyle(0, 0, 1,
                                            getResources().getColor(typeColors[2]));
                                } else {
                                    mycontroller.setSurface_view(videoview, false, true);
                                    tv_notice_type.setTextColor(getResources()
                                            .getColor(typeColors[0]));
                                    tv_notice_type.setText(typeNames[0]);

                                    tv_notice_type.setBgStyle(0, 0, 1,
                                            getResources().getColor(typeColors[0]));
                                }
                            } else {
                                mycontroller.setSurface_view(videoview, false, true);
                            }

                            // When ColorFilterImageView.isFilter is set, a gray colour and
                            // background replace the badge style chosen above, whatever the type.
                            if (ColorFilterImageView.isFilter) {
                                tv_notice_type.setTextColor(getActivity().getResources()
                                        .getColor(R.color.list_title_small_color));
                                tv_notice_type.setBackgroundResource(R.drawable.gray_shape);
                            }

                        }
                    }
                }

                // The matching indicator is always ended, whatever the response held, so the list
                // never stays stuck in its loading state.
                if (isMore) {
                    live_recyclerView.loadMoreComplete();
                } else {
                    live_recyclerView.refreshComplete();
                }
            }
        });
    }

    /**
     * Header views and the paired type arrays set up in initView; getData uses them to style the
     * badge.
     */
    private RelativeLayout rl_bg;
    private ShapeTextview tv_notice_type;
    private int[] typeColors;
    private String[] typeNames;


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {// 切换到横屏
            WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getActivity().getWindow().setAttributes(attrs);
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {// 切换到竖屏
            WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getActivity().getWindow().setAttributes(attrs);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        }
    }


}
