/*
 * Binds one video item from a NewsListBean into a list row: it shows the cover, duration and
 * title, sets up the shared GSY player lazily for the item's URL and row position, and wires the
 * row's click handlers. The traffic tip (rl_traffic_tips) and the player's visibility depend on
 * the item flags isNetChange and isHidePlayer and on the static MyApplication.automaticallPlay,
 * which the keep-play button sets to 1. Surface hiding and activity jumps go to whichever
 * HideSurfaceListener is non-null, and the VodFragmentVideoAdapter one is checked first. Choosing
 * collect in the share dialog leads to favNews, which flips IsFavourited only after the server
 * reports success.
 */
package com.torvenia.ourjiangsu.adapter.holder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.devlib.application.BaseApplication;
import com.android.devlib.listener.OnHttpRequestListener;
import com.android.devlib.model.BaseBean;
import com.android.devlib.util.NetTools;
import com.android.devlib.util.ToastUtils;
import com.android.devlib.util.Utils;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.activity.comment.model.NewsBiz;
import com.torvenia.ourjiangsu.activity.home.CommentListActivity;
import com.torvenia.ourjiangsu.adapter.NewsAdapter;
import com.torvenia.ourjiangsu.adapter.VodFragmentVideoAdapter;
import com.torvenia.ourjiangsu.application.MyApplication;
import com.torvenia.ourjiangsu.base.BaseViewHolder;
import com.torvenia.ourjiangsu.model.NewsListBean;
import com.torvenia.ourjiangsu.util.BannerRedirectUtils;
import com.torvenia.ourjiangsu.views.MyStandardGSYVideoPlayer;
import com.torvenia.ourjiangsu.views.share.ShareDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;

public class VodVideoHolder extends BaseViewHolder {

    /**
     * Passed to setPlayTag together with the row position, so the player manager can tell which
     * list and row owns the current playback.
     */
    public static final String TAG = "VodVideoHolder";

    MyStandardGSYVideoPlayer gsyVideoPlayer;

    GSYVideoOptionBuilder gsyVideoOptionBuilder;

    /**
     * coverView is inflated once per holder and reused as the player's thumbnail on every bind.
     */
    private View item, videoinfo_layout, coverView, pauseCoverView, rl_traffic_tips;
    private ImageView cover_image, iv_comment, iv_more, play_btn;
    private TextView tv_duration, tv_video_name, tv_keep_play;
    private NewsListBean newsInfo;

    private ShareDialog shareDialog;

    /**
     * The adapter passes one or both of these listeners; each callback site checks this one first
     * and uses surfaceListener only when this one is null.
     */
    private VodFragmentVideoAdapter.HideSurfaceListener hideSurfaceListener;

    private NewsAdapter.HideSurfaceListener surfaceListener;

    public VodVideoHolder(Context context, View convertView, VodFragmentVideoAdapter.HideSurfaceListener hideSurfaceListener, NewsAdapter.HideSurfaceListener surfaceListener) {
        super(context, convertView);
        this.hideSurfaceListener = hideSurfaceListener;
        this.surfaceListener = surfaceListener;
        gsyVideoPlayer = (MyStandardGSYVideoPlayer) getView(convertView, R.id.video_item_player);

        item = getView(convertView, R.id.item);
        videoinfo_layout = getView(convertView, R.id.videoinfo_layout);
        tv_video_name = (TextView) getView(convertView, R.id.tv_video_name);
        iv_comment = (ImageView) getView(convertView, R.id.iv_comment);
        iv_more = (ImageView) getView(convertView, R.id.iv_more);

        ViewGroup.LayoutParams layoutParams = item.getLayoutParams();
        // The row keeps a 750:420 aspect ratio of the screen width, multiplied before dividing so
        // integer division loses less; for a width of 1080, 1080 * 420 / 750 = 604.
        layoutParams.height = BaseApplication.width * 420 / 750;
        item.setLayoutParams(layoutParams);

        // Inflated with a null parent, so the view is detached and can be handed to the player as
        // its thumbnail.
        coverView = LayoutInflater.from(context).inflate(R.layout.cover_image, null);
        cover_image = (ImageView) getView(coverView, R.id.cover_image);
        tv_duration = (TextView) getView(coverView, R.id.tv_duration);

        play_btn = (ImageView) getView(coverView, R.id.play_btn);

        pauseCoverView = LayoutInflater.from(context).inflate(R.layout.layout_net_change, null);

        // These two views come from the row layout, not from the cover, so they stay in place when
        // the cover moves between players.
        tv_keep_play = (TextView) getView(convertView, R.id.tv_keep_play);
        rl_traffic_tips = getView(convertView, R.id.rl_traffic_tips);

        // One builder per holder; refreshUi overwrites its settings and builds it again on every
        // bind.
        gsyVideoOptionBuilder = new GSYVideoOptionBuilder();
    }

