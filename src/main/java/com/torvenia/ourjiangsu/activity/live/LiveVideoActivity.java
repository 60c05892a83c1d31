/*
 * Plays a live or recorded video stream and shows tabs for a text live page, a chat room and a
 * description. initViews reads the ids from the intent. initData starts a share-data request, and
 * its callback replaces SourceID and then fetches the live detail. That detail decides which tabs
 * appear, joins the chat room when Commentable is nonzero, fills the perspective list, and either
 * starts playback or shows a mobile-data prompt. Perspective changes come from the adapter, the
 * controller's menu or a server push, and each path ends in playVideo, which records oldID and
 * oldUrl so later pushes can be matched against the current stream. The lifecycle methods pause
 * and resume the player and keep the position of non-live videos, and a bright-screen wake lock
 * taken on replay is released a while after playback completes.
 */
package com.torvenia.ourjiangsu.activity.live;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.devlib.listener.OnHttpRequestListener;
import com.android.devlib.util.HttpRequestUtil;
import com.android.devlib.util.JsonUtils;
import com.android.devlib.util.NetTools;
import com.android.devlib.util.ToastUtils;
import com.android.devlib.util.Utils;
import com.welvilio.agent.android.harvest.ActivityInfo;
import com.google.gson.reflect.TypeToken;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.activity.live.adapter.PerspectiveAdapter;
import com.torvenia.ourjiangsu.activity.live.fragment.LiveChatFragment;
import com.torvenia.ourjiangsu.activity.live.fragment.LiveDescFragment;
import com.torvenia.ourjiangsu.activity.live.fragment.TextLiveFragment;
import com.torvenia.ourjiangsu.activity.live.model.AvodUtils;
import com.torvenia.ourjiangsu.activity.live.model.ShareDataBean;
import com.torvenia.ourjiangsu.activity.live.model.VideoLiveBean;
import com.torvenia.ourjiangsu.activity.me.model.CommBiz;
import com.torvenia.ourjiangsu.application.MyApplication;
import com.torvenia.ourjiangsu.nim.biz.NimMsgUtils;
import com.torvenia.ourjiangsu.util.KeyboardWatcher;
import com.torvenia.ourjiangsu.util.OnKeyboardStateChangeListener;
import com.torvenia.ourjiangsu.util.ViewTool;
import com.torvenia.ourjiangsu.views.ColorFilterImageView;
import com.torvenia.ourjiangsu.views.VideoViewController;
import com.torvenia.ourjiangsu.views.share.ShareDialog;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;

import org.json.JSONObject;

import tv.danmaku.ijk.media.exo.demo.widget.media.IjkVideoView;
import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 视频直播
 */
public class LiveVideoActivity extends LiveBaseActivity implements PerspectiveAdapter.ChangePerspectiveListener {
    /**
     * The cover image and the play button are always shown together on completion and hidden
     * together when playback starts.
     */
    private ImageView default_imageview, video_play_btn, iamge_share, iv_share, iv_arrow;
    public IjkVideoView live_videoview;
    public VideoViewController controller;
    /**
     * Null means no lock is held; it is taken in initWakeLock and dropped after a delay in
     * releaseWakeLock or at once in onDestroy.
     */
    public PowerManager.WakeLock mWakeLock;
    /**
     * The URL that the play button and the keep-playing tip hand to the controller; getData and
     * playVideo set it.
     */
    public String Href4live;
    /**
     * currentPlayDuation is the player position saved in onPause for non-live videos and handed to
     * controller.restart in onResume.
     */
    private int currentPlayDuation, defaultColor = Color.rgb(0x9f, 0x9f, 0x9f), selectColor = Color.rgb(0x16, 0x84, 0x66);//默认和选中状态的颜色
    /**
     * When set, the keep-playing tip resumes the paused player with start instead of loading
     * Href4live again.
     */
    public boolean isNetChange;//是否是因为网络改变引发的视频暂停播放
    /**
     * isViewPrepared is cleared by playVideo and set again by onPlay or by the OK button of the
     * error dialog; pushed perspective changes and onResume wait for it.
     */
    private boolean isLive, isViewPrepared;
    public TextView livetype_tv, livepeople_tv, tv_keep_play;
    private LiveChatFragment liveChatFragment;//主播聊
    private LiveDescFragment liveDescFragment;//视频简介
    public View livetitle_layout, bottom_layout, nonet_tv;
    private RelativeLayout top, rl_traffic_tips;
    private TextView tv_live_intro, tv_chat_room, tv_textpic_live, tv_send;
    private LinearLayout ll_live_intro, ll_textpic_live, ll_empty2, ll_more_perspective, ll_chat_room, ll_empty1;
    private View view_live_intro, view_chat_room, view_textpic_live;
    private TextLiveFragment textLiveFragment;
    private EditText reply_edittext;//底部文本框
    /**
     * SourceID starts as the intent's "id" extra and is replaced by the share data's value before
     * the detail request uses it.
     */
    private String SourceID, globaliD, TextliveUrl;//直播id
    private String title, Summary, shareUrl, picUrl;
    private String image;//封面
    private String ArticleContent;//直播简介
    private String roomId;
    private RecyclerView rv_perspective;
    /**
     * A nonzero value shows the reply box and the chat tab and makes getData join the chat room.
     */
    private int Commentable;//是否支持评论功能  0不支持
    private PerspectiveAdapter perspectiveAdapter;
    /**
     * Base value in seconds that getPlayTime adds elapsed seconds to while the room is live.
     */
    private int nowVideoStartTime;//开始时间戳
    /**
     * Wall-clock milliseconds at the last onPlay; it stays 0 until the first play.
     */
    private long videoPlayStartStamp;
    private KeyboardWatcher keyboardWatcher;

