/*
 * Plays a live or recorded video stream and joins its NetEase NIM chat room, with tabs for an
 * intro page, a text live page and the chat. initData fetches share data first, and that response
 * supplies the ID for the stream detail request; the detail then sets the tabs, the chat room and
 * the channel to play. VideoViewController runs playback and reports back through listener fields
 * that initListener fills in. Chat-room observers handle incoming messages, including viewer
 * counts and pushed channel lists that can switch the stream. The chosen channel index is kept
 * under "choose_live_video_position" through Utils, and the perspective strip, the return from
 * full screen and pushed channel lists all read or write it.
 */
package com.torvenia.ourjiangsu.activity.live;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.devlib.listener.OnHttpRequestListener;
import com.android.devlib.model.BaseBean;
import com.android.devlib.util.HttpRequestUtil;
import com.android.devlib.util.JsonUtils;
import com.android.devlib.util.NetTools;
import com.android.devlib.util.ToastUtils;
import com.android.devlib.util.Utils;
import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.instrumentation.Instrumented;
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
import com.torvenia.ourjiangsu.base.BaseCompatActivity;
import com.torvenia.ourjiangsu.nim.biz.NimMsgUtils;
import com.torvenia.ourjiangsu.nim.biz.NimObserverUtils;
import com.torvenia.ourjiangsu.nim.biz.NimObtainUtils;
import com.torvenia.ourjiangsu.util.KeyboardWatcher;
import com.torvenia.ourjiangsu.util.OnKeyboardStateChangeListener;
import com.torvenia.ourjiangsu.util.ViewTool;
import com.torvenia.ourjiangsu.views.ColorFilterImageView;
import com.torvenia.ourjiangsu.views.VideoViewController;
import com.torvenia.ourjiangsu.views.share.ShareDialog;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;

import org.json.JSONObject;

import tv.danmaku.ijk.media.exo.demo.widget.media.IjkVideoView;
import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Nim 版本视频直播页
 */
@Instrumented
public class LiveVideoNimActivity extends BaseCompatActivity implements PerspectiveAdapter.ChangePerspectiveListener {
    private int selectColor, defaultColor;
    private ImageView default_imageview, video_play_btn, iamge_share;
    private ImageView iv_share, iv_arrow;
    public VideoViewController controller;
    public TextView livetype_tv, livepeople_tv;
    private LinearLayout ll_more_perspective;
    private RecyclerView rv_perspective;
    private RelativeLayout top, rl_traffic_tips;
    public View livetitle_layout, bottom_layout;
    public IjkVideoView live_videoview;
    /**
     * SourceID starts as the "id" intent extra and is replaced by LitchiTVLiveGlobalID from the
     * share response before getData reads it; globaliD, from the "globaliD" extra, is the key of
     * the share request.
     */
    private String SourceID, globaliD;
    private LiveChatFragment liveChatFragment;
    private LiveDescFragment liveDescFragment;
    private TextLiveFragment textLiveFragment;
    private EditText reply_edittext;
    private String ArticleContent, Summary;
    private String picUrl, title, shareUrl;
    /**
     * Playback position saved in onPause for recorded video only, and handed to controller.restart
     * in onResume.
     */
    private int currentPlayDuation;

    public PowerManager.WakeLock mWakeLock;
    public TextView tv_keep_play;
    private View nonet_tv;
    /**
     * True after netChangeResult paused a running stream on mobile data, so tv_keep_play resumes
     * that stream with start() instead of loading Href4live again.
     */
    public boolean isNetChange;

    private LinearLayout ll_live_intro, ll_chat_room, ll_textpic_live;
    private TextView tv_live_intro, tv_chat_room, tv_textpic_live;
    private View view_live_intro, view_chat_room, view_textpic_live;
    private TextView tv_send;

    private KeyboardWatcher keyboardWatcher;
    private LinearLayout ll_empty1, ll_empty2;
    /**
     * Set in getData when RoomStatus contains the R.string.live_ing text; it decides the URL order
     * in getPlayUrl, the time stamp of chat messages and how onResume restarts playback.
     */
    private boolean isLive;
    /**
     * URL that the play button and tv_keep_play pass to controller.play; getData and playVideo
     * keep it equal to the current channel's URL.
     */
    public String Href4live;
    private String TextliveUrl;
    /**
     * Nonzero enables the chat tab, the reply box and entering the chat room; it stays 0 until
     * getData succeeds.
     */
    private int Commentable;
    private String roomId;
    /**
     * StartTime of the channel now playing, the base value of live chat message time stamps.
     */
    private int nowVideoStartTime;
    /**
     * oldID and oldUrl describe the channel now playing; checkHasSameLive compares pushed lists
     * against them, and oldID goes out with each chat message.
     */
    private String oldID;
    private String oldUrl;
    /**
     * Wall-clock milliseconds at the controller's last onPlay report; 0 until the first one.
     */
    private long videoPlayStartStamp;
    /**
     * True once the controller reported onPlay or the user confirmed the error dialog; playVideo
     * clears it. onResume resumes playback only while it is true, and while it is false a pushed
     * channel list still stops the controller but starts nothing.
     */
    private boolean isViewPrepared;

    public LiveVideoNimActivity() {
        defaultColor = Color.rgb(159, 159, 159);
        selectColor = Color.rgb(22, 132, 102);
    }

