/*
 * Shows one video item. It reads an item id and an image from the launching intent, fetches the
 * item's detail, and fills in the title, a collapsible summary, like and comment counts, up to
 * five related videos and up to three comments, then sets up the embedded player. Playback starts
 * by itself on Wi‑Fi, or on mobile data only when the shared MyApplication.automaticallPlay flag
 * is 1. Otherwise a traffic notice stays up until the user taps to continue, which sets that flag
 * to 1. Like, favourite, share and comment actions go through NewsBiz and MeBiz calls, whose
 * callbacks update the in-memory newsInfo and the visible counts. Tapping a related video swaps id
 * and reloads the whole page in place, and the shared player manager follows the activity's pause,
 * resume and destroy.
 */
package com.torvenia.ourjiangsu.activity.home;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.devlib.application.BaseApplication;
import com.android.devlib.listener.OnHttpRequestListListener;
import com.android.devlib.listener.OnHttpRequestListener;
import com.android.devlib.model.BaseBean;
import com.android.devlib.util.JsonUtils;
import com.android.devlib.util.NetTools;
import com.android.devlib.util.ToastUtils;
import com.android.devlib.util.Utils;
import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.bumptech.glide.Glide;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.activity.comment.ReplyPopActivity;
import com.torvenia.ourjiangsu.activity.comment.model.NewsBiz;
import com.torvenia.ourjiangsu.activity.home.model.CommentBean;
import com.torvenia.ourjiangsu.activity.me.model.MeBiz;
import com.torvenia.ourjiangsu.application.MyApplication;
import com.torvenia.ourjiangsu.base.BaseCompatActivity;
import com.torvenia.ourjiangsu.model.NewsListBean;
import com.torvenia.ourjiangsu.model.RelateBean;
import com.torvenia.ourjiangsu.util.Timeutil;
import com.torvenia.ourjiangsu.views.ColorFilterImageView;
import com.torvenia.ourjiangsu.views.MyStandardGSYVideoPlayer;
import com.torvenia.ourjiangsu.views.share.ShareDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.wx.goodview.GoodView;

import java.util.ArrayList;

/**
 * 视频详情
 */
@Instrumented
public class VideoDetailActivity extends BaseCompatActivity implements OnClickListener {
    /**
     * Passed to setPlayTag in setVideoInfo. netChangeResult compares the manager's current play
     * tag with the same literal, so it only pauses playback that this screen started.
     */
    public static final String TAG = "VideoDetailActivity";

    private ImageView iv_back;
    TextView tv_duration;
    private MyStandardGSYVideoPlayer gsyVideoPlayer;//播放控件
    private ImageView iv_back_surface;
    private View rl_traffic_tips;
    private View rl_video;
    private TextView tv_keep_play;
    private ShareDialog shareDialog;
    /**
     * initData overwrites this with the intent's "id" extra before any request is made, and a tap
     * on a related video replaces it with that item's GlobalID. Every request here (detail,
     * comments, favourite, like) and the extras sent to the reply and comment-list screens use its
     * current value.
     */
    private String id = "15641652";
    private TextView replynum_tv, prisednum_tv;
    private LinearLayout ll_relateVideo;//相关视频列表
    /**
     * Assigned only in the detail callback and read by every handler below. It stays null until
     * the first response with data arrives, which is why share, favourite and like check it first.
     */
    private NewsListBean newsInfo;
    private GoodView mGoodView;
    private RelativeLayout rl_loading;
    private View loading_view;
    private TextView tv_title;
    private TextView tv_summary;
    private RelativeLayout rl_summary;
    private ImageView arrow_down;
    /**
     * Keeps the summary so the expand/collapse toggle can set the same text again after changing
     * the line limit.
     */
    private String str;
    private String url;
    private View recommend;
    private ImageView play_btn;
    /**
     * Commentable and canlike are copied from newsInfo on each detail load. Until then both are 0,
     * so the comment and like actions fall into their "not open" toast branches.
     */
    private int Commentable;//1允许评论   0不允许评论
    private int canlike;//1允许点赞   0不允许点赞
    private View replytv_topline;
    private View replytv;
    private View morereply_tv;
    private LinearLayout reply_listview;
    /**
     * Taken from the intent's "image" extra and handed unchanged to each ShareDialog this screen
     * opens.
     */
    private String image;

