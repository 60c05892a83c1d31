/*
 * Hosts a three-page tab screen: a pull-to-refresh list of news videos played through
 * GSYVideoManager, and two web pages shown in X5 web views that talk to the page through a
 * "jsbridge" object. The list, the adapter and the fragment share mlist, and every player event
 * ends the same way: release all videos, reset each item's isHidePlayer and isNetChange flags,
 * then notify the adapter so rows rebind. refreshData fetches pages by an OrderIndex cursor,
 * either replacing the list or appending to it. Tab taps go through onClick to changeMenu and the
 * pager, and MyViewPagerAdapter loads each web page when its view is instantiated.
 */
package com.torvenia.ourjiangsu.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.devlib.base.BaseFragment;
import com.android.devlib.listener.OnHttpRequestListener;
import com.android.devlib.util.JsonUtils;
import com.android.devlib.util.NetTools;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.activity.comment.WebContentActivity;
import com.torvenia.ourjiangsu.activity.home.SearchActivity;
import com.torvenia.ourjiangsu.activity.home.model.HomBiz;
import com.torvenia.ourjiangsu.adapter.VodFragmentVideoAdapter;
import com.torvenia.ourjiangsu.application.MyApplication;
import com.torvenia.ourjiangsu.model.NavChildBean;
import com.torvenia.ourjiangsu.model.NewsListBean;
import com.torvenia.ourjiangsu.util.JsUtils;
import com.torvenia.ourjiangsu.util.LoginUtil;
import com.torvenia.ourjiangsu.views.ColorFilterImageView;
import com.torvenia.ourjiangsu.views.MyViewPager;
import com.torvenia.ourjiangsu.views.ViewPagerAdapter;
import com.torvenia.ourjiangsu.views.X5WebView;
import com.torvenia.ourjiangsu.views.xrecyclerview.XRecyclerView;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;
import java.util.List;