    @Override
    public int getContentView() {
        return R.layout.activity_live_video;
    }

    @Override
    protected void initViews() {
        default_imageview = getView(R.id.default_imageview);
        video_play_btn = getView(R.id.video_play_btn);
        iamge_share = getView(R.id.iamge_share);
        iv_share = getView(R.id.iv_share);
        livetype_tv = getView(R.id.livetype_tv);
        livepeople_tv = getView(R.id.livepeople_tv);
        ll_more_perspective = getView(R.id.ll_more_perspective);
        rv_perspective = getView(R.id.rv_perspective);
        iv_arrow = getView(R.id.iv_arrow);
        ViewTool.setListviewStyleHorizontal(this, rv_perspective);

        top = getView(R.id.top);
        rl_traffic_tips = getView(R.id.rl_traffic_tips);
        tv_keep_play = getView(R.id.tv_keep_play);
        livetitle_layout = getView(R.id.livetitle_layout);
        bottom_layout = getView(R.id.bottom_layout);
        live_videoview = getView(R.id.live_videoview);
        controller = getView(R.id.controller);
        // The controller needs both the top container and the video view before any play call.
        controller = findViewById(R.id.controller);
        controller.setSurface_view(top, live_videoview);

        //=====tab标题
        nonet_tv = getView(R.id.nonet_tv);
        ll_live_intro = getView(R.id.ll_live_intro);
        tv_live_intro = getView(R.id.tv_live_intro);
        view_live_intro = getView(R.id.view_live_intro);
        ll_chat_room = getView(R.id.ll_chat_room);
        tv_chat_room = getView(R.id.tv_chat_room);
        view_chat_room = getView(R.id.view_chat_room);
        ll_textpic_live = getView(R.id.ll_textpic_live);
        tv_textpic_live = getView(R.id.tv_textpic_live);
        view_textpic_live = getView(R.id.view_textpic_live);
        reply_edittext = findViewById(R.id.reply_edittext);
        ll_empty1 = getView(R.id.ll_empty1);
        ll_empty2 = getView(R.id.ll_empty2);
        tv_send = getView(R.id.tv_send);

        // Any of these extras may be missing; globaliD drives the first request and image is the
        // fallback cover for sharing.
        SourceID = getIntent().getStringExtra("id");
        globaliD = getIntent().getStringExtra("globaliD");
        image = getIntent().getStringExtra("image");
        // The same isFilter flag also makes changeTitle draw every tab in gray.
        if (ColorFilterImageView.isFilter) {
            livetype_tv.setBackgroundColor(getResources().getColor(R.color.search_gray_bg));
        }
    }

