/*
 * Binds a NewsListBean as an inline video row played by a MyStandardGSYVideoPlayer. The
 * constructor finds the row views, inflates a separate cover layout holding the thumbnail, a
 * hidden duration label and a play button, and creates a single GSYVideoOptionBuilder that is
 * reused. Each refreshUi sizes the video area from the screen width, loads the cover, fills the
 * title, source and footer, and then rebuilds the player's options for this item's URL and list
 * position. The play button starts playback in place, the full-screen button goes straight to full
 * screen, and tapping the bottom bar passes the item to BannerRedirectUtils.recirect.
 */
package com.torvenia.ourjiangsu.adapter.holder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.devlib.application.BaseApplication;
import com.android.devlib.model.BaseBean;
import com.android.devlib.util.NetTools;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.application.MyApplication;
import com.torvenia.ourjiangsu.base.BaseViewHolder;
import com.torvenia.ourjiangsu.model.NewsListBean;
import com.torvenia.ourjiangsu.util.BannerRedirectUtils;
import com.torvenia.ourjiangsu.util.DisplayUtil;
import com.torvenia.ourjiangsu.views.ItemColorFilterImageView;
import com.torvenia.ourjiangsu.views.MyStandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;

public class VideoHolder extends BaseViewHolder {

    public static final String TAG = "VideoHolder";
    MyStandardGSYVideoPlayer gsyVideoPlayer;
    TextView tv_title;
    TextView tv_source;
    TextView tv_foot;
    View coverView;
    ItemColorFilterImageView cover_image;
    TextView tv_duration;
    private RelativeLayout rl_bottom;
    private ImageView play_btn;
    private RelativeLayout ll_video;
    /**
     * Reused across binds: each refreshUi overwrites its settings and applies them to the player
     * with build.
     */
    GSYVideoOptionBuilder gsyVideoOptionBuilder;

    public VideoHolder(Context context,View itemView) {
        super(context, itemView);

        gsyVideoPlayer = (MyStandardGSYVideoPlayer)getView(itemView,R.id.video_item_player);

        ll_video = (RelativeLayout)getView(itemView,R.id.ll_video);
        rl_bottom = (RelativeLayout)getView(itemView,R.id.rl_bottom);
        tv_title= (TextView)getView(itemView,R.id.tv_title);
        tv_source = (TextView)getView(itemView,R.id.tv_source);
        tv_foot = (TextView)getView(itemView,R.id.tv_foot);

        // Inflated without a parent and never added to the item layout here. The player receives
        // it as its thumbnail view through setThumbImageView, and it is created once per holder.
        coverView= LayoutInflater. from(context).inflate(R.layout.cover_image,null);

        cover_image = (ItemColorFilterImageView)getView(coverView,R.id.cover_image);
        tv_duration = (TextView)getView(coverView,R.id.tv_duration);
        // Hidden at creation, and this class never shows it again.
        tv_duration.setVisibility(View.GONE);
        play_btn = (ImageView) getView(coverView, R.id.play_btn);

        gsyVideoOptionBuilder = new GSYVideoOptionBuilder();

    }