    @Override
    protected void initViews() {
        default_imageview = (ImageView) getView(R.id.default_imageview);
        video_play_btn = (ImageView) getView(R.id.video_play_btn);
        iamge_share = (ImageView) getView(R.id.iamge_share);
        iv_share = (ImageView) getView(R.id.iv_share);
        livetype_tv = (TextView) getView(R.id.livetype_tv);
        livepeople_tv = (TextView) getView(R.id.livepeople_tv);
        ll_more_perspective = (LinearLayout) getView(R.id.ll_more_perspective);
        rv_perspective = (RecyclerView) getView(R.id.rv_perspective);
        iv_arrow = (ImageView) getView(R.id.iv_arrow);
        ViewTool.setListviewStyleHorizontal(this, rv_perspective);
        top = (RelativeLayout) getView(R.id.top);
        rl_traffic_tips = (RelativeLayout) getView(R.id.rl_traffic_tips);
        tv_keep_play = (TextView) getView(R.id.tv_keep_play);
        livetitle_layout = getView(R.id.livetitle_layout);
        bottom_layout = getView(R.id.bottom_layout);
        live_videoview = (IjkVideoView) getView(R.id.live_videoview);
        controller = (VideoViewController) getView(R.id.controller);
        controller = (VideoViewController) findViewById(R.id.controller);
        // Binds the controller to the top container and the IjkVideoView; every later play, pause,
        // stop and full-screen call in this class goes through the controller.
        controller.setSurface_view(top, live_videoview);
        nonet_tv = getView(R.id.nonet_tv);
        ll_live_intro = (LinearLayout) getView(R.id.ll_live_intro);
        tv_live_intro = (TextView) getView(R.id.tv_live_intro);
        view_live_intro = getView(R.id.view_live_intro);
        ll_chat_room = (LinearLayout) getView(R.id.ll_chat_room);
        tv_chat_room = (TextView) getView(R.id.tv_chat_room);
        view_chat_room = getView(R.id.view_chat_room);
        ll_textpic_live = (LinearLayout) getView(R.id.ll_textpic_live);
        tv_textpic_live = (TextView) getView(R.id.tv_textpic_live);
        view_textpic_live = getView(R.id.view_textpic_live);
        reply_edittext = (EditText) findViewById(R.id.reply_edittext);
        ll_empty1 = (LinearLayout) getView(R.id.ll_empty1);
        ll_empty2 = (LinearLayout) getView(R.id.ll_empty2);
        tv_send = (TextView) getView(R.id.tv_send);
        // getStringExtra gives null for an absent extra; SourceID is overwritten anyway once share
        // data arrives.
        SourceID = getIntent().getStringExtra("id");
        globaliD = getIntent().getStringExtra("globaliD");
        // In filter mode the live type label gets the gray search background instead of its layout
        // color.
        if (ColorFilterImageView.isFilter) {
            livetype_tv.setBackgroundColor(getResources().getColor(R.color.search_gray_bg));
        }
    }

    /**
     * 初始化tab
     */
    private void initTab() {
        // INVISIBLE rather than GONE keeps the reply box's space in the bottom bar when chat is
        // off.
        if (Commentable != 0) {
            reply_edittext.setVisibility(View.VISIBLE);
        } else {
            reply_edittext.setVisibility(View.INVISIBLE);
        }
        // All tabs start visible with the spacers gone; the branches below hide what this stream
        // lacks.
        ll_textpic_live.setVisibility(View.VISIBLE);
        ll_chat_room.setVisibility(View.VISIBLE);
        ll_empty1.setVisibility(View.GONE);
        ll_empty2.setVisibility(View.GONE);
        // Four cases from two inputs, a text live URL that passes checkStringIsNull and a nonzero
        // Commentable. With both, the text live and chat tabs show. With the URL only, the chat
        // tab is hidden and ll_empty1 fills its place. With chat only, the text live tab is
        // hidden. With neither, only the intro tab remains and both spacers show.
        if (JsonUtils.checkStringIsNull(TextliveUrl) && Commentable != 0) {
            changeTitle(R.id.tv_textpic_live);
            fragment = textLiveFragment = new TextLiveFragment();
            textLiveFragment.url = TextliveUrl;
        } else if (JsonUtils.checkStringIsNull(TextliveUrl)) {
            changeTitle(R.id.tv_textpic_live);
            ll_textpic_live.setVisibility(View.VISIBLE);
            ll_chat_room.setVisibility(Commentable != 0 ? View.VISIBLE : View.GONE);
            ll_empty1.setVisibility(Commentable != 0 ? View.GONE : View.VISIBLE);
            fragment = textLiveFragment = new TextLiveFragment();
            textLiveFragment.url = TextliveUrl;
        } else if (Commentable != 0) {
            changeTitle(R.id.tv_chat_room);
            ll_textpic_live.setVisibility(View.GONE);
            ll_empty1.setVisibility(View.VISIBLE);
            tv_chat_room.setVisibility(View.VISIBLE);
            fragment = liveChatFragment = new LiveChatFragment();
            liveChatFragment.id = SourceID;
        } else {
            ll_textpic_live.setVisibility(View.GONE);
            ll_chat_room.setVisibility(View.GONE);
            ll_empty1.setVisibility(View.VISIBLE);
            ll_empty2.setVisibility(View.VISIBLE);
            changeTitle(R.id.tv_live_intro);
            fragment = liveDescFragment = new LiveDescFragment();
            // The intro shows ArticleContent as web content when it passes checkStringIsNull,
            // otherwise the share Summary as plain text.
            liveDescFragment.Summary = JsonUtils.checkStringIsNull(ArticleContent) ? ArticleContent : Summary;
            liveDescFragment.isWebDesc = JsonUtils.checkStringIsNull(ArticleContent);
        }
        // Whatever the branches picked, this block puts a fresh intro page in fragment and
        // underlines the intro tab, so the intro is the first content shown; a text live or chat
        // page built above stays in its field for a later tab click.
        if (fragment != liveDescFragment) {
            fragment = liveDescFragment = new LiveDescFragment();
            liveDescFragment.Summary = JsonUtils.checkStringIsNull(ArticleContent) ? ArticleContent : Summary;
            liveDescFragment.isWebDesc = JsonUtils.checkStringIsNull(ArticleContent);
            changeTitle(R.id.tv_live_intro);
        }
        // Here fragment is the intro page, which is never liveChatFragment, so this always runs
        // and the input bar starts hidden until the chat tab is chosen.
        if (fragment != liveChatFragment) {
            bottom_layout.setVisibility(View.GONE);
            reply_edittext.setVisibility(View.INVISIBLE);
        }
        changeContent(fragment, R.id.content);
    }