    /**
     * 初始化标签页
     */
    private void initTab() {
        // The reply box first follows Commentable, but it is hidden again below unless the chat
        // page ends up as the shown page.
        reply_edittext.setVisibility(Commentable != 0 ? View.VISIBLE : View.INVISIBLE);
        ll_textpic_live.setVisibility(View.VISIBLE);
        ll_chat_room.setVisibility(View.VISIBLE);
        ll_empty1.setVisibility(View.GONE);
        ll_empty2.setVisibility(View.GONE);
        // There are four cases, split by the TextliveUrl check and Commentable. With both, all
        // tabs show. With text live only, the chat tab is gone and ll_empty1 fills its place. With
        // chat only, the text live tab is gone. With neither, only the intro tab shows, with both
        // spacers.
        if (JsonUtils.checkStringIsNull(TextliveUrl) && Commentable != 0) {//图文直播、主播聊、视频简介三个一起支持才展示
            changeTitle(R.id.tv_textpic_live);
            fragment = textLiveFragment = new TextLiveFragment();
            textLiveFragment.url = TextliveUrl;
        } else if (JsonUtils.checkStringIsNull(TextliveUrl)) {//图文直播、视频简介
            changeTitle(R.id.tv_textpic_live);
            ll_textpic_live.setVisibility(View.VISIBLE);
            ll_chat_room.setVisibility(Commentable != 0 ? View.VISIBLE : View.GONE);
            ll_empty1.setVisibility(Commentable != 0 ? View.GONE : View.VISIBLE);
            fragment = textLiveFragment = new TextLiveFragment();
            textLiveFragment.url = TextliveUrl;
        } else if (Commentable != 0) {//主播聊、视频简介
            changeTitle(R.id.tv_chat_room);
            ll_textpic_live.setVisibility(View.GONE);
            ll_empty1.setVisibility(View.VISIBLE);
            tv_chat_room.setVisibility(View.VISIBLE);
            fragment = liveChatFragment = new LiveChatFragment();
            liveChatFragment.ChatIsNetEase = ChatIsNetEase;
            liveChatFragment.id = SourceID;
        } else {//视频简介
            ll_textpic_live.setVisibility(View.GONE);
            ll_chat_room.setVisibility(View.GONE);
            ll_empty1.setVisibility(View.VISIBLE);
            ll_empty2.setVisibility(View.VISIBLE);
            changeTitle(R.id.tv_live_intro);//默认显示直播简介页面
            fragment = liveDescFragment = new LiveDescFragment();
            liveDescFragment.Summary = JsonUtils.checkStringIsNull(ArticleContent) ? ArticleContent : Summary;
            liveDescFragment.isWebDesc = JsonUtils.checkStringIsNull(ArticleContent);
        }

        // Whatever branch ran, the intro page becomes the shown fragment here. A text live or chat
        // fragment built above stays in its field, so a later tab tap reuses it with its url or id
        // already set.
        if (fragment != liveDescFragment) {//默认显示页面不为直播简介
            fragment = liveDescFragment = new LiveDescFragment();
            liveDescFragment.Summary = JsonUtils.checkStringIsNull(ArticleContent) ? ArticleContent : Summary;
            liveDescFragment.isWebDesc = JsonUtils.checkStringIsNull(ArticleContent);
            changeTitle(R.id.tv_live_intro);//默认显示直播简介页面
        }
        // Because the intro page is shown first, the bottom bar and reply box start hidden;
        // tapping the chat tab brings them back.
        if (fragment != liveChatFragment) {//非主播聊页面时隐藏底部布局
            bottom_layout.setVisibility(View.GONE);
            reply_edittext.setVisibility(View.INVISIBLE);
        }
        changeContent(fragment, R.id.content);
    }

    /**
     * Gives the tab whose text id matches black text and a visible underline, and gives the others
     * gray text and an invisible underline; with isFilter on, all text stays gray and the
     * underlines turn gray instead of green.
     */
    private void changeTitle(int id) {
        //图文直播
        tv_textpic_live.setTextColor(R.id.tv_textpic_live == id && !ColorFilterImageView.isFilter ? getResources().getColor(R.color.black) : getResources().getColor(R.color.gray_text));
        view_textpic_live.setVisibility(R.id.tv_textpic_live == id ? View.VISIBLE : View.INVISIBLE);
        view_textpic_live.setBackgroundColor(ColorFilterImageView.isFilter ? getResources().getColor(R.color.gray_text) : getResources().getColor(R.color.login_green));
        //主播聊
        tv_chat_room.setTextColor(R.id.tv_chat_room == id && !ColorFilterImageView.isFilter ? getResources().getColor(R.color.black) : getResources().getColor(R.color.gray_text));
        view_chat_room.setVisibility(R.id.tv_chat_room == id ? View.VISIBLE : View.INVISIBLE);
        view_chat_room.setBackgroundColor(ColorFilterImageView.isFilter ? getResources().getColor(R.color.gray_text) : getResources().getColor(R.color.login_green));
        //视频简介
        tv_live_intro.setTextColor(R.id.tv_live_intro == id && !ColorFilterImageView.isFilter ? getResources().getColor(R.color.black) : getResources().getColor(R.color.gray_text));
        view_live_intro.setVisibility(R.id.tv_live_intro == id ? View.VISIBLE : View.INVISIBLE);
        view_live_intro.setBackgroundColor(ColorFilterImageView.isFilter ? getResources().getColor(R.color.gray_text) : getResources().getColor(R.color.login_green));
    }