    /**
     * Binds the views and builds the cover view and option builder that setVideoInfo uses later,
     * so this must run before any detail response is handled. Registering the network receiver
     * first is what lets netChangeResult be called back.
     */
    @Override
    protected void initViews() {
        registerNetChangeReceiver();
        mGoodView = new GoodView(this);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        gsyVideoPlayer = (MyStandardGSYVideoPlayer) findViewById(R.id.video_item_player);
        rl_traffic_tips = findViewById(R.id.rl_traffic_tips);
        tv_keep_play = (TextView) findViewById(R.id.tv_keep_play);
        iv_back_surface = (ImageView) findViewById(R.id.iv_back_surface);
        rl_video = findViewById(R.id.rl_video);
        tv_title = (TextView) findViewById(R.id.tv_title);
        rl_summary = (RelativeLayout) findViewById(R.id.rl_summary);
        tv_summary = (TextView) findViewById(R.id.tv_summary);
        arrow_down = (ImageView) findViewById(R.id.arrow_down);
        ll_relateVideo = (LinearLayout) findViewById(R.id.ll_relateVideo);
        // Inflated with no parent, so it is not part of the page layout. setVideoInfo passes it to
        // the player as the thumbnail, which means cover_image, tv_duration and play_btn are shown
        // inside the player.
        coverView = LayoutInflater.from(VideoDetailActivity.this)
                .inflate(R.layout.cover_image, null);
        cover_image = (ImageView) coverView.findViewById(R.id.cover_image);

        tv_duration = (TextView) coverView.findViewById(R.id.tv_duration);
        play_btn = (ImageView) coverView.findViewById(R.id.play_btn);

        // The duration label in the cover is always hidden. Only the related-video rows show
        // durations.
        tv_duration.setVisibility(View.GONE);


        // One builder is kept for the activity's life. Each setVideoInfo call sets all of its
        // options again and builds into the same player, so reloads reuse it.
        gsyVideoOptionBuilder = new GSYVideoOptionBuilder();

        recommend = findViewById(R.id.recommend);
        replynum_tv = (TextView) findViewById(R.id.replynum_tv);
        prisednum_tv = (TextView) findViewById(R.id.prisednum_tv);

        loading_view = findViewById(R.id.loading_view);
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        replytv_topline = findViewById(R.id.replytv_topline);
        replytv = findViewById(R.id.replytv);

        morereply_tv = findViewById(R.id.morereply_tv);
        reply_listview = (LinearLayout) findViewById(R.id.reply_listview);

        //黑白模式
        if (ColorFilterImageView.isFilter) {
            // In grayscale mode (ColorFilterImageView.isFilter) both count badges switch to a gray
            // background so they match the filtered images.
            prisednum_tv.setBackgroundResource(R.drawable.bg_like_gray_shape);
            replynum_tv.setBackgroundResource(R.drawable.bg_like_gray_shape);
        }
    }

    private void initView() {


    }