    /**
     * 改变标题的颜色与下划线位置
     */
    private void changeTitle(int changeText) {
        // Only the tab whose id equals changeText gets black text and a visible underline, and the
        // others get gray text and INVISIBLE underlines. In filter mode even the chosen tab keeps
        // gray text and every underline is gray instead of green. For example,
        // changeTitle(R.id.tv_chat_room) leaves view_chat_room as the only visible underline.
        tv_textpic_live.setTextColor(R.id.tv_textpic_live == changeText && !ColorFilterImageView.isFilter ? getResources().getColor(R.color.black) : getResources().getColor(R.color.gray_text));
        view_textpic_live.setVisibility(R.id.tv_textpic_live == changeText ? View.VISIBLE : View.INVISIBLE);
        view_textpic_live.setBackgroundColor(ColorFilterImageView.isFilter ? getResources().getColor(R.color.gray_text) : getResources().getColor(R.color.login_green));
        tv_chat_room.setTextColor(R.id.tv_chat_room == changeText && !ColorFilterImageView.isFilter ? getResources().getColor(R.color.black) : getResources().getColor(R.color.gray_text));
        view_chat_room.setVisibility(R.id.tv_chat_room == changeText ? View.VISIBLE : View.INVISIBLE);
        view_chat_room.setBackgroundColor(ColorFilterImageView.isFilter ? getResources().getColor(R.color.gray_text) : getResources().getColor(R.color.login_green));
        tv_live_intro.setTextColor(R.id.tv_live_intro == changeText && !ColorFilterImageView.isFilter ? getResources().getColor(R.color.black) : getResources().getColor(R.color.gray_text));
        view_live_intro.setVisibility(R.id.tv_live_intro == changeText ? View.VISIBLE : View.INVISIBLE);
        view_live_intro.setBackgroundColor(ColorFilterImageView.isFilter ? getResources().getColor(R.color.gray_text) : getResources().getColor(R.color.login_green));
    }