    @Override
    protected void initListener() {
        iamge_share.setOnClickListener(this);
        tv_keep_play.setOnClickListener(this);
        tv_send.setOnClickListener(this);
        // Shows an alert unless the activity is finishing; returning true reports the error as
        // handled to the player.
        live_videoview.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int arg1, int arg2) {
                if (!isFinishing()) {
                    new AlertDialog.Builder(LiveVideoActivity.this)
                            .setTitle(R.string.prompt)
                            .setMessage(R.string.play_error)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setPositiveButton(R.string.ok,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            // Marking the view prepared lets later pushed streams
                                            // and onResume act again after a failed load.
                                            isViewPrepared = true;
                                        }
                                    }).show();
                }
                return true;
            }
        });
        // Choosing a perspective from the controller's own menu goes through changeLive, the same
        // path the adapter uses.
        controller.chooseMoreListener = new VideoViewController.OnChooseMoreListener() {
            @Override
            public void chooseMore(VideoLiveBean bean) {
                if (bean != null) {
                    changeLive(bean);
                }
            }
        };
        controller.playListener = new VideoViewController.OnPlayListener() {
            @Override
            public void onPlay(View v, int position, String url, boolean isChange) {
                // This stamp is what getPlayTime measures live elapsed time from.
                videoPlayStartStamp = System.currentTimeMillis();
                isViewPrepared = true;
            }
        };


        controller.rePlayListener = new VideoViewController.OnRePlayListener() {
            @Override
            public void rePlay() {
                // Only a replay takes the wake lock; initWakeLock ignores repeat calls while a
                // lock is held.
                initWakeLock();
            }
        };

        controller.completeListener = new VideoViewController.OnCompleteListener() {
            @Override
            public void onCompletion() {
                // The release is delayed, and it is skipped if playback has started again by then.
                releaseWakeLock();
                default_imageview.setVisibility(View.VISIBLE);
                video_play_btn.setVisibility(View.VISIBLE);
            }
        };

        controller.onVideoClickListener = new VideoViewController.OnVideoClickListener() {
            @Override
            public void onVideClick(boolean isShowTop, boolean isHideControler) {
                // In full-screen live mode the title only toggles when the controls are not being
                // hidden, and the bottom bar is forced hidden; in every other mode the title
                // follows isShowTop.
                if (isLive && controller.isFullScreen) {
                    if (!isHideControler) {
                        livetitle_layout.setVisibility(isShowTop ? View.VISIBLE : View.GONE);
                        bottom_layout.setVisibility(View.GONE);
                    }
                } else {
                    livetitle_layout.setVisibility(isShowTop ? View.VISIBLE : View.GONE);
                }
                if (controller.isFullScreen) {
                    iamge_share.setVisibility(View.GONE);
                } else {
                    iamge_share.setVisibility(View.VISIBLE);
                }
            }
        };

        controller.screenChangeListener = new VideoViewController.OnScreenChangeListener() {
            @Override
            public void onScreenChange(boolean isFullScreen) {
                if (isFullScreen) {
                    bottom_layout.setVisibility(View.GONE);
                    iamge_share.setVisibility(View.GONE);
                } else {
                    bottom_layout.setVisibility(View.VISIBLE);
                    iamge_share.setVisibility(View.VISIBLE);
                    // Leaving full screen highlights the perspective index saved under
                    // "choose_live_video_position" again, because a choice may have been made from
                    // the controller's menu while it was full screen.
                    int position = Utils.obtainIntData(LiveVideoActivity.this, "choose_live_video_position", 0);
                    setLivePerspectivePosition(position);
                }
            }
        };
        reply_edittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's done key sends the message just as the send button does.
                if (actionId == EditorInfo.IME_ACTION_DONE) {//修改回车键功能
                    onSendLiveMsg(null);
                    return true;
                }
                return false;
            }
        });
        video_play_btn.setOnClickListener(this);
        tv_live_intro.setOnClickListener(this);
        tv_chat_room.setOnClickListener(this);
        tv_textpic_live.setOnClickListener(this);
        iv_arrow.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        registerNetChangeReceiver();


        // While the keyboard is up, the send button takes the place of the share icon.
        keyboardWatcher = KeyboardWatcher.get().init(this, getWindow().getDecorView(), new OnKeyboardStateChangeListener() {
            @Override
            public void onKeyboardStateChange(boolean isShowing, int height) {
                if (isShowing) {
                    tv_send.setVisibility(View.VISIBLE);
                    iv_share.setVisibility(View.GONE);
                } else {
                    tv_send.setVisibility(View.GONE);
                    iv_share.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Needs perspectiveAdapter, which initData creates; it only redraws the list and does not
     * switch the stream.
     */
    private void setLivePerspectivePosition(int position) {
        perspectiveAdapter.selectedPosition = position;
        perspectiveAdapter.notifyDataSetChanged();
    }

    private boolean hasEnterSuccess = false;

    /**
     * The tip only appears on mobile data while automaticallPlay is 0. In that case a playing
     * video is paused and flagged with isNetChange so the tip can resume it. On any other network
     * the tip is hidden, but nothing is restarted here.
     */
    @Override
    public void netChangeResult() {
        ToastUtils.showToast(this, "网络发生变化");
        if (NetTools.getInstance().getNetworkState(this) == NetTools.MOBILE && MyApplication.automaticallPlay == 0) {
            rl_traffic_tips.setVisibility(View.VISIBLE);//显示继续播放的divider
            if (controller != null && controller.isPlaying()) {
                isNetChange = true;
                controller.pause();
            }
        } else {
            rl_traffic_tips.setVisibility(View.GONE);
        }
    }

    /**
     * StartTime is stored first so getPlayTime uses the new stream's base. getPlayUrl picks
     * LiveUrl or VodUrl by the current isLive.
     */
    public void changeLive(VideoLiveBean bean) {
        nowVideoStartTime = bean.StartTime;
        if (controller != null) {
            controller.stop();
        }
        playVideo(bean.ID, getPlayUrl(bean));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send:
                onSendLiveMsg(null);
                break;
            case R.id.iamge_share:
            case R.id.iv_share:
                // When the share data gave no photo, the cover passed in the intent is used
                // instead.
                ShareDialog dialog = new ShareDialog(this, title, Summary, TextUtils.isEmpty(picUrl) ? image : picUrl, shareUrl, false, true, true);
                dialog.image = image;
                dialog.show();
                break;
            case R.id.iv_arrow:
                // Each tap turns the arrow another half turn, so its direction flips along with
                // the row's visibility.
                iv_arrow.animate().rotationBy(180);
                if (ll_more_perspective.getVisibility() == View.VISIBLE) {
                    ll_more_perspective.setVisibility(View.GONE);
                } else {
                    ll_more_perspective.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_chat_room:
                // This builds the fragment lazily when initTab did not; switchContent swaps it in
                // for the inherited current fragment.
                if (liveChatFragment == null) {
                    liveChatFragment = new LiveChatFragment();
                    liveChatFragment.ChatIsNetEase = ChatIsNetEase;
                    liveChatFragment.id = SourceID;
                }
                bottom_layout.setVisibility(View.VISIBLE);
                reply_edittext.setVisibility(Commentable != 0 ? View.VISIBLE : View.INVISIBLE);
                changeTitle(R.id.tv_chat_room);
                switchContent(fragment, liveChatFragment);
                break;
            case R.id.tv_keep_play:
                // The flag is application-wide, so later network changes and detail loads in this
                // process no longer stop on the tip.
                MyApplication.automaticallPlay = 1;//是否直接播放
                // A video paused by a network change resumes where it was; otherwise the tip stood
                // in for the first play, so the URL is loaded now.
                if (isNetChange) {
                    isNetChange = false;
                    controller.start();
                } else {
                    controller.play(Href4live);
                }
                rl_traffic_tips.setVisibility(View.GONE);
                break;
            case R.id.tv_live_intro:
                if (liveDescFragment == null) {
                    liveDescFragment = new LiveDescFragment();
                    liveDescFragment.Summary = JsonUtils.checkStringIsNull(ArticleContent) ? ArticleContent : Summary;
                    liveDescFragment.isWebDesc = JsonUtils.checkStringIsNull(ArticleContent);
                }
                changeTitle(R.id.tv_live_intro);
                bottom_layout.setVisibility(View.GONE);
                reply_edittext.setVisibility(View.INVISIBLE);
                switchContent(fragment, liveDescFragment);
                break;
            case R.id.tv_textpic_live:
                if (textLiveFragment == null) {
                    textLiveFragment = new TextLiveFragment();
                }
                bottom_layout.setVisibility(View.GONE);
                reply_edittext.setVisibility(View.INVISIBLE);
                changeTitle(R.id.tv_textpic_live);
                switchContent(fragment, textLiveFragment);
                break;
            case R.id.video_play_btn:
                controller.play(Href4live);
                default_imageview.setVisibility(View.GONE);
                video_play_btn.setVisibility(View.GONE);
                break;
        }

    }


    @Override
    protected void initData() {
        // The adapter holds listEye itself, which is why getData and initMoreLive clear and refill
        // that list in place instead of replacing it.
        perspectiveAdapter = new PerspectiveAdapter(this, listEye);
        rv_perspective.setAdapter(perspectiveAdapter);
        perspectiveAdapter.setChangePerspectiveListener(this);
        // Only the share request starts here; the detail request follows from its callback.
        getShareData();
    }


    private void getShareData() {
        // The result code is ignored. With null data nothing else loads, so the detail request,
        // tabs and playback all wait on a non-null share result.
        AvodUtils.getInstance().obtainLiveShareData(this, globaliD, new OnHttpRequestListener<ShareDataBean>() {
            @Override
            public void onResult(int code, String errorMsg, ShareDataBean data) {
                if (data != null) {
                    shareUrl = data.Href;
                    title = data.Title;
                    Summary = data.Summary;
                    picUrl = data.Photo;
                    // The detail request uses this id, not the intent's "id".
                    SourceID = data.LitchiTVLiveGlobalID;
                    getData();
                }
            }
        });
    }

    private void getData() {
        AvodUtils.getInstance().obtainVideoLiveDetail(this, SourceID, new OnHttpRequestListener<VideoLiveBean>() {
            @Override
            public void onResult(int code, String errorMsg, VideoLiveBean result) {
                // A failed or empty detail still builds the tabs, leaving only the intro page with
                // the share summary.
                if (code == 0 && result != null) {
                    roomId = result.NetEaseRoomID;
                    livetype_tv.setText(result.Footer);
                    livepeople_tv.setText(result.VisitCountDisplay + "人关注");
                    ArticleContent = result.ArticleContent;
                    TextliveUrl = result.TextliveUrl;
                    Commentable = result.Commentable;
                    String roomStatus = result.RoomStatus;
                    // This wider test, live or booked, decides chat room entry; isLive is narrowed
                    // further down before any URL is chosen.
                    isLive = getString(R.string.live_ing).equals(roomStatus) || getString(R.string.live_book).equals(roomStatus);
                    imageLoader.displayImage(picUrl, default_imageview, options);//封面显示
                    ChatIsNetEase = result.ChatIsNetEase;
                    // initTab reads TextliveUrl, Commentable and ArticleContent, so it must run
                    // after they are set above.
                    initTab();
                    if (Commentable != 0) {//支持评论时进入聊天室
                        enterChatRoom(SourceID, roomId, isLive, result.ChatIsNetEase);
                    }
                    // With perspectives, the saved index is reset to 0 and the first entry
                    // replaces result, so its ID, StartTime and URLs are played. For example, two
                    // entries show the row and arrow and play entry 0, while one entry hides them.
                    if (result.HDLives != null && !result.HDLives.isEmpty()) {
                        Utils.saveIntData(LiveVideoActivity.this, "choose_live_video_position", 0);
                        VideoLiveBean bean = result.HDLives.get(0);
                        controller.setMorePerspectiveData(result.HDLives);
                        if (result.HDLives.size() > 1) {
                            listEye.clear();
                            listEye.addAll(result.HDLives);
                            perspectiveAdapter.notifyDataSetChanged();
                            ll_more_perspective.setVisibility(View.VISIBLE);
                            iv_arrow.setVisibility(View.VISIBLE);
                        } else {
                            ll_more_perspective.setVisibility(View.GONE);
                            iv_arrow.setVisibility(View.GONE);
                        }
                        result = bean;
                    }
                    oldID = result.ID;
                    nowVideoStartTime = result.StartTime;
                    // Only a room whose status contains the live text now counts as live, so for a
                    // booked room getPlayUrl prefers VodUrl.
                    isLive = roomStatus.contains(getString(R.string.live_ing));
                    Href4live = getPlayUrl(result);
                    // Recording the ID and URL lets checkHasSameLive recognise this stream in a
                    // later push.
                    oldUrl = Href4live;
                    // Playback starts at once unless the device is on mobile data and
                    // automaticallPlay is still 0; in that case the tip waits for a tap.
                    if (NetTools.getInstance().getNetworkState(LiveVideoActivity.this) == NetTools.MOBILE && MyApplication.automaticallPlay == 0) {
                        rl_traffic_tips.setVisibility(View.VISIBLE);
                    } else {
                        controller.play(Href4live);
                        rl_traffic_tips.setVisibility(View.GONE);
                    }
                    controller.isLivePlay(isLive);
                } else { //加载失败都初始化tab页面
                    initTab();
                }
            }
        });
    }


    //发送消息
    public void onSendLiveMsg(View view) {
        // The keyboard is hidden before every check, so it closes even when nothing is sent.
        Utils.hideSoftKeyboard(this);
        if (NetTools.getInstance().getNetworkState(this) == NetTools.NONE) {//没网
            ToastUtils.showToast(this, R.string.no_net);
            return;
        }
        // When isLogin is false, nothing more runs in this method.
        if (MyApplication.isLogin(this)) {//有网并且已登录
            String reply = reply_edittext.getText().toString();
            // Whitespace-only text is refused, but accepted text is sent untrimmed, along with the
            // play time in seconds.
            if (!"".equals(reply.trim())) {
                sendMsgByType(MSG_TYPE_TEXT, reply, getPlayTime());
                reply_edittext.setText(null);
            } else {//内容为空
                ToastUtils.showToast(this, R.string.empty_reply);
            }
        }
    }

    /**
     * 获取播放时间，单位为秒：直播时为开始时间加已播放时长，否则为当前播放位置
     */
    private int getPlayTime() {
        int currentPlayTime = 0;
        if (isLive) {
            // The elapsed milliseconds become seconds before the cast to int, and count as 0 until
            // onPlay has set the stamp. Example: start 1000, timeStampExtra 5, 90500 ms since onPlay gives
            // 1000 + 5 + 90 = 1095.
            currentPlayTime = nowVideoStartTime + HttpRequestUtil.timeStampExtra + (videoPlayStartStamp > 0 ? (int) ((System.currentTimeMillis() - videoPlayStartStamp) / 1000) : 0);
        } else {
            // Integer division drops the rest, so 65400 becomes 65.
            currentPlayTime = controller.getCurrentTime() / 1000;
        }
        return currentPlayTime;
    }

    /**
     * 处理接收到的消息
     */
    @Override
    protected void receiveTextMsg(String msg, String nickName, boolean isSystem) {
        // Messages that arrive before a chat fragment exists are dropped.
        if (liveChatFragment != null) {
            liveChatFragment.addNewMsg(msg, isSystem);
        }
    }

    /**
     * 接收网易云消息中人数信息
     */
    @Override
    protected void receivePeopleNum(String num) {
        livepeople_tv.setText(num + "人关注");
    }

    /**
     * 接收服务器推送的多视角直播
     */
    @Override
    public void changeLive(JSONObject jsonObject) {
        // The push carries a JSON array string under "message"; any parse failure is caught and
        // only printed.
        try {
            String message = JsonUtils.validStringIsNull(jsonObject, "message");
            ArrayList<VideoLiveBean> mList = CommBiz.getInstance().getGson().fromJson(message, new TypeToken<ArrayList<VideoLiveBean>>() {
            }.getType());
            if (mList != null && !mList.isEmpty()) {
                VideoLiveBean bean = mList.get(0);
                // Besides the yes or no answer, a match also saves its index under
                // "choose_live_video_position".
                boolean b = checkHasSameLive(mList);
                if (!b) {
                    if (controller != null) {
                        controller.pause();
                        controller.stop();
                    }
                    // Unlike getPlayUrl, a pushed stream is chosen by RoomStatus "1" alone.
                    String url = "1".equals(bean.RoomStatus) ? bean.LiveUrl : bean.VodUrl;
                    // Only a prepared player switches. Otherwise the old stream has already been
                    // stopped and only the list below is refreshed.
                    if (isViewPrepared) {
                        nowVideoStartTime = bean.StartTime;
                        playVideo(bean.ID, url);
                    }
                }
                initMoreLive(mList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化多视角数据
     */
    private void initMoreLive(ArrayList<VideoLiveBean> mList) {
        // The saved index is read before the list is replaced, so it reflects a match just found
        // by checkHasSameLive or the last manual choice.
        int position = Utils.obtainIntData(LiveVideoActivity.this, "choose_live_video_position", 0);
        setLivePerspectivePosition(position);
        if (mList != null && mList.size() > 1) {
            iv_arrow.setVisibility(View.VISIBLE);
            ll_more_perspective.setVisibility(View.VISIBLE);
        } else {
            iv_arrow.setVisibility(View.GONE);
            ll_more_perspective.setVisibility(View.GONE);
        }
        // Refilled in place so that the adapter, which holds this list, and the controller both
        // see the new entries.
        listEye.clear();
        listEye.addAll(mList);
        if (controller != null) {
            controller.setMorePerspectiveData(listEye);
        }
        perspectiveAdapter.notifyDataSetChanged();
    }

    /**
     * The perspective list, held in common by PerspectiveAdapter and the controller's menu.
     */
    private ArrayList<VideoLiveBean> listEye = new ArrayList<>();//多视角数据

    @Override
    public void playVideo(String beanId, String url) {
        // The flag is cleared even when the URL check fails, so pushed changes stay ignored until
        // a play or an error dialog sets it again.
        isViewPrepared = false;
        if (JsonUtils.checkStringIsNull(url)) {
            // oldID and oldUrl change only when the URL passes, so a failed switch keeps matching
            // the previous stream.
            oldID = beanId;
            oldUrl = url;
            Href4live = url;
            default_imageview.setVisibility(View.GONE);
            video_play_btn.setVisibility(View.GONE);
            controller.play(url);
        }
    }

    /**
     * 测试当前直播地址是否包含在多视角直播列表中
     */
    private boolean checkHasSameLive(ArrayList<VideoLiveBean> list) {
        // A match needs both the same ID and oldUrl equal to LiveUrl. For example, with oldID "a"
        // and the list [b, a], index 1 is saved and true returned; a stream that was playing its
        // VodUrl never matches.
        if (list != null && !list.isEmpty() && JsonUtils.checkStringIsNull(oldID) && JsonUtils.checkStringIsNull(oldUrl)) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                VideoLiveBean bean = list.get(i);
                if (oldID.equals(bean.ID) && oldUrl.equals(bean.LiveUrl)) {
                    Utils.saveIntData(LiveVideoActivity.this, "choose_live_video_position", i);
                    return true;
                }
            }
        }
        return false;
    }


    @Override
    protected void onResume() {
        // The trace calls bracket super.onResume.
        ActivityInfo.resumeActivity("com.torvenia.ourjiangsu.activity.live.LiveVideoActivity", "com.torvenia.ourjiangsu.activity.live.LiveBaseActivity");
        super.onResume();
        if (live_videoview != null) {
            // A player that was never prepared is left alone; a non-live video restarts at the
            // position saved in onPause, and a live one simply starts.
            if (isViewPrepared) {
                if (!isLive) {
                    controller.restart(currentPlayDuation);
                } else {
                    controller.start();
                }
            }
        }
        ActivityInfo.endResumeTrace("com.torvenia.ourjiangsu.activity.live.LiveVideoActivity");
    }

    @Override
    protected void onPause() {
        ActivityInfo.pauseActivity(getClass().getName());
        super.onPause();
        if (live_videoview != null) {
            if (!isLive) {
                // Live streams keep no position, because they resume at the live edge.
                currentPlayDuation = live_videoview.getCurrentPosition();
            }
            controller.pause();
        }
    }

    @Override
    public void onBack(View v) {
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            //====退出聊天室
            if (tv_chat_room.isShown()) {
                logoutChatRoom();
            }
        } catch (Exception e) {
        }
        if (controller != null) {
            controller.stop();
        }
        if (mWakeLock != null) {
            mWakeLock.release();
            mWakeLock = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The text live page opens the login screen from this activity; its page waits for the answer.
        if (textLiveFragment != null) {
            textLiveFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // A back press in full screen only calls changeScreen; a second press then leaves.
        if (controller != null && controller.isFullScreen) {
            controller.changeScreen();
        } else {
            quit();
        }
    }

    public void quit() {
        if (live_videoview != null) {
            // Playback stops before the activity finishes.
            live_videoview.stopPlayback();
        }
        super.onBackPressed();
    }


    @SuppressLint({"Wakelock", "InvalidWakeLockTag"})
    public void initWakeLock() {
        // The null check keeps repeated replays from acquiring the lock more than once. It is only
        // dropped in releaseWakeLock or onDestroy.
        if (mWakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // A bright-screen lock acquired with no timeout keeps the screen on until release is
            // called.
            mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "TAG");
            mWakeLock.acquire();
        }
    }

    public void releaseWakeLock() {
        if (mWakeLock != null) {
            // The Handler posts to the looper of the calling thread. After
            // MyApplication.creen_off_time milliseconds the lock is released only if nothing is
            // playing, so a replay in that gap keeps it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mWakeLock != null) {
                        if (!controller.isPlaying()) { //延迟MyApplication.creen_off_time后如果依然未在播放则释放锁
                            mWakeLock.release();
                            mWakeLock = null;
                        }
                    }
                }
            }, MyApplication.creen_off_time);

        }
    }

    /**
     * Live prefers LiveUrl and falls back to VodUrl, while recorded prefers VodUrl and falls back
     * to LiveUrl. For example, a recorded bean with an empty VodUrl plays its LiveUrl.
     */
    private String getPlayUrl(VideoLiveBean bean) {
        String url = "";
        if (isLive) {
            url = JsonUtils.checkStringIsNull(bean.LiveUrl) ? bean.LiveUrl : bean.VodUrl;
        } else {
            url = JsonUtils.checkStringIsNull(bean.VodUrl) ? bean.VodUrl : bean.LiveUrl;
        }
        return url;
    }

    @Override
    public void changePerspective(VideoLiveBean bean, int position) {
        // The switch happens first; then the index is saved and highlighted, so a full-screen exit
        // can highlight it again.
        changeLive(bean);
        Utils.saveIntData(LiveVideoActivity.this, "choose_live_video_position", position);
        setLivePerspectivePosition(position);
    }
}