    /**
     * 初始化
     */
    @Override
    protected void initListener() {
        // dwonFlag true means the summary is collapsed. A tap then plays the rotate-up animation,
        // removes the line limit and clears the flag. The next tap rotates the arrow back, limits
        // the summary to two lines and sets the flag again.
        arrow_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view, VideoDetailActivity.class);
                if (dwonFlag) {
                    Animation animation = AnimationUtils.loadAnimation(VideoDetailActivity.this, R.anim.video_rotate_up);
                    // setFillAfter keeps the arrow in its rotated end position instead of snapping
                    // back when the animation ends.
                    animation.setFillAfter(true);
                    arrow_down.setAnimation(animation);
                    arrow_down.startAnimation(animation);
                    dwonFlag = false;
                    tv_summary.setMaxLines(Integer.MAX_VALUE);
                    // Setting str again after the line-limit change makes the text view lay out
                    // the summary with the new limit.
                    tv_summary.setText(str);


                } else {
                    Animation animation = AnimationUtils.loadAnimation(VideoDetailActivity.this, R.anim.video_rotate_down);
                    animation.setFillAfter(true);
                    arrow_down.setAnimation(animation);
                    arrow_down.startAnimation(animation);
                    dwonFlag = true;
                    tv_summary.setMaxLines(2);
                    tv_summary.setText(str);

                }
            }
        });

        // Both back icons go through onBackPressed rather than finish, so a full-screen player
        // leaves full screen first.
        iv_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, VideoDetailActivity.class);
                onBackPressed();
            }
        });
        iv_back_surface.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, VideoDetailActivity.class);
                onBackPressed();
            }
        });
    }

    @Override
    protected void initData() {
        // Reads the item id and share image before loadVideoDetail, which sends the id in its
        // request.
        id = getIntent().getStringExtra("id");
        image = getIntent().getStringExtra("image");
        loadVideoDetail();
    }

    /**
     * 网络变化时回调该方法。
     */
    @Override
    public void netChangeResult() {
        // Pauses only when all of these hold: the new network is not Wi‑Fi, auto-play on mobile is
        // off, the player's tag is this screen's TAG, and a video is playing. For example,
        // dropping from Wi‑Fi to mobile mid-play with automaticallPlay 0 shows the traffic notice
        // and pauses. On Wi‑Fi nothing happens.
        if (NetTools.getInstance().getNetworkState(this) != NetTools.WIFI && MyApplication.automaticallPlay == 0) {
            if (GSYVideoManager.instance().getPlayTag().equals("VideoDetailActivity")) {
                if (GSYVideoManager.instance().isPlaying()) {
                    // The flag tells the keep-play button to resume from the paused position
                    // instead of starting over.
                    newsInfo.isNetChange = true;
                    rl_traffic_tips.setVisibility(View.VISIBLE);
                    // INVISIBLE rather than GONE keeps the video area's space, so the traffic
                    // notice takes its place without the rest of the page shifting.
                    rl_video.setVisibility(View.INVISIBLE);
                    gsyVideoPlayer.clicktoPause();
                }
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onClick(View view) {
        CrashTrail.getInstance().onClickEventEnter(view, this);
        switch (view.getId()) {
            case R.id.reply_edittext:
                if (Commentable == 1) {
                    if (MyApplication.isLogin(this)) {
                        // Request code 6000 matches onActivityResult, which refreshes the comment
                        // list when the reply screen returns RESULT_OK. When isLogin returns
                        // false, this branch does nothing more here.
                        startActivityForResult(new Intent(this, ReplyPopActivity.class).putExtra("id", id), 6000);
                        overridePendingTransition(0, 0);
                    }
                } else {
                    ToastUtils.showToast(this, R.string.notopen);
                }
                break;
            case R.id.prisedbtn:
                if (canlike == 1) {
                    newsPrised();
                } else {
                    ToastUtils.showToast(this, R.string.notopen1);
                }
                break;
            // There is no break here, so the all-replies button falls through and opens the same
            // comment list as morereply_tv, under the same Commentable check.
            case R.id.allreply_btn:
                // 查看全部评论
            case R.id.morereply_tv:
                if (Commentable == 1) {
                    startActivity(new Intent(this, CommentListActivity.class).putExtra("id", id));
                } else {
                    ToastUtils.showToast(this, R.string.notopen);
                }

                break;
            case R.id.share_btn:
                if (newsInfo != null) {
                    // A new dialog is built on each tap from the current newsInfo. Its favourite
                    // state is copied across so the dialog reflects it, and its item taps are sent
                    // to onItemClickListener.
                    shareDialog = new ShareDialog(this, newsInfo.Title, newsInfo.Summary, newsInfo.Photo,
                            newsInfo.Href, false, false, true, newsInfo.DocFrom, newsInfo.Poster);
                    if (newsInfo != null)
                        shareDialog.IsFavourited = newsInfo.IsFavourited;
                    shareDialog.onItemClickListener = onItemClickListener;
                    shareDialog.image = image;
                    shareDialog.show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Closes the share dialog before acting. Of its items, only image_collect is handled here, and
     * it triggers favNews.
     */
    private OnClickListener onItemClickListener = new OnClickListener() {

        @Override
        public void onClick(View view) {
            CrashTrail.getInstance().onClickEventEnter(view, VideoDetailActivity.class);
            if (shareDialog != null)
                shareDialog.dismiss();
            switch (view.getId()) {
                case R.id.image_collect:
                    favNews();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 收藏新闻
     */
    private void favNews() {
        if (MyApplication.isLogin(this) && newsInfo != null) {
            // Sends the opposite of the current favourite state: 1 when IsFavourited is 0,
            // otherwise 0. On code 0, setResult reads the old value before the local flip. For
            // example, 0 gives result -1 (RESULT_OK), and IsFavourited becomes 1. The server
            // message is shown as a toast whether or not the call succeeded.
            NewsBiz.getInstance().favNews(this, id, newsInfo.IsFavourited == 0 ? 1 : 0, new OnHttpRequestListener<BaseBean>() {
                @Override
                public void onResult(int code, String message, BaseBean data) {
                    if (code == 0) {
                        setResult(newsInfo.IsFavourited == 0 ? -1 : 0);
                        if (newsInfo.IsFavourited == 0)
                            newsInfo.IsFavourited = 1;
                        else
                            newsInfo.IsFavourited = 0;
                    }
                    ToastUtils.showToast(VideoDetailActivity.this, message);
                }
            });
        }
    }

    /**
     * 新闻点赞
     */
    private void newsPrised() {
        if (MyApplication.isLogin(this) && newsInfo != null) {
            // Sends the current Liked value. The callback's num is the count to display. On
            // success, the toast text is chosen before Liked is flipped, so a previous value of 1
            // selects the cancel wording. The choice between the local string and the server
            // message depends on JsonUtils.checkStringIsNull(message).
            NewsBiz.getInstance().newsPrised(VideoDetailActivity.this, id, newsInfo.Liked, new NewsBiz.OnNewsPrisedListener() {
                @Override
                public void onNewsPrised(int code, String message, int liked, int num) {
                    if (code == 0) {
                        mGoodView.setImage(R.mipmap.addone);
                        mGoodView.show(prisednum_tv);
                        ToastUtils.showToast(VideoDetailActivity.this, !JsonUtils.checkStringIsNull(message) ? getString(newsInfo.Liked == 1 ? R.string.cancel_prised_ok : R.string.prised_ok)
                                : message);
                        prisednum_tv.setText(String.valueOf(num));
                        // Hides the like badge when the new count is 0, matching the rule used on
                        // load.
                        prisednum_tv.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
                        if (1 == newsInfo.Liked) {
                            newsInfo.Liked = 0;
                        } else {
                            newsInfo.Liked = 1;
                        }
                    } else {
                        ToastUtils.showToast(VideoDetailActivity.this, !JsonUtils.checkStringIsNull(message) ? getString(R.string.prised_no) : message);
                    }
                }
            });
        }
    }

    @Override
    protected void onPause() {
        // ActivityInfo calls are lifecycle tracing hooks. GSYVideoManager.onPause pauses the
        // shared player while the screen is in the background.
        ActivityInfo.pauseActivity(getClass().getName());
        super.onPause();
        GSYVideoManager.onPause();
    }

    @Override
    public void onResume() {
        ActivityInfo.resumeActivity("com.torvenia.ourjiangsu.activity.home.VideoDetailActivity",
                "com.torvenia.ourjiangsu.base.BaseCompatActivity");
        super.onResume();
        // Resumes the shared player paused in onPause.
        GSYVideoManager.onResume();
        ActivityInfo.endResumeTrace("com.torvenia.ourjiangsu.activity.home.VideoDetailActivity");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases every video held by the shared manager once the screen is gone.
        GSYVideoManager.releaseAllVideos();
    }

    /**
     * 页面详情加载
     */
    private void loadVideoDetail() {
        // Called from initData, from a related-video tap and for request code 5000. The callback
        // ignores code and message. When data is null nothing on screen changes, and the loading
        // overlay stays up.
        NewsBiz.getInstance().obtainWebDetail(this, id, 1, new OnHttpRequestListener<NewsListBean>() {
            @Override
            public void onResult(int code, String message, NewsListBean data) {
                if (data != null) {
                    // Replacing newsInfo switches every later handler (share, like, favourite,
                    // keep-play) to the newly loaded item.
                    newsInfo = data;
                    tv_title.setText(data.Title);

                    str = data.Summary;
                    tv_summary.setText(str);
                    // The summary block is hidden when the summary is empty. The arrow is shown
                    // only when the text view holds exactly the summary string.
                    if (!TextUtils.isEmpty(data.Summary)) {
                        rl_summary.setVisibility(View.VISIBLE);
                        if (str.equals(tv_summary.getText().toString())) {
                            arrow_down.setVisibility(View.VISIBLE);
                        } else {
                            arrow_down.setVisibility(View.GONE);
                        }
                    } else {
                        rl_summary.setVisibility(View.GONE);
                    }
                    // Must run after newsInfo is assigned, because setVideoInfo reads its Photo,
                    // VideoUrl and isNetChange.
                    setVideoInfo();
                    if (data.RelatedList != null && data.RelatedList.size() != 0) {
                        // Clears rows from a previous load so that reloading after a related-video
                        // tap does not append duplicates.
                        ll_relateVideo.removeAllViews();
                        //初始化推荐视频
                        addRelateVideo();
                        recommend.setVisibility(View.VISIBLE);
                    } else {
                        recommend.setVisibility(View.GONE);
                    }
                    Commentable = newsInfo.Commentable;
                    canlike = newsInfo.CanLike;
                    // A count badge appears only when its count is positive and the matching
                    // permission is 1. For example, CommentCount 5 with Commentable 0 stays
                    // hidden.
                    if (newsInfo.CommentCount > 0 && 1 == Commentable) {
                        replynum_tv.setVisibility(View.VISIBLE);
                        replynum_tv.setText(String.valueOf(newsInfo.CommentCount));
                    } else {
                        replynum_tv.setVisibility(View.GONE);
                    }
                    if (newsInfo.LikeCount > 0 && 1 == canlike) {
                        prisednum_tv.setVisibility(View.VISIBLE);
                        prisednum_tv.setText(String.valueOf(newsInfo.LikeCount));
                    } else {
                        prisednum_tv.setVisibility(View.GONE);
                    }
                    // The loading overlay is removed only here, after a response with data.
                    loading_view.setVisibility(View.GONE);
                    rl_loading.setVisibility(View.GONE);
                    // Runs after Commentable is assigned above, because refreshReply checks it
                    // first.
                    refreshReply();
                }
            }
        });
    }

    /**
     * 新闻评论列表刷新
     */
    private void refreshReply() {

        // When comments are not allowed, the comment header, divider and "more" link are hidden
        // and no request is sent.
        if (Commentable != 1) {
            replytv_topline.setVisibility(View.GONE);
            replytv.setVisibility(View.GONE);
            morereply_tv.setVisibility(View.GONE);
            return;
        }
        MeBiz.getInstance().obtainComment(this, id, null, 4, new OnHttpRequestListListener<CommentBean>() {
            @Override
            public void onResult(int code, String message, ArrayList<CommentBean> data) {
                if (data != null && !data.isEmpty()) {
                    final int size = data.size();
                    replytv_topline.setVisibility(View.VISIBLE);
                    replytv.setVisibility(View.VISIBLE);
                    // At most three rows are drawn. The "more" link shows only when more than
                    // three comments come back. For example, 4 comments give 3 rows plus the link,
                    // and 2 give 2 rows with no link.
                    morereply_tv.setVisibility(size > 3 ? View.VISIBLE : View.GONE);
                    TextView nicknameView;
                    TextView dateView;
                    LinearLayout dianzan_lay;
                    TextView dianzan_tv;
                    ImageView icon_dianzan;
                    ImageView headIcon;
                    TextView commentView;
                    TextView replyView;

                    // Clears earlier rows so that a refresh after posting a reply replaces the
                    // list instead of extending it.
                    reply_listview.removeAllViews();
                    for (int i = 0, max = (size > 3 ? 3 : size); i < max; i++) {
                        View view = View.inflate(VideoDetailActivity.this, R.layout.comment_list_group_item, null);
                        reply_listview.addView(view);
                        final CommentBean commentBean = data.get(i);
                        headIcon = view.findViewById(R.id.ic_head);
                        nicknameView = view.findViewById(R.id.nickname);
                        dateView = view.findViewById(R.id.date);
                        dianzan_lay = view.findViewById(R.id.ll_dianzan);
                        dianzan_tv = view.findViewById(R.id.dianzan);
                        icon_dianzan = view.findViewById(R.id.icon_dianzan);
                        commentView = view.findViewById(R.id.comment);
                        replyView = view.findViewById(R.id.to_comment);
                        // Final copies let the like listener capture this row's views, since the
                        // loop variables are reassigned on each pass.
                        final TextView dianzan = dianzan_tv;
                        final ImageView finalIcon_dianzan = icon_dianzan;
                        // Hides the divider under the last row drawn. For example, with max 3,
                        // rows 0 and 1 keep their line.
                        view.findViewById(R.id.line).setVisibility(i == max - 1 ? View.GONE : View.VISIBLE);
                        ImageLoader.getInstance().displayImage(commentBean.HeadUrl, headIcon,
                                BaseApplication.initDisplayImageOptions(VideoDetailActivity.this));
                        nicknameView.setText(commentBean.NickName);
                        dateView.setText(Timeutil.getTime(commentBean.CreateTime));
                        dianzan_tv.setText(commentBean.SupportCnt);
                        commentView.setText(commentBean.CommentContent);
                        icon_dianzan.setImageResource(commentBean.support ? R.mipmap.icon_like_on : R.mipmap.icon_like);

                        // setCompoundDrawables uses the drawable's bounds, so they are set from
                        // the minimum size before use.
                        Drawable drawable = getResources().getDrawable(R.mipmap.icon_comment);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

                        Drawable drawable1 = getResources().getDrawable(R.mipmap.open);
                        drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());

                        // A reply count of "0" shows only the comment icon and the reply label.
                        // Any other count shows the count with the open arrow on the right.
                        if (commentBean.ReplyCnt.equals("0")) {
                            replyView.setCompoundDrawables(drawable, null, null, null);
                        } else {
                            replyView.setCompoundDrawables(drawable, null, drawable1, null);
                        }
                        replyView.setText(commentBean.ReplyCnt.equals("0") ? getString(R.string.replay) : commentBean.ReplyCnt);
                        // Liking a comment requires a login. The row itself opens the full comment
                        // list for this item.
                        dianzan_lay.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CrashTrail.getInstance().onClickEventEnter(v, VideoDetailActivity.class);
                                if (MyApplication.isLogin(VideoDetailActivity.this)) {
                                    support(dianzan, finalIcon_dianzan, commentBean);
                                }
                            }
                        });
                        //评论列表
                        view.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                CrashTrail.getInstance().onClickEventEnter(view, VideoDetailActivity.class);
                                startActivity(new Intent(VideoDetailActivity.this, CommentListActivity.class)
                                        .putExtra("id", id));
                            }
                        });

                    }

                } else {
                    replytv_topline.setVisibility(View.GONE);
                    replytv.setVisibility(View.GONE);
                    morereply_tv.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 点赞
     */
    public void support(final TextView dianzan, final ImageView icon_dianzan, final CommentBean commentBean) {
        // Always shows the server message. On code 0 the comment is marked as supported and the
        // count string is parsed and incremented, for example "7" becomes "8". When the message
        // equals the already-supported string, only the icon and flag change. Any other failure
        // leaves the row unchanged.
        MeBiz.getInstance().obtainSupport(VideoDetailActivity.this, commentBean.ID, new OnHttpRequestListener<BaseBean>() {
            @Override
            public void onResult(int code, String message, BaseBean data) {
                Toast.makeText(VideoDetailActivity.this.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                if (code == 0) {
                    mGoodView.setImage(R.mipmap.addone);
                    mGoodView.show(dianzan);
                    icon_dianzan.setImageResource(R.mipmap.icon_like_on);
                    commentBean.support = true;
                    commentBean.SupportCnt = "" + (Integer.valueOf(commentBean.SupportCnt) + 1);
                    dianzan.setText(commentBean.SupportCnt);
                } else if (message.equals(VideoDetailActivity.this.getString(R.string.already_suprot))) {
                    icon_dianzan.setImageResource(R.mipmap.icon_like_on);
                    commentBean.support = true;
                }

            }
        });

    }


    /**
     * 相关视频、可能喜欢的视频列表
     */
    private void addRelateVideo() {
        // Shows at most five related items. The bound is the smaller of the list size and 5, so 8
        // related items give rows 0 to 4.
        for (int position = 0; position < (newsInfo.RelatedList.size() > 5 ? 5 : newsInfo.RelatedList.size()); position++) {
            final RelateBean bean = newsInfo.RelatedList.get(position);
            View view = LayoutInflater.from(this).inflate(R.layout.item_video_detail, null);
            LinearLayout item = (LinearLayout) view.findViewById(R.id.item);
            ImageView iv_image = (ImageView) view.findViewById(R.id.image);
            TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
            TextView tv_duration = (TextView) view.findViewById(R.id.tv_duration);
            LinearLayout ll_duration = (LinearLayout) view.findViewById(R.id.ll_duration);
            // A row whose Data is null is still added but left unfilled, and its click is ignored
            // below.
            if (bean.Data != null) {
                ImageLoader.getInstance().displayImage(bean.Data.Photo, iv_image,
                        MyApplication.initDisplayImageDefaultOptions(this, R.mipmap.default_news_normal));
                tv_content.setText(bean.Data.Title);
                // A duration of 0 hides the label. Any other value is formatted with
                // Utils.getTime.
                if (bean.Data.Duration != 0) {
                    tv_duration.setText(Utils.getTime(bean.Data.Duration));
                    tv_duration.setVisibility(View.VISIBLE);
                } else {
                    tv_duration.setVisibility(View.GONE);
                }


            }
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CrashTrail.getInstance().onClickEventEnter(view, VideoDetailActivity.class);
                    if (bean.Data == null) return;
                    // Reassigns the shared id and reloads in place. Title, player, related list
                    // and comments all switch to the tapped item without opening a new screen.
                    id = bean.Data.GlobalID;
                    loadVideoDetail();
                }
            });
            ll_relateVideo.addView(view);
        }

    }

    View coverView;
    ImageView cover_image;//展示图片
    GSYVideoOptionBuilder gsyVideoOptionBuilder;
    /**
     * Starts true, so the first arrow tap expands the summary.
     */
    private boolean dwonFlag = true;

    /**
     * Runs on every detail load. It loads the cover through Glide, rebuilds the player from the
     * shared builder, and attaches the full-screen, play and keep-play handlers again. It then
     * decides whether to start playing straight away.
     */
    private void setVideoInfo() {
        Glide.with(this).load(newsInfo.Photo).into(cover_image);
        url = newsInfo.VideoUrl;
        // setSetUpLazy defers player setup until playback starts. The tag ties this playback to
        // TAG for netChangeResult.
        gsyVideoOptionBuilder
                .setIsTouchWiget(false)
                .setThumbImageView(coverView)
                .setUrl(url)
                .setSetUpLazy(true)//预加载
                .setCacheWithPlay(true)
                .setRotateViewAuto(true)
                .setLockLand(true)
                .setPlayTag(TAG)
                .setShowFullAnimation(false)
                .setNeedLockFull(false)
                .setVideoAllCallBack(new GSYSampleCallBack() {
                    @Override
                    public void onPrepared(String url, Object... objects) {
                        super.onPrepared(url, objects);
                    }

                    @Override
                    public void onPlayError(String url, Object... objects) {
                        super.onPlayError(url, objects);
                        // The error toast depends on the network state: with no network it shows
                        // the no-connection text, otherwise a generic playback error. The player
                        // is released in both cases.
                        if (NetTools.getInstance().getNetworkState(VideoDetailActivity.this) == NetTools.NONE) {
                            ToastUtils.showToast(VideoDetailActivity.this, "无网络连接");
                        } else {
                            ToastUtils.showToast(VideoDetailActivity.this, "播放错误");
                        }
                        gsyVideoPlayer.getCurrentPlayer().release();
                    }

                    @Override
                    public void onQuitFullscreen(String url, Object... objects) {
                        super.onQuitFullscreen(url, objects);
                    }

                    @Override
                    public void onEnterFullscreen(String url, Object... objects) {
                        super.onEnterFullscreen(url, objects);
                        // Full screen is unmuted, and its title is taken from the first callback
                        // argument, cast to String.
                        GSYVideoManager.instance().setNeedMute(false);
                        gsyVideoPlayer.getCurrentPlayer().getTitleTextView().setText((String) objects[0]);
                    }

                    @Override
                    public void onAutoComplete(String url, Object... objects) {
                        super.onAutoComplete(url, objects);
                        // When a video finishes in full screen, the player first returns to the
                        // window, then the current player is released.
                        if (gsyVideoPlayer.getCurrentPlayer().isIfCurrentIsFullscreen()) {
                            gsyVideoPlayer.onBackFullscreen();
                        }
                        gsyVideoPlayer.getCurrentPlayer().release();
                    }
                }).build(gsyVideoPlayer);

        //标题栏
        gsyVideoPlayer.getTitleTextView().setVisibility(View.GONE);
        //返回键
        gsyVideoPlayer.getBackButton().setVisibility(View.GONE);
        //全屏
        gsyVideoPlayer.getFullscreenButton().setOnClickListener(new OnClickListener() {
                                                                    @Override
                                                                    public void onClick(View view) {
                                                                        CrashTrail.getInstance().onClickEventEnter(view, VideoDetailActivity.class);
                                                                        resolveFullBtn(gsyVideoPlayer);
                                                                    }
                                                                }
        );
        play_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view, VideoDetailActivity.class);
                // On mobile data with auto-play off, the tap shows the traffic notice instead of
                // playing. On Wi‑Fi, with no network, or with the flag set to 1, it calls
                // startPlayLogic.
                if (NetTools.getInstance().getNetworkState(VideoDetailActivity.this) == NetTools.MOBILE
                        && MyApplication.automaticallPlay == 0) {
                    rl_traffic_tips.setVisibility(View.VISIBLE);
                    rl_video.setVisibility(View.INVISIBLE);
                } else {
                    gsyVideoPlayer.startPlayLogic();
                }
            }
        });
        // Auto-start rule: Wi‑Fi always plays, mobile plays only when automaticallPlay is 1, and
        // every other case waits for play_btn.
        if (NetTools.getInstance().getNetworkState(VideoDetailActivity.this) == NetTools.WIFI) {
            gsyVideoPlayer.startPlayLogic();
        } else if (NetTools.getInstance().getNetworkState(VideoDetailActivity.this) == NetTools.MOBILE
                && MyApplication.automaticallPlay == 1) {
            gsyVideoPlayer.startPlayLogic();
        }

        tv_keep_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, VideoDetailActivity.class);
                // Sets the app-wide flag to 1, so later loads and play taps on mobile start
                // without the notice, and netChangeResult stops pausing.
                MyApplication.automaticallPlay = 1;
                rl_traffic_tips.setVisibility(View.GONE);
                rl_video.setVisibility(View.VISIBLE);
                // After a pause caused by a network change, the video resumes where it stopped and
                // the flag is cleared. Otherwise playback starts from the beginning.
                if (newsInfo.isNetChange) {
                    gsyVideoPlayer.clicktoResume();
                    newsInfo.isNetChange = false;
                } else {
                    gsyVideoPlayer.startPlayLogic();
                }
            }
        });
    }

    private void resolveFullBtn(MyStandardGSYVideoPlayer standardGSYVideoPlayer) {
        // Opens the current player in window full screen on behalf of this activity.
        standardGSYVideoPlayer.startWindowFullscreen(this, true, true);
    }

    /**
     * GSYVideoManager.backFromWindowFull returns true when it has just left full screen. The
     * method then returns, so the first back press only restores the normal view.
     */
    @Override
    public void onBackPressed() {
        //先返回正常状态
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored, and the super call is reached only for OK
        // results. 5000 reloads the whole detail, and 6000 (from the reply screen) refreshes only
        // the comments.
        if (RESULT_OK != resultCode)
            return;
        switch (requestCode) {
            case 5000:
                loadVideoDetail();
                break;
            case 6000:
                refreshReply();
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void finish() {
        super.finish();
        // The tracing hook is recorded after super.finish.
        ActivityInfo.finishActivity(getClass().getName());
    }

    @Override
    public int getContentView() {
        // Layout the base class inflates for this screen.
        return R.layout.activity_video_detail;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing calls bracket super.onCreate so the recorded span covers it.
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    @Override
    public void onStart() {
        // Start tracing uses the simple class name, while the create, pause and finish hooks use
        // the full name.
        ActivityInfo.onStartTrace(getClass().getSimpleName());
        super.onStart();
        ActivityInfo.endStartTrace(getClass().getSimpleName());
    }

    @Override
    public void onStop() {
        super.onStop();
        // Tracing hook recorded after the platform's stop handling.
        ActivityInfo.stopActivity();
    }
}