    @Override
    protected void initListener() {
        iamge_share.setOnClickListener(this);
        tv_keep_play.setOnClickListener(this);
        tv_send.setOnClickListener(this);
        // Unless the activity is finishing, a player error opens a prompt; confirming it sets
        // isViewPrepared, so onResume and pushed channel lists can start playback again. Returning
        // true reports the error to the player as handled.
        live_videoview.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                if (!isFinishing()) {
                    new AlertDialog.Builder(LiveVideoNimActivity.this)
                            .setTitle(R.string.prompt).setMessage(R.string.play_error)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    isViewPrepared = true;
                                }
                            }).show();
                }
                return true;
            }
        });

        // Channels chosen in the controller's own list go through changeLive; a null choice is
        // ignored.
        controller.chooseMoreListener = new VideoViewController.OnChooseMoreListener() {
            @Override
            public void chooseMore(VideoLiveBean videoBean) {
                if (videoBean != null) {
                    changeLive(videoBean);
                }
            }
        };
        // onPlay marks real playback start: the stamp feeds live chat time stamps, and
        // isViewPrepared allows resuming and pushed switches again.
        controller.playListener = new VideoViewController.OnPlayListener() {
            @Override
            public void onPlay(View v, int playnum, String url, boolean needPlay) {
                videoPlayStartStamp = System.currentTimeMillis();
                isViewPrepared = true;
            }
        };
        // Replay takes the screen wake lock again; completion releases it after a delay and shows
        // the cover and play button again.
        controller.rePlayListener = new VideoViewController.OnRePlayListener() {
            @Override
            public void rePlay() {
                initWakeLock();
            }
        };
        controller.completeListener = new VideoViewController.OnCompleteListener() {

            @Override
            public void onCompletion() {
                releaseWakeLock();
                default_imageview.setVisibility(View.VISIBLE);
                video_play_btn.setVisibility(View.VISIBLE);
            }
        };
        controller.onVideoClickListener = new VideoViewController.OnVideoClickListener() {
            @Override
            public void onVideClick(boolean show, boolean isLive) {
                // The parameter isLive comes from the controller and hides the field, which is
                // read as LiveVideoNimActivity.this.isLive. For a live stream in full screen, the
                // title bar toggles and the bottom bar hides only when the controller reports
                // isLive false; in every other case the title bar follows show. The share icon is
                // hidden whenever the controller is in full screen.
                if (LiveVideoNimActivity.this.isLive && controller.isFullScreen) {
                    if (!isLive) {
                        livetitle_layout.setVisibility(show ? View.VISIBLE : View.GONE);
                        bottom_layout.setVisibility(View.GONE);
                    }
                } else {
                    livetitle_layout.setVisibility(show ? View.VISIBLE : View.GONE);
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
                // Full screen hides the bottom bar and the share icon; leaving it shows both again
                // and reapplies the stored channel index to the perspective strip.
                if (isFullScreen) {
                    bottom_layout.setVisibility(View.GONE);
                    iamge_share.setVisibility(View.GONE);
                } else {
                    bottom_layout.setVisibility(View.VISIBLE);
                    iamge_share.setVisibility(View.VISIBLE);
                    int chooseLive = Utils.obtainIntData(LiveVideoNimActivity.this, "choose_live_video_position", 0);
                    setLivePerspectivePosition(chooseLive);
                }
            }
        };
        // The keyboard's Done action sends the reply the same way tv_send does; returning false
        // for other actions leaves them to default handling.
        reply_edittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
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
        // While the soft keyboard is up, the send button takes the place of the share icon.
        keyboardWatcher = KeyboardWatcher.get().init(this, getWindow().getDecorView(), new OnKeyboardStateChangeListener() {
            @Override
            public void onKeyboardStateChange(boolean isShow, int y) {
                if (isShow) {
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
     * Built in initData over listEye; its selectedPosition marks the highlighted channel.
     */
    private PerspectiveAdapter perspectiveAdapter;

    /**
     * Only moves the highlight and redraws it; it does not change what is playing.
     * perspectiveAdapter is null until initData has run.
     */
    private void setLivePerspectivePosition(int chooseLive) {
        perspectiveAdapter.selectedPosition = chooseLive;
        perspectiveAdapter.notifyDataSetChanged();
    }

    /**
     * 网络变化
     */
    @Override
    public void netChangeResult() {
        // On mobile data with automaticallPlay still 0, the traffic notice appears and a playing
        // stream pauses. On any other network state the notice is hidden, but a paused stream is
        // not restarted here.
        ToastUtils.showToast(LiveVideoNimActivity.this, "网络发生变化");
        if (NetTools.getInstance().getNetworkState(LiveVideoNimActivity.this) == NetTools.MOBILE && MyApplication.automaticallPlay == 0) {
            rl_traffic_tips.setVisibility(View.VISIBLE);
            if (controller != null && controller.isPlaying()) {
                isNetChange = true;
                controller.pause();
            }
        } else {
            rl_traffic_tips.setVisibility(View.GONE);
        }
    }

    /**
     * 改变直播视频
     *
     * @param videoBean 直播通道
     */
    public void changeLive(VideoLiveBean videoBean) {
        // StartTime is stored first so chat time stamps follow the new channel; the controller
        // stops, then playVideo plays the URL from getPlayUrl, and starts nothing if that URL
        // fails checkStringIsNull.
        nowVideoStartTime = videoBean.StartTime;
        if (controller != null) {
            controller.stop();
        }
        playVideo(videoBean.ID, getPlayUrl(videoBean));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iamge_share:
            case R.id.iv_share:// 分享
                // Title, Summary, picture and link come from the share response and are still null
                // if that request has not answered.
                new ShareDialog(this, title, Summary, picUrl, shareUrl, false, true, true).show();
                break;
            case R.id.iv_arrow:// 多视角选择
                // Each click turns the arrow a further 180 degrees and flips the strip between
                // shown and gone.
                iv_arrow.animate().rotationBy(180);
                if (ll_more_perspective.getVisibility() == View.VISIBLE) {
                    ll_more_perspective.setVisibility(View.GONE);
                } else {
                    ll_more_perspective.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_chat_room:// 在线聊天室
                // Built on first use when initTab made no chat page, with SourceID as its id; the
                // bottom bar shows, and the reply box follows Commentable.
                if (liveChatFragment == null) {
                    liveChatFragment = new LiveChatFragment();
                    liveChatFragment.id = SourceID;
                }
                bottom_layout.setVisibility(View.VISIBLE);
                if (Commentable != 0) {
                    reply_edittext.setVisibility(View.VISIBLE);
                } else {
                    reply_edittext.setVisibility(View.INVISIBLE);
                }
                changeTitle(R.id.tv_chat_room);
                switchContent(fragment, liveChatFragment);

                break;
            case R.id.tv_keep_play:// 继续播放
                // automaticallPlay is a MyApplication field, so setting it to 1 keeps later
                // getData and netChangeResult checks from showing the traffic notice again. After
                // a network-triggered pause, start() resumes the paused stream; otherwise
                // Href4live is loaded fresh.
                MyApplication.automaticallPlay = 1;
                if (isNetChange) {
                    isNetChange = false;
                    controller.start();
                } else {
                    controller.play(Href4live);
                }
                rl_traffic_tips.setVisibility(View.GONE);
                break;
            case R.id.tv_live_intro:// 直播简介
                // Built on first use with the same content rule as initTab; the intro has no input
                // bar, so the bottom bar is hidden.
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
            case R.id.tv_send://发送
                onSendLiveMsg(null);
                break;
            case R.id.tv_textpic_live:// 图文直播
                if (textLiveFragment == null) {
                    textLiveFragment = new TextLiveFragment();
                }
                bottom_layout.setVisibility(View.GONE);
                reply_edittext.setVisibility(View.INVISIBLE);
                changeTitle(R.id.tv_textpic_live);
                switchContent(fragment, textLiveFragment);
                break;
            case R.id.video_play_btn:
                // Starts the current channel and hides the cover image and play button.
                controller.play(Href4live);
                default_imageview.setVisibility(View.GONE);
                video_play_btn.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void initData() {
        // The adapter is given listEye itself, so later clear and addAll calls followed by
        // notifyDataSetChanged refresh the strip. Share data is requested first because getData
        // needs the SourceID it returns.
        perspectiveAdapter = new PerspectiveAdapter(this, listEye);
        rv_perspective.setAdapter(perspectiveAdapter);
        perspectiveAdapter.setChangePerspectiveListener(this);
        getShareData();
    }

    private void getShareData() {
        AvodUtils.getInstance().obtainLiveShareData(this, globaliD, new OnHttpRequestListener<ShareDataBean>() {
            @Override
            public void onResult(int resultCode, String resultDesc, ShareDataBean object) {
                // Any non-null object is used, whatever resultCode says; on null, getData never
                // runs, so the tabs are never set up.
                if (object != null) {
                    shareUrl = object.Href;
                    title = object.Title;
                    Summary = object.Summary;
                    picUrl = object.Photo;
                    SourceID = object.LitchiTVLiveGlobalID;
                    getData();
                }
            }
        });

    }

    private void getData() {
        AvodUtils.getInstance().obtainVideoLiveDetail(this, SourceID, new OnHttpRequestListener<VideoLiveBean>() {
            @Override
            public void onResult(int resultCode, String resultDesc, VideoLiveBean object) {
                // These fields are set before initTab and enterRoom, which read Commentable,
                // TextliveUrl, ArticleContent and roomId.
                if (0 == resultCode && object != null) {
                    roomId = object.NetEaseRoomID;
                    livetype_tv.setText(object.Footer);
                    livepeople_tv.setText(object.VisitCountDisplay + "人关注");
                    ArticleContent = object.ArticleContent;
                    TextliveUrl = object.TextliveUrl;
                    Commentable = object.Commentable;
                    // The cover image uses picUrl from the share response.
                    imageLoader.displayImage(picUrl, default_imageview, options);
                    initTab();
                    enterRoom(false);
                    VideoLiveBean choose = object;
                    // With HDLives, the first channel plays, the stored index resets to 0 and the
                    // controller gets the list; the strip and arrow show only for two or more
                    // channels. Without HDLives, the detail object itself is the channel.
                    if (object.HDLives != null && !object.HDLives.isEmpty()) {
                        Utils.saveIntData(LiveVideoNimActivity.this, "choose_live_video_position", 0);
                        choose = object.HDLives.get(0);
                        controller.setMorePerspectiveData(object.HDLives);
                        if (object.HDLives.size() > 1) {
                            listEye.clear();
                            listEye.addAll(object.HDLives);
                            perspectiveAdapter.notifyDataSetChanged();
                            ll_more_perspective.setVisibility(View.VISIBLE);
                            iv_arrow.setVisibility(View.VISIBLE);
                        } else {
                            ll_more_perspective.setVisibility(View.GONE);
                            iv_arrow.setVisibility(View.GONE);
                        }
                    }
                    oldID = choose.ID;
                    nowVideoStartTime = choose.StartTime;
                    // isLive must be set before getPlayUrl, which reads it; RoomStatus must be
                    // non-null here, as contains is called on it.
                    String roomstatus = object.RoomStatus;
                    isLive = roomstatus.contains(getString(R.string.live_ing));
                    Href4live = getPlayUrl(choose);
                    oldUrl = Href4live;
                    // On mobile data without play consent, nothing plays and the notice waits for
                    // tv_keep_play; otherwise playback starts right away.
                    if (NetTools.getInstance().getNetworkState(LiveVideoNimActivity.this) == NetTools.MOBILE && MyApplication.automaticallPlay == 0) {
                        rl_traffic_tips.setVisibility(View.VISIBLE);
                    } else {
                        controller.play(Href4live);
                        rl_traffic_tips.setVisibility(View.GONE);
                    }
                    controller.isLivePlay(isLive);
                } else {
                    // initTab still runs so the tabs are laid out; Commentable is only set in the
                    // success branch, so here it keeps its earlier value, 0 unless set before.
                    initTab();
                }
            }
        });
    }

    /**
     * The view argument is ignored, and both callers pass null. No network shows a toast, a user
     * who is not logged in gets no response, and blank input shows a toast. Otherwise the text is
     * sent untrimmed, echoed into the chat page with true for the user's own message, and the box
     * is cleared.
     */
    public void onSendLiveMsg(View view) {
        Utils.hideSoftKeyboard(this);
        if (NetTools.getInstance().getNetworkState(this) == NetTools.NONE) {
            ToastUtils.showToast(this, R.string.no_net);
            return;
        }
        if (MyApplication.isLogin(this)) {
            String message = reply_edittext.getText().toString();
            if ("".equals(message.trim())) {
                ToastUtils.showToast(this, R.string.empty_reply);
            } else {
                IMMessage textMessage = sendMsgByType(NimMsgUtils.MSG_TYPE_TEXT, message);
                if (liveChatFragment != null) {
                    liveChatFragment.addNewMsg(textMessage.getContent(), true);
                }
                reply_edittext.setText(null);
            }
        }
    }

    /**
     * Result of the last enter attempt; onlineStatus reads it when the room reports UNLOGIN.
     */
    private boolean hasEnterSuccess = false;

    /**
     * Only when chat is enabled and the chat login flag is set. A failed first attempt (reNew
     * false) asks the server for a new room through renewLiveChat(true), which enters again with
     * reNew true; a second failure is not retried, so there is at most one retry.
     */
    private void enterRoom(final boolean reNew) {
        if (Commentable != 0 && MyApplication.isLoginChat) {
            registerObservers(true);
            NimObtainUtils.getInstance().enterChatRoom(this, roomId, reNew, new NimObtainUtils.OnEnterChatRoomListener() {
                @Override
                public void onEnterChatRoom(int code, String errorDesc) {
                    hasEnterSuccess = code == 0;
                    if (hasEnterSuccess) {
                        sendMsgByType(NimMsgUtils.MSG_TYPE_LOGIN, "");
                    } else if (!reNew) {
                        renewLiveChat(true);
                    }
                }
            });
        }
    }

    /**
     * The callback's String argument is the new room id; on null, roomId keeps its value and no
     * new enter is made.
     */
    private void renewLiveChat(final boolean reNew) {
        AvodUtils.getInstance().renewLiveChat(this, SourceID, new OnHttpRequestListener<BaseBean>() {
            @Override
            public void onResult(int resultCode, String object, BaseBean baseBean) {
                if (object != null) {
                    roomId = object;
                    enterRoom(reNew);
                }
            }
        });
    }

    /**
     * Sends through NimMsgUtils with the room, stream and channel ids and returns the message,
     * which onSendLiveMsg echoes into the chat page.
     */
    private IMMessage sendMsgByType(final int type, String content) {
        // For live streams the stamp is the stream StartTime plus HttpRequestUtil.timeStampExtra
        // plus the whole seconds since onPlay fired, none before it. With StartTime 1000, an extra
        // of 0 and 90,500 ms elapsed, that gives 1000 + 90 = 1090. For playback it is the
        // controller's current time in ms divided by 1000, so 125,400 gives 125. The int cast
        // applies to the millisecond difference before the division.
        return NimMsgUtils.getInstance().sendMsg(roomId, SourceID, oldID, type, isLive ? nowVideoStartTime + HttpRequestUtil.timeStampExtra + (videoPlayStartStamp > 0 ? (int) (System.currentTimeMillis() - videoPlayStartStamp) / 1000 : 0) : controller.getCurrentTime() / 1000, content);
    }

    /**
     * Events for other rooms are ignored, and connecting or logged-in states need no action.
     * UNLOGIN after a successful enter asks ChatRoomService for the enter error code of roomId,
     * and NET_BROKEN shows a toast.
     */
    Observer<ChatRoomStatusChangeData> onlineStatus = new Observer<ChatRoomStatusChangeData>() {
        @Override
        public void onEvent(ChatRoomStatusChangeData status) {
            if (!status.roomId.equals(roomId)) {
                return;
            }
            if (status.status == StatusCode.CONNECTING || status.status == StatusCode.LOGINING || status.status == StatusCode.LOGINED) {
                // 连接中或已登录，无需处理
            } else {
                if (status.status == StatusCode.UNLOGIN) {
                    if (hasEnterSuccess) {// 直播反复进入，之前为进入成功状态
                        NIMClient.getService(ChatRoomService.class).getEnterErrorCode(roomId);
                    }
                } else if (status.status == StatusCode.NET_BROKEN) {
                    Toast.makeText(getApplicationContext(), R.string.net_broken, Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Shows the kick-out reason and clears the cached data for roomId in NimObtainUtils.
     */
    Observer<ChatRoomKickOutEvent> kickOutObserver = new Observer<ChatRoomKickOutEvent>() {
        @Override
        public void onEvent(ChatRoomKickOutEvent chatRoomKickOutEvent) {
            Toast.makeText(getApplicationContext(), "被踢出聊天室，原因:" + chatRoomKickOutEvent.getReason(), Toast.LENGTH_SHORT).show();
            NimObtainUtils.getInstance().clearRoomCache(roomId);
        }
    };

    /**
     * Created once and kept, so registerObservers(false) removes the same instance that
     * registerObservers(true) added.
     */
    private NimObserverUtils.OnComingMsgListener comingMsgListener;

    /**
     * The flag applies to all three observers: true adds them and false removes them.
     */
    public void registerObservers(boolean register) {
        NIMClient.getService(ChatRoomServiceObserver.class).observeOnlineStatus(onlineStatus, register);
        NIMClient.getService(ChatRoomServiceObserver.class).observeKickOutEvent(kickOutObserver, register);
        if (comingMsgListener == null) comingMsgListener = new NimObserverUtils.OnComingMsgListener() {
            @Override
            public void onComingMsg(IMMessage message) {
                final ChatRoomMessage chatRoomMessage = (ChatRoomMessage) message;
                // Only text or custom messages of this room with content are parsed, and the JSON
                // "type" field picks the case; other types fall through.
                if (chatRoomMessage != null && chatRoomMessage.getSessionId().equals(roomId)) {
                    MsgTypeEnum msgType = chatRoomMessage.getMsgType();
                    if (msgType == MsgTypeEnum.text || msgType == MsgTypeEnum.custom) {
                        if (JsonUtils.checkStringIsNull(chatRoomMessage.getContent())) {
                            try {
                                JSONObject jsonObject = new JSONObject(chatRoomMessage.getContent());
                                switch (JsonUtils.validIntIsNull(jsonObject, "type")) {
                                    case NimMsgUtils.MSG_TYPE_TEXT:
                                        if (liveChatFragment != null) {
                                            liveChatFragment.addNewMsg(message.getContent(), false);
                                        }
                                        break;
                                    // The message field carries the viewer count, shown with the
                                    // same suffix getData uses.
                                    case NimMsgUtils.MSG_TYPE_PEOPLE:// 视频关注人数
                                        livepeople_tv.setText(JsonUtils.validStringIsNull(jsonObject, "message") + "人关注");
                                        break;
                                    // Example: if channel B plays and the pushed list starts with
                                    // C and does not contain B's ID and LiveUrl, the controller
                                    // pauses and stops, then C plays if isViewPrepared is true. If
                                    // B is in the list, checkHasSameLive stores its index and
                                    // playback goes on.
                                    case NimMsgUtils.MSG_TYPE_CHANGE_LIVE:// 推送多视角直播地址
                                        String liveJsonInfo = JsonUtils.validStringIsNull(jsonObject, "message");
                                        ArrayList<VideoLiveBean> lives = CommBiz.getInstance().getGson().fromJson(liveJsonInfo, new TypeToken<ArrayList<VideoLiveBean>>() {
                                        }.getType());
                                        if (lives != null && !lives.isEmpty()) {
                                            VideoLiveBean currentLive = lives.get(0);
                                            if (!checkHasSameLive(lives)) {
                                                if (controller != null) {
                                                    controller.pause();
                                                    controller.stop();
                                                }
                                                // RoomStatus "1" picks LiveUrl and anything else
                                                // picks VodUrl, unlike getPlayUrl, which goes by
                                                // isLive.
                                                String url = "1".equals(currentLive.RoomStatus) ? currentLive.LiveUrl : currentLive.VodUrl;
                                                if (isViewPrepared) {
                                                    nowVideoStartTime = currentLive.StartTime;
                                                    playVideo(currentLive.ID, url);
                                                }
                                            }
                                            // Runs for every non-empty list, even when the playing
                                            // channel stays, so the strip and controller always
                                            // get the latest list.
                                            initMoreLive(lives);
                                        }
                                        break;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        };
        NimObserverUtils.getInstance().chatMsgObserver(roomId, comingMsgListener, register);
    }

    /**
     * One list shared by the perspective adapter and, through setMorePerspectiveData, the
     * controller.
     */
    private ArrayList<VideoLiveBean> listEye = new ArrayList<>();

    /**
     * The stored index is applied before the list changes; checkHasSameLive may have just saved
     * it. The strip and arrow show only for two or more channels. lives must be non-null for
     * addAll.
     */
    private void initMoreLive(ArrayList<VideoLiveBean> lives) {
        int position = Utils.obtainIntData(LiveVideoNimActivity.this, "choose_live_video_position", 0);
        setLivePerspectivePosition(position);
        if (lives != null && lives.size() > 1) {
            iv_arrow.setVisibility(View.VISIBLE);
            ll_more_perspective.setVisibility(View.VISIBLE);
        } else {
            iv_arrow.setVisibility(View.GONE);
            ll_more_perspective.setVisibility(View.GONE);
        }
        listEye.clear();
        listEye.addAll(lives);
        if (controller != null) {
            controller.setMorePerspectiveData(listEye);
        }
        perspectiveAdapter.notifyDataSetChanged();
    }

    /**
     * isViewPrepared is cleared even when the URL fails checkStringIsNull; then nothing else
     * changes and nothing plays.
     */
    private void playVideo(String id, String url) {
        isViewPrepared = false;
        if (JsonUtils.checkStringIsNull(url)) {
            oldID = id;
            oldUrl = url;
            Href4live = url;
            default_imageview.setVisibility(View.GONE);
            video_play_btn.setVisibility(View.GONE);
            controller.play(url);
        }
    }

    /**
     * Returns false when the list is empty or oldID or oldUrl fails checkStringIsNull. A match
     * needs both the ID and LiveUrl to match, so a channel playing a VodUrl never matches. On a
     * match at index 2, 2 is stored under "choose_live_video_position".
     */
    private boolean checkHasSameLive(ArrayList<VideoLiveBean> lives) {
        if (lives == null || lives.isEmpty()) return false;
        if (!JsonUtils.checkStringIsNull(oldID) || !JsonUtils.checkStringIsNull(oldUrl)) {
            return false;
        }
        int size = lives.size();
        for (int i = 0; i < size; i++) {
            VideoLiveBean bean = lives.get(i);
            if (oldID.equals(bean.ID) && oldUrl.equals(bean.LiveUrl)) {
                Utils.saveIntData(LiveVideoNimActivity.this, "choose_live_video_position", i);
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onResume() {
        // ActivityInfo calls bracket super.onResume, the same way the trace calls in onCreate and
        // onStart bracket theirs.
        ActivityInfo.resumeActivity("com.torvenia.ourjiangsu.activity.live.LiveVideoNimActivity", "com.torvenia.ourjiangsu.base.BaseCompatActivity");
        super.onResume();
        // Recorded video restarts at the position saved in onPause; a live stream simply continues
        // with start().
        if (live_videoview != null && isViewPrepared) {
            if (!isLive) {
                controller.restart(currentPlayDuation);
            } else {
                controller.start();
            }
        }
        ActivityInfo.endResumeTrace("com.torvenia.ourjiangsu.activity.live.LiveVideoNimActivity");
    }

    @Override
    protected void onPause() {
        ActivityInfo.pauseActivity(getClass().getName());
        super.onPause();
        if (live_videoview != null) {
            // Only recorded video keeps its position, since a live stream resumes at the live
            // edge.
            if (!isLive) {
                currentPlayDuation = live_videoview.getCurrentPosition();
            }
            controller.pause();
        }
    }

    @Override
    public void onBack(View view) {
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // The room is left only while the chat tab is showing; exceptions are swallowed so the
            // controller stop and wake lock release below still run.
            if (tv_chat_room.isShown()) {
                logoutChatRoom();
            }
        } catch (Exception e) {
        }
        if (controller != null) {
            controller.stop();
        }
        if (mWakeLock != null) {
            if (mWakeLock.isHeld()) {
                mWakeLock.release();
            }
            mWakeLock = null;
        }
    }

    /**
     * 退出聊天室
     */
    public void logoutChatRoom() {
        // Observers are removed before leaving so no room events arrive for this activity
        // afterwards.
        registerObservers(false);
        NimObtainUtils.getInstance().logoutChatRoom(roomId);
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
        // In full screen, Back returns to the normal layout first; a second Back leaves the page.
        if (controller != null && controller.isFullScreen) {
            controller.changeScreen();
        } else {
            quit();
        }
    }

    public void quit() {
        if (live_videoview != null) {
            // Stops the IjkVideoView directly before the activity goes away.
            live_videoview.stopPlayback();
        }
        super.onBackPressed();
    }

    @SuppressLint({"Wakelock", "InvalidWakeLockTag"})
    public void initWakeLock() {
        // Only one lock is taken; further calls do nothing while mWakeLock is set.
        if (mWakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
            // Acquired without a timeout, it stays held until releaseWakeLock or onDestroy drops it.
            mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "TAG");
            mWakeLock.acquire();
        }
    }

    public void releaseWakeLock() {
        if (mWakeLock != null) {
            // After MyApplication.creen_off_time ms the lock is released only if the controller is
            // not playing by then, so a replay within that delay keeps the screen on.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mWakeLock != null) {
                        if (!controller.isPlaying()) {
                            mWakeLock.release();
                            mWakeLock = null;
                        }
                    }
                }
            }, MyApplication.creen_off_time);
        }
    }

    private String getPlayUrl(VideoLiveBean videoLiveBean) {
        String url;
        // Live prefers LiveUrl and falls back to VodUrl; recorded video does the opposite. For
        // example, a live stream with an empty LiveUrl plays its VodUrl.
        if (isLive) {
            url = JsonUtils.checkStringIsNull(videoLiveBean.LiveUrl) ? videoLiveBean.LiveUrl : videoLiveBean.VodUrl;
        } else {
            url = JsonUtils.checkStringIsNull(videoLiveBean.VodUrl) ? videoLiveBean.VodUrl : videoLiveBean.LiveUrl;
        }
        return url;
    }

    @Override
    public void changePerspective(VideoLiveBean videoLiveBean, int position) {
        // Switches playback first, then stores and highlights the index, so a return from full
        // screen restores this choice.
        changeLive(videoLiveBean);
        Utils.saveIntData(LiveVideoNimActivity.this, "choose_live_video_position", position);
        setLivePerspectivePosition(position);
    }

    @Override
    public void finish() {
        super.finish();
        ActivityInfo.finishActivity(getClass().getName());
    }

    @Override
    public int getContentView() {
        // Layout with the video area, tabs, perspective strip and bottom input bar that initViews
        // looks up.
        return R.layout.activity_live_video;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    @Override
    public void onStart() {
        ActivityInfo.onStartTrace(getClass().getSimpleName());
        super.onStart();
        ActivityInfo.endStartTrace(getClass().getSimpleName());
    }

    @Override
    public void onStop() {
        super.onStop();
        ActivityInfo.stopActivity();
    }
}