public class VodFragment extends BaseFragment implements VodFragmentVideoAdapter.HideSurfaceListener {
    private View top, view1, view2, view3;
    private ImageView image_search, image_look, image_listener;
    private ImageView loading_img;
    X5WebView webview;
    private TextView tv_look_jiangsu, tv_listener_jiangsu, tv_recommend_video;
    private MyViewPager viewpager;
    /**
     * Pager pages in order: index 0 is the video list added by addVideoView, and indices 1 and 2
     * are the two web pages built in the loop in initView.
     */
    private List<View> list = new ArrayList<>();
    private MyViewPagerAdapter adapter;
    private AnimationDrawable animationDrawable;
    private XRecyclerView xRecyclerView;
    private boolean video_is_complete = false;
    LinearLayoutManager linearLayoutManager;
    private VodFragmentVideoAdapter vodFragmentVideoAdapter;
    /**
     * The same list instance is handed to VodFragmentVideoAdapter, so changes here reach the
     * adapter after notifyDataSetChanged without being passed again.
     */
    private List<NewsListBean> mlist = new ArrayList<>();
    private int pageSize = 10;
    /**
     * Paging cursor sent to obtainNavNews: 0 for a fresh load, or the OrderIndex of the last
     * loaded item when loading more.
     */
    private int orderIndex;
    private LinearLayout empty_view;
    private LinearLayout nonet;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.vot_fragment, container, false);
        // 注册广播接收者
        registerNetChangeReceiver();
        initView(v);
        initListener();
        initData();
        return v;
    }

    private void initView(View v) {
        linearLayoutManager = new LinearLayoutManager(getActivity());
        top = getView(v, R.id.top);
        image_search = (ImageView) getView(v, R.id.image_search);
        image_look = (ImageView) getView(v, R.id.image_look);
        image_listener = (ImageView) getView(v, R.id.image_listener);
        tv_recommend_video = (TextView) getView(v, R.id.tv_recommend_video);
        tv_listener_jiangsu = (TextView) getView(v, R.id.tv_listener_jiangsu);
        tv_look_jiangsu = (TextView) getView(v, R.id.tv_look_jiangsu);
        view1 = getView(v, R.id.view1);
        view2 = getView(v, R.id.view2);
        view3 = getView(v, R.id.view3);
        view1.setBackgroundColor(ColorFilterImageView.isFilter ? getResources().getColor(R.color.black) : getResources().getColor(R.color.live_audio_color));
        view2.setBackgroundColor(ColorFilterImageView.isFilter ? getResources().getColor(R.color.black) : getResources().getColor(R.color.live_audio_color));
        view3.setBackgroundColor(ColorFilterImageView.isFilter ? getResources().getColor(R.color.black) : getResources().getColor(R.color.live_audio_color));
        viewpager = (MyViewPager) getView(v, R.id.viewpager);
        viewpager.setNoScroll(true);
        loading_img = (ImageView) getView(v, R.id.loading_img);
        // Must run before the loop below, because addVideoView appends the list page and that
        // fixes it at pager index 0.
        addVideoView(null);
        for (int i = 0; i < 2; i++) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.vod_fragment, null);
            X5WebView x5WebView = (X5WebView) getView(view, R.id.webview);
            x5WebView.getSettings().setJavaScriptEnabled(true);
            // Registers the activity under "jsbridge" here; instantiateItem later registers the
            // fragment under the same name on the same views.
            x5WebView.addJavascriptInterface(getActivity(), "jsbridge");
            x5WebView.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (JsonUtils.checkStringIsNull(url)) {
                        // Only the two page roots load in place. Every other link opens
                        // WebContentActivity with share extras, and an empty url is swallowed by
                        // returning true.
                        if (url.equals("http://www.ourjiangsu.com/visual/index.html") || url.equals("http://www.ourjiangsu.com/fm/wap/")) {
                            return super.shouldOverrideUrlLoading(view, url);
                        }
                        startActivity(new Intent(getActivity(), WebContentActivity.class).putExtra("url", getUrl(url)).putExtra("showShare", true).putExtra("image", "http://www.ourjiangsu.com/app/sharepic.jpg"));
                        return true;
                    }
                    return true;
                }

                @Override
                public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                    super.onPageStarted(webView, s, bitmap);
                }

                @Override
                public void onPageFinished(WebView webView, String s) {
                    // Stops the refresh animation started in initListener, then calls
                    // wosuBridgeComplete on the page so its script knows the page has loaded.
                    animationDrawable.stop();
                    loading_img.setVisibility(View.GONE);
                    webView.loadUrl("javascript:wosuBridgeComplete()");
                    super.onPageFinished(webView, s);
                }
            });
            x5WebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView webView, int i) {
                    super.onProgressChanged(webView, i);
                }
            });
            list.add(view);
        }
        adapter = new MyViewPagerAdapter(list, null);
        viewpager.setAdapter(adapter);
        // Selects the first tab's styling to match the pager's starting page 0.
        changeMenu(0);
    }

    private void addVideoView(View view) {
        // The view parameter is overwritten at once, so the null passed by initView is never used.
        view = LayoutInflater.from(getActivity()).inflate(R.layout.video_vod_fragment, null);
        xRecyclerView = (XRecyclerView) view.findViewById(R.id.xRecyclerView);
        empty_view = (LinearLayout) view.findViewById(R.id.empty_tv);
        nonet = (LinearLayout) view.findViewById(R.id.nonet);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xRecyclerView.setLayoutManager(linearLayoutManager);
        xRecyclerView.setRefreshProgressStyle(22);
        xRecyclerView.setLaodingMoreProgressStyle(7);
        xRecyclerView.setArrowImageView(R.mipmap.iconfont_downgrey);
        vodFragmentVideoAdapter = new VodFragmentVideoAdapter(getActivity(), mlist);
        xRecyclerView.setAdapter(vodFragmentVideoAdapter);
        vodFragmentVideoAdapter.setHideSurfaceListener(this);
        // Starts the first fetch while setting up, so the list begins loading as soon as the view
        // is created.
        refreshData(false);
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                refreshData(false);
            }

            @Override
            public void onLoadMore() {
                refreshData(true);
            }
        });
        xRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            int firstVisibleItem, lastVisibleItem;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // getPlayPosition is negative when nothing is playing, and the tag check limits
                // this to players started by this list's holders.
                if (GSYVideoManager.instance().getPlayPosition() >= 0) {
                    int position = GSYVideoManager.instance().getPlayPosition();
                    if (GSYVideoManager.instance().getPlayTag().equals("VodVideoHolder")) {
                        // the list has a header, so adapter positions are shifted by one
                        if (position + 1 < firstVisibleItem || position + 1 > lastVisibleItem) {
                            if (!GSYVideoManager.isFullState(getActivity())) {
                                // Clears the network warning flag of the scrolled-off item before
                                // the release so the rebind draws it in its normal state.
                                mlist.get(position).isNetChange = false;
                                GSYVideoManager.releaseAllVideos();
                                vodFragmentVideoAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        });
        list.add(view);
    }

    @Override
    public void netChangeResult() {
        if (NetTools.getInstance().getNetworkState(getActivity()) != NetTools.WIFI) {
            if (MyApplication.automaticallPlay == 0) {
                if (GSYVideoManager.instance().getPlayTag().equals("VodVideoHolder")) {
                    if (GSYVideoManager.instance().isPlaying()) {
                        int position = GSYVideoManager.instance().getPlayPosition();
                        if (mlist != null && mlist.size() != 0) {
                            for (int i = 0; i < mlist.size(); i++) {
                                // Example: with 5 items and play position 2, item 2 gets true and
                                // items 0, 1, 3 and 4 get false.
                                if (position == i) {
                                    mlist.get(position).isNetChange = true;
                                } else {
                                    mlist.get(i).isNetChange = false;
                                }
                            }
                            vodFragmentVideoAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    }

    /**
     * Called with false for the first load, pull-to-refresh and the no-network retry, and with
     * true for load-more. The player is always released and the flags reset first, because the
     * rows may be replaced under it.
     */
    private void refreshData(boolean loadMore) {
        // 网络地址来源内容清楚重新加载的时候播放器移除
        GSYVideoManager.releaseAllVideos();
        if (mlist != null && mlist.size() != 0) {
            for (int i = 0; i < mlist.size(); i++) {
                mlist.get(i).isHidePlayer = false;
                mlist.get(i).isNetChange = false;
            }
        }
        if (LoginUtil.isNetworkAvailable(getActivity())) {
            nonet.setVisibility(View.GONE);
            xRecyclerView.setVisibility(View.VISIBLE);
            // Load-more with an empty list falls back to cursor 0, which is the same request as a
            // refresh.
            if (loadMore && mlist != null && !mlist.isEmpty()) {
                orderIndex = mlist.get(mlist.size() - 1).OrderIndex;
            } else {
                orderIndex = 0;
            }
            // The channel id is a fixed string, so this list always shows the same channel. The
            // reply arrives in onResult, which decides whether to replace or append.
            HomBiz.getInstance().obtainNavNews(getActivity(), "10002684", orderIndex, new OnHttpRequestListener<NavChildBean>() {
                @Override
                public void onResult(int code, String message, NavChildBean data) {
                    if (data != null && data.newsList != null && data.newsList.size() != 0) {
                        empty_view.setVisibility(View.GONE);
                        // A refresh replaces the whole list, and load-more appends the new page
                        // after the last item the cursor came from.
                        if (!loadMore) {
                            mlist.clear();
                            mlist.addAll(data.newsList);
                        } else {
                            mlist.addAll(data.newsList);
                        }
                    } else {
                        // An empty reply only shows the empty view on a refresh; an empty
                        // load-more leaves the loaded items on screen.
                        if (!loadMore) {
                            empty_view.setVisibility(View.VISIBLE);
                        }
                    }
                    vodFragmentVideoAdapter.notifyDataSetChanged();
                    // Ends whichever indicator the request started, so XRecyclerView stops its
                    // refresh or loading-more animation.
                    if (loadMore) {
                        xRecyclerView.loadMoreComplete();
                    } else {
                        xRecyclerView.refreshComplete();
                    }
                }
            });
        } else {
            // Without a network the list is hidden behind the nonet view, whose click handler in
            // initListener retries with a fresh load.
            nonet.setVisibility(View.VISIBLE);
            xRecyclerView.setVisibility(View.GONE);
            GSYVideoManager.releaseAllVideos();
        }
    }

    /**
     * Returns true when GSYVideoManager left full screen, so the caller stops handling the back
     * press; otherwise returns false and normal back handling continues.
     */
    public boolean onBackPressed() {
        //先返回正常状态
        if (GSYVideoManager.backFromWindowFull(getActivity())) {
            return true;
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses and resumes the shared player with the fragment's lifecycle.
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
        // Releases any player this screen started so playback does not outlive the fragment.
        GSYVideoManager.releaseAllVideos();
    }

    private void initListener() {
        // The loading image starts hidden; onPageFinished stops its animation and hides it again.
        loading_img.setVisibility(View.GONE);
        loading_img.setImageResource(R.drawable.refresh);
        animationDrawable = (AnimationDrawable) loading_img.getDrawable();
        // The frame animation is started 50 ms later through a posted Runnable rather than started
        // at once.
        loading_img.postDelayed(new Runnable() {
            @Override
            public void run() {
                animationDrawable.start();
            }
        }, 50);
        // These four views send their clicks to this fragment's onClick, which switches tabs or
        // opens search.
        tv_recommend_video.setOnClickListener(this);
        tv_look_jiangsu.setOnClickListener(this);
        tv_listener_jiangsu.setOnClickListener(this);
        image_search.setOnClickListener(this);
        nonet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, VodFragment.class);
                refreshData(false);
            }
        });
    }

    private String getUrl(String url) {
        if (JsonUtils.checkStringIsNull(url)) {
            if (!url.contains("Islichinewsapp=1")) {
                if (url.lastIndexOf("?") == -1) {
                    url = url + "?Islichinewsapp=1";
                } else {
                    url = url + "&Islichinewsapp=1";
                }
            }
        }
        return url;
    }

    @Override
    public void onClick(View v) {
        // Each tab updates its styling with changeMenu, then shows the pager page of the same
        // index.
        switch (v.getId()) {
            case R.id.tv_recommend_video:
                changeMenu(0);
                viewpager.setCurrentItem(0);
                break;
            case R.id.tv_look_jiangsu://看见江苏
                changeMenu(1);
                viewpager.setCurrentItem(1);
                break;
            case R.id.tv_listener_jiangsu://在线收听江苏
                changeMenu(2);
                viewpager.setCurrentItem(2);
                break;
            case R.id.image_search:
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the hide transition clears the row flags and rebinds; showing the fragment again
        // changes nothing here.
        if (hidden) {
            if (mlist != null && mlist.size() != 0) {
                for (int i = 0; i < mlist.size(); i++) {
                    mlist.get(i).isHidePlayer = false;
                    mlist.get(i).isNetChange = false;
                }
            }
            vodFragmentVideoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 视频资讯自定义调用js方法
     */
    @JavascriptInterface
    public void wosuBridge(String message) {
        // Passes the message to JsUtils together with webview, the view most recently set up in
        // instantiateItem.
        JsUtils.jsBridge(getActivity(), message, webview);
    }

    /**
     * 切换菜单
     */
    private void changeMenu(int i) {
        // Index 0 only recolors text and underlines; the icon images change only for indices 1 and
        // 2. Any other value leaves the styling as it was.
        if (i == 0) {
            tv_recommend_video.setTextColor(getResources().getColor(ColorFilterImageView.isFilter ? R.color.black : R.color.menu_default));
            tv_look_jiangsu.setTextColor(getResources().getColor(R.color.gray_channel));
            tv_listener_jiangsu.setTextColor(getResources().getColor(R.color.gray_channel));
            view1.setVisibility(View.VISIBLE);
            view2.setVisibility(View.INVISIBLE);
            view3.setVisibility(View.INVISIBLE);
        } else if (i == 1) {
            image_look.setImageResource(R.mipmap.icon_video_on);
            image_listener.setImageResource(R.mipmap.icon_audio_off);
            tv_look_jiangsu.setTextColor(getResources().getColor(ColorFilterImageView.isFilter ? R.color.black : R.color.menu_default));
            // Coloring depends on ColorFilterImageView.isFilter, read on each call.
            tv_listener_jiangsu.setTextColor(getResources().getColor(R.color.gray_channel));
            tv_recommend_video.setTextColor(getResources().getColor(R.color.gray_channel));
            view1.setVisibility(View.INVISIBLE);
            view2.setVisibility(View.VISIBLE);
            view3.setVisibility(View.INVISIBLE);
        } else if (i == 2) {
            image_look.setImageResource(R.mipmap.icon_video_off);
            image_listener.setImageResource(R.mipmap.icon_audio_on);
            tv_recommend_video.setTextColor(getResources().getColor(R.color.gray_channel));
            tv_look_jiangsu.setTextColor(getResources().getColor(R.color.gray_channel));
            tv_listener_jiangsu.setTextColor(getResources().getColor(ColorFilterImageView.isFilter ? R.color.black : R.color.menu_default));
            view1.setVisibility(View.INVISIBLE);
            view2.setVisibility(View.INVISIBLE);
            view3.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    // viewPager切换适配器
    class MyViewPagerAdapter extends ViewPagerAdapter {

        public MyViewPagerAdapter(List<View> list, start instance) {
            super(list, instance);
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ViewPager pViewPager = ((ViewPager) container);
            // Views come from the prebuilt list, so each page is the same object every time it is
            // instantiated and is never inflated again.
            View v = list.get(position);
            pViewPager.addView(v);
            // Page 0 is the video list and needs no setup; pages 1 and 2 each load their page
            // again whenever the pager instantiates them.
            if (position != 0) {
                webview = (X5WebView) getView(v, R.id.webview);
                webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
                // Registers the fragment under "jsbridge", so wosuBridge handles the pages' calls,
                // and sets webview, which wosuBridge then uses.
                webview.addJavascriptInterface(VodFragment.this, "jsbridge");
                if (position == 1) {
                    webview.loadUrl("http://www.ourjiangsu.com/visual/index.html");
                } else if (position == 2) {
                    webview.loadUrl("http://www.ourjiangsu.com/fm/wap/");
                }
            }
            return v;
        }
    }

    /**
     * Called by the adapter through HideSurfaceListener; after releasing the player, marks only
     * the row at position with isHidePlayer and clears every row's isNetChange.
     */
    @Override
    public void hideSurface(int position) {
        // 网络地址来源内容清楚重新加载的时候播放器移除
        GSYVideoManager.releaseAllVideos();
        if (mlist != null && mlist.size() != 0) {
            for (int i = 0; i < mlist.size(); i++) {
                // Example: with position 1 and 3 items, item 1 gets isHidePlayer true, and items 0
                // and 2 get false.
                if (i == position) {
                    mlist.get(i).isHidePlayer = true;
                } else {
                    mlist.get(i).isHidePlayer = false;
                }
                mlist.get(i).isNetChange = false;
            }
        }
        vodFragmentVideoAdapter.notifyDataSetChanged();
    }

    /**
     * Resets every row's player flags before another screen opens, but delays the adapter refresh
     * by 1000 ms instead of rebinding at once.
     */
    @Override
    public void jumpActivity() {
        // 网络地址来源内容清楚重新加载的时候播放器移除
        GSYVideoManager.releaseAllVideos();
        if (mlist != null && mlist.size() != 0) {
            for (int i = 0; i < mlist.size(); i++) {
                mlist.get(i).isHidePlayer = false;
                mlist.get(i).isNetChange = false;
            }
        }
        // new Handler() binds to the calling thread's looper, so the delayed rebind runs on that
        // thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                vodFragmentVideoAdapter.notifyDataSetChanged();
            }
        }, 1000);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Called last in onCreateView; it has no body, so loading starts from addVideoView's
     * refreshData instead.
     */
    private void initData() {

    }
}