    @Override
    public void refreshUi(final int position, BaseBean news) {
        newsInfo = (NewsListBean) news;
        final int dur = newsInfo.Duration;
        // A duration of 0 is treated as unknown, and the label is hidden.
        if (dur != 0) {
            tv_duration.setText(Utils.getTime(dur));
            tv_duration.setVisibility(View.VISIBLE);
        } else {
            tv_duration.setVisibility(View.GONE);
        }
        ImageLoader.getInstance().displayImage(newsInfo.Photo, cover_image, MyApplication.initDisplayImageDefaultOptions(context, R.mipmap.default_home_video_big));

        //避免出现同一个视频缓存在两个窗体上
        if (coverView.getParent() != null) {
            // A recycled holder may still have the cover attached to the thumbnail container of
            // the last bind; Android refuses to add a view that already has a parent, so it is
            // detached first.
            ViewGroup viewGroup = (ViewGroup) (coverView.getParent());
            viewGroup.removeView(coverView);
        }

        //增加封面
        final String url = newsInfo.VideoUrl;
        final String title = newsInfo.Title;
        tv_video_name.setText(newsInfo.Title);

        // There are three states. After a network change the tip is shown and the player is
        // paused, so keep-play can resume it. With isHidePlayer the tip is shown without pausing.
        // Otherwise the player is visible and the tip is gone.
        if (newsInfo.isNetChange) {
            rl_traffic_tips.setVisibility(View.VISIBLE);
            gsyVideoPlayer.setVisibility(View.INVISIBLE);
            gsyVideoPlayer.clicktoPause();
        } else if (newsInfo.isHidePlayer) {
            gsyVideoPlayer.setVisibility(View.INVISIBLE);
            rl_traffic_tips.setVisibility(View.VISIBLE);
        } else {
            gsyVideoPlayer.setVisibility(View.VISIBLE);
            rl_traffic_tips.setVisibility(View.GONE);
        }
        gsyVideoPlayer.setIsShowTop(false);
        // setSetUpLazy defers loading the URL until playback starts, which keeps binding cheap
        // while scrolling; setPlayPosition and setPlayTag pair this player with its row.
        gsyVideoOptionBuilder
                .setIsTouchWiget(false)
                .setThumbImageView(coverView)
                .setUrl(url)
                .setSetUpLazy(true)
                .setVideoTitle(title)
                .setCacheWithPlay(true)
                .setRotateViewAuto(true)
                .setLockLand(true)
                .setPlayTag(TAG)
                .setShowFullAnimation(false)
                .setNeedLockFull(false)
                .setPlayPosition(position)
                .setVideoAllCallBack(new GSYSampleCallBack() {
                    @Override
                    public void onPrepared(String url, Object... objects) {
                        super.onPrepared(url, objects);

                    }

                    @Override
                    public void onPlayError(String url, Object... objects) {
                        super.onPlayError(url, objects);
                        // The error toast tells no network apart from other failures, and then the
                        // player is released so the row returns to its cover.
                        if (NetTools.getInstance().getNetworkState(context) == NetTools.NONE) {
                            ToastUtils.showToast(context, "无网络连接");
                        } else {
                            ToastUtils.showToast(context, "播放错误");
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
                        GSYVideoManager.instance().setNeedMute(false);//全屏时取消静音
                        // Assumes the callback passes the title as a String in objects[0].
                        gsyVideoPlayer.getCurrentPlayer().getTitleTextView().setText((String) objects[0]);
                    }

                    @Override
                    public void onAutoComplete(String url, Object... objects) {
                        super.onAutoComplete(url, objects);
                        // When playback ends in fullscreen, fullscreen is left first so the
                        // release below acts on the list player.
                        if (gsyVideoPlayer.getCurrentPlayer().isIfCurrentIsFullscreen()) {
                            //退出全屏,并且停止视频
                            gsyVideoPlayer.onBackFullscreen();
                        }
                        gsyVideoPlayer.getCurrentPlayer().release();
                    }
                }).build(gsyVideoPlayer);

        // Done after build so the settings applied by build cannot show these views again.
        gsyVideoPlayer.getTitleTextView().setVisibility(View.GONE);//隐藏title
        gsyVideoPlayer.getBackButton().setVisibility(View.GONE);//隐藏返回键

        gsyVideoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view, VodVideoHolder.class);
                //直接横屏
                resolveFullBtn(gsyVideoPlayer);
            }
        });

        play_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view, VodVideoHolder.class);
                // On mobile data, until the user has agreed to keep playing (automaticallPlay
                // still 0), playback is blocked: the tip is shown and the listener is told which
                // position to hide. On any other network, or after consent, playback starts
                // directly.
                if (NetTools.getInstance().getNetworkState(context) == NetTools.MOBILE && MyApplication.automaticallPlay == 0) {
                    rl_traffic_tips.setVisibility(View.VISIBLE);
                    gsyVideoPlayer.setVisibility(View.INVISIBLE);
                    newsInfo.isHidePlayer = false;
                    if (hideSurfaceListener != null) {
                        hideSurfaceListener.hideSurface(position);
                    } else if (surfaceListener != null) {
                        surfaceListener.hideSurface(position);
                    }
                } else {
                    gsyVideoPlayer.startPlayLogic();
                    rl_traffic_tips.setVisibility(View.GONE);
                }
            }
        });

        tv_keep_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, VodVideoHolder.class);
                // automaticallPlay is static, so this consent also covers every other row for the
                // rest of the process, and later play taps on mobile data skip the tip.
                MyApplication.automaticallPlay = 1;
                rl_traffic_tips.setVisibility(View.GONE);
                gsyVideoPlayer.setVisibility(View.VISIBLE);
                // isNetChange means refreshUi paused a running video, so it is resumed rather than
                // restarted. The flag is cleared so the next bind does not pause it again.
                if (newsInfo.isNetChange) {
                    gsyVideoPlayer.clicktoResume();
                    newsInfo.isNetChange = false;
                } else {
                    gsyVideoPlayer.startPlayLogic();
                }
            }
        });

        tv_video_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view, VodVideoHolder.class);
                // The redirect comes first, then the listener is told that an activity jump
                // happened.
                BannerRedirectUtils.recirect(context, newsInfo);
                if (hideSurfaceListener != null) {
                    hideSurfaceListener.jumpActivity();
                } else if (surfaceListener != null) {
                    surfaceListener.jumpActivity();
                }
            }
        });

        iv_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, VodVideoHolder.class);
                // Only Commentable == 1 opens the comment list, which receives the item's GlobalID
                // under the key "id"; any other value shows a "not open" toast.
                if (newsInfo.Commentable == 1) {
                    context.startActivity(new Intent(context, CommentListActivity.class).putExtra("id", newsInfo.GlobalID));
                } else {
                    ToastUtils.showToast(context, R.string.notopen);
                }
            }
        });
        iv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, VodVideoHolder.class);
                // A new dialog is built on every tap and stored in the field, so
                // onItemClickListener can dismiss the one currently showing.
                shareDialog = new ShareDialog(context, newsInfo.Title, newsInfo.Summary, "http://www.newsapp.example/app/sharepic.jpg", newsInfo.Href, false, false, true, newsInfo.DocFrom, newsInfo.Poster);
                if (newsInfo != null) {
                    shareDialog.IsFavourited = newsInfo.IsFavourited;
                }
                shareDialog.image = newsInfo.Photo;
                shareDialog.onItemClickListener = onItemClickListener;
                shareDialog.show();
            }
        });
    }

    /**
     * Every dialog item click dismisses the dialog first; only the collect item (image_collect)
     * triggers an action afterwards.
     */
    private View.OnClickListener onItemClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            CrashTrail.getInstance().onClickEventEnter(v, VodVideoHolder.class);
            if (shareDialog != null) {
                shareDialog.dismiss();
            }
            switch (v.getId()) {
                case R.id.image_collect:
                    favNews();
                    break;
            }
        }
    };

    /**
     * 视频收藏
     */
    private void favNews() {
        // Both the login check and setResult cast context to an Activity, so this holder must be
        // created with an Activity context. The request asks for the opposite of the current
        // state: 1 when IsFavourited is 0, otherwise 0.
        if (MyApplication.isLogin((Activity) context) && newsInfo != null) {
            NewsBiz.getInstance().favNews(context, newsInfo.GlobalID, newsInfo.IsFavourited == 0 ? 1 : 0, new OnHttpRequestListener<BaseBean>() {
                @Override
                public void onResult(int responseCode, String message, BaseBean response) {
                    // The local flag changes only when responseCode is 0, so a failed request
                    // leaves the UI state untouched; the server message is shown in either case.
                    if (responseCode == 0) {
                        ((Activity) context).setResult(newsInfo.IsFavourited == 0 ? Activity.RESULT_OK : 0);
                        if (newsInfo.IsFavourited == 0) {
                            newsInfo.IsFavourited = 1;
                        } else {
                            newsInfo.IsFavourited = 0;
                        }
                    }
                    ToastUtils.showToast(context, message);
                }
            });
        }
    }

    private void resolveFullBtn(final MyStandardGSYVideoPlayer standardGSYVideoPlayer) {

        // The two true flags ask the player to hide the action bar and status bar while
        // fullscreen.
        standardGSYVideoPlayer.startWindowFullscreen(context, true, true);
    }
}