    @Override
    public void refreshUi(final int position, BaseBean model) {
        // Final so that the player callback and click listeners created below capture this bind's
        // item.
        final NewsListBean bean= (NewsListBean) model;

        String url=bean.VideoUrl;


        int padding= DisplayUtil.dp2px(context,15);
        // Copies the video container's current params and adds 15dp horizontal margins, which the
        // RelativeLayout params built from them keep.
        ViewGroup.MarginLayoutParams margin=new ViewGroup.MarginLayoutParams(ll_video.getLayoutParams());
        margin.setMargins(padding,0,padding,0);

        int width= BaseApplication.width;
        // Applies a 690:390 ratio to the padded width. For example, a width of 1080 with 45px
        // padding gives 990*390/690 = 559 after integer division.
        int height=((width-padding*2)*390/690);//并播放器高度

        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(margin);
        // The width is the full screen width, while the height comes from the padded width.
        params.width=width;
        params.height=height;
        ll_video.setLayoutParams(params);


        cover_image.setCornerRadius(DisplayUtil.dp2px(context,8));
        // Shows default_home_video_big on the cover while the photo loads or when it fails to
        // load.
        imageLoader.displayImage(bean.Photo,cover_image, MyApplication.initDisplayImageDefaultOptions(context, R.mipmap.default_home_video_big));


        if(!TextUtils.isEmpty(bean.Footer)){
            tv_foot.setText(bean.Footer);
            tv_foot.setVisibility(View.VISIBLE);
        }else{
            tv_foot.setVisibility(View.GONE);
        }

        tv_title.setText(bean.Title);


        // Reset so that a line hidden for an earlier item appears again. When both parts are
        // present the line reads "Channel  | Source", when only one is present it shows that one
        // alone, and when neither is present the line is hidden.
        tv_source.setVisibility(View.VISIBLE);
        if(!TextUtils.isEmpty(bean.BelongChannel) &&! TextUtils.isEmpty(bean.DocFrom)){
            tv_source.setText(bean.BelongChannel+"  | "+bean.DocFrom);
        }else if(TextUtils.isEmpty(bean.BelongChannel) && !TextUtils.isEmpty(bean.DocFrom)){
            tv_source.setText(bean.DocFrom);
        }else if(!TextUtils.isEmpty(bean.BelongChannel) && TextUtils.isEmpty(bean.DocFrom)){
            tv_source.setText(bean.BelongChannel);

        }else {
            tv_source.setVisibility(View.GONE);
        }


        // Touch gestures are off for the inline player, lazy setup postpones preparing the URL
        // until playback is requested, and playback caches the stream. The play tag "VideoHolder"
        // together with the row position lets the shared video manager tell which row is playing.
        gsyVideoOptionBuilder.setIsTouchWiget(false)
                .setThumbImageView(coverView)
                .setUrl(url)
                .setSetUpLazy(true)
                .setVideoTitle(bean.Title)
                .setCacheWithPlay(true)
                .setRotateViewAuto(true)
                .setLockLand(true)
                .setPlayTag("VideoHolder")
                .setShowFullAnimation(false)
                .setNeedLockFull(false)
                .setPlayPosition(position)//列表传position
                .setVideoAllCallBack(new GSYSampleCallBack(){

                    @Override
                    public void onPrepared(String url, Object... objects) {
                        super.onPrepared(url, objects);


                    }

                    @Override
                    public void onQuitFullscreen(String url, Object... objects) {
                        super.onQuitFullscreen(url, objects);

                    }

                    @Override
                    public void onEnterFullscreen(String url, Object... objects) {
                        super.onEnterFullscreen(url, objects);
                        // Entering full screen unmutes the shared GSYVideoManager and puts the
                        // first callback argument, cast to String, into the full-screen player's
                        // title view.
                        GSYVideoManager.instance().setNeedMute(false);
                        gsyVideoPlayer.getCurrentPlayer().getTitleTextView().setText((String)objects[0]);

                    }

                    @Override
                    public void onAutoComplete(String url, Object... objects) {
                        super.onAutoComplete(url, objects);
                        // When playback ends, the player first leaves full screen if needed and
                        // then releases the current player.
                        if(gsyVideoPlayer.getCurrentPlayer().isIfCurrentIsFullscreen()){
                            gsyVideoPlayer.onBackFullscreen();}
                        gsyVideoPlayer.getCurrentPlayer().release();
                    }
                }).build(gsyVideoPlayer);


        //隐藏标题
        gsyVideoPlayer.getTitleTextView().setVisibility(View.GONE);

        //隐藏返回键
        gsyVideoPlayer.getBackButton().setVisibility(View.GONE);
        // Each bind replaces any listener already on this button, logs the click and then goes
        // straight to full screen.
        gsyVideoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, VideoHolder.class);
                //直接横屏
                resolveFullBtn(gsyVideoPlayer);
            }
        });

        play_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, VideoHolder.class);
                // Starts playback with the options built above for this row.
                gsyVideoPlayer.startPlayLogic();
            }
        });

        // A tap on the bottom bar logs the click and passes this bind's bean to
        // BannerRedirectUtils.recirect instead of playing the video inline.
        rl_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, VideoHolder.class);

                if(bean!=null) {
                   BannerRedirectUtils.recirect(context,bean);
                }

            }
        });



    }


    /**
     * Opens window full screen on the given player with both flags true, without first checking
     * its state.
     */
    private void resolveFullBtn(final MyStandardGSYVideoPlayer standardGSYVideoPlayer) {

            //直接横屏
            standardGSYVideoPlayer.startWindowFullscreen(context, true, true);

    }


    private void checkNet(String url){
        if(NetTools.getInstance().getNetworkState(context)==NetTools.MOBILE){

            AlertDialog.Builder builder=new AlertDialog.Builder(context);
            builder.setTitle(R.string.prompt).setMessage(R.string.mobile_net)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setCancelable(true);

            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            }).setNegativeButton(R.string.cancel,null)
                    .show();
            return;
        }
    }
}
