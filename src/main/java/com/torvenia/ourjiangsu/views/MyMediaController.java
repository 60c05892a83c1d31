/*
 * Wraps a VideoView with a play/pause button, a seek bar and elapsed and total time labels, and
 * keeps them in step with playback. The VideoView is supplied through setSurface_view, which must
 * be called before play, start, pause or the button is used, since those dereference it. While
 * playing, a Handler reruns setProgress once a second; each path that starts playback removes
 * pending runs before posting so only one loop is active, and pause(), stop(), resetPlayer() and
 * completion remove it. The isCompletion flag decides whether the button reloads the URL or
 * resumes a paused video.
 */
package com.torvenia.ourjiangsu.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.torvenia.ourjiangsu.R;

import java.util.Locale;

/**
 * 播放视频控制面板
 */
@SuppressLint("NewApi")
public class MyMediaController extends LinearLayout {

    // 视频播放地址
    private String playUrl;

    private Context context;

    public OnScreenChangeListener screenChangeListener;

    /**
     * True before the first play and after completion, stop or reset, so the play button must load
     * playUrl again; false while a video is loaded, playing or paused.
     */
    private boolean isCompletion;

    private ImageView play_btn;

    // 视频播放控件
    private VideoView surface_view;

    public OnCompleteListener completeListener;

    public OnStartListener startListener;

    /**
     * Last known duration in milliseconds; seek-bar drags convert progress to a time with it, so
     * it stays 0 until setProgress or the handler fills it.
     */
    long mDuration;
    public OnPlayListener playListener;

    public View progressbar, progress_layout, fullscreen_tv, loading;

    /**
     * 当前播放位置
     */
    public int currentposition;

    public static boolean fullScreen;

    /**
     * Item position from play(View, int, String, boolean); resetPlayer sets it back to -1.
     */
    int position = -1;

    private TextView totaltime_tv, nowtime_tv;

    private SeekBar mediacontroller_seekbar;

    boolean isShowFullScreen;

    int statusBarHeight;
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // A message with what 0 fills in the duration only while it is still unknown.
            if (msg.what == 0 && mDuration == 0L) {
                mDuration = surface_view.getDuration();
            }

            super.handleMessage(msg);
        }

    };

    /**
     * Formats milliseconds as mm:ss, or hh:mm:ss once an hour is reached; 3725000 ms is 3725 s,
     * shown as 01:02:05, and 65000 ms as 01:05.
     */
    private static String generateTime(long time) {
        int totalSeconds = (int) (time / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes,
                    seconds).toString();
        } else {
            return String.format(Locale.US, "%02d:%02d", minutes, seconds)
                    .toString();
        }
    }

    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            setProgress();
            // Reschedules itself each second until a caller removes it from the handler.
            handler.postDelayed(runnable, 1000);
        }
    };

    public MyMediaController(Context context) {
        super(context);
        init(context);
    }

    public MyMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * UI初始化，界面控件
     *
     * @param context
     */
    public void init(Context context) {

        isCompletion = true;

        // The context must be an Activity, since its window is read here for the top of the
        // visible frame.
        Rect frame = new Rect();
        ((Activity) context).getWindow().getDecorView()
                .getWindowVisibleDisplayFrame(frame);
        statusBarHeight = frame.top;
        // fullScreen is static, so each new controller resets it for all instances.
        fullScreen = false;
        this.context = context;
        View rootView = LayoutInflater.from(context).inflate(R.layout.mycontraller_layout, null);
        this.addView(rootView, new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // 视频缓冲Bar
        progressbar = rootView.findViewById(R.id.progressbar);

        progress_layout = rootView.findViewById(R.id.progress_layout);

        loading = rootView.findViewById(R.id.loading);
        loading.setVisibility(View.GONE);
        // 全屏显示按钮
        fullscreen_tv = rootView.findViewById(R.id.fullscreen_tv);

        // 视频Seekbar
        mediacontroller_seekbar = (SeekBar) rootView
                .findViewById(R.id.mediacontroller_seekbar);

        // 当前时间textview
        nowtime_tv = (TextView) rootView.findViewById(R.id.nowtime_tv);

        // 视频总时间textview
        totaltime_tv = (TextView) rootView.findViewById(R.id.totaltime_tv);

        mediacontroller_seekbar
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onStopTrackingTouch(SeekBar bar) {
                        mDragging = false;
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar bar) {
                        // mDragging stops setProgress from moving the thumb while the user drags
                        // it.
                        mDragging = true;
                    }

                    @Override
                    public void onProgressChanged(SeekBar bar, int progress,
                                                  boolean fromuser) {
                        if (!fromuser)
                            // We're not interested in programmatically generated
                            // changes to
                            // the progress bar's position.
                            return;

                        // Progress is read as thousandths of the duration, matching setProgress;
                        // progress 250 of a 200000 ms video is 50000 ms, shown as 00:50.
                        long newposition = (mDuration * progress) / 1000;
                        String time = generateTime(newposition);
                        // mInstantSeeking is never changed from true in this class, so each user
                        // move seeks at once instead of waiting for the drag to end.
                        if (mInstantSeeking)
                            surface_view.seekTo((int) newposition);
                        if (nowtime_tv != null)
                            nowtime_tv.setText(time);
                    }
                });

        // 播放按钮
        play_btn = (ImageView) rootView.findViewById(R.id.play_btn);
        play_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, MyMediaController.class);
                // This pause keeps the one-second progress loop posted; pause() removes it.
                if (surface_view.isPlaying()) {
                    // 显示播放
                    surface_view.pause();
                    changePlayImage(true);
                } else {
                    // 显示Pause

                    // 如果之前的状态是完成，则直接play即可
                    if (isCompletion) {
                        // While isCompletion is true the VideoView holds no started video, so the
                        // stored URL is loaded again rather than resumed.
                        play(playUrl);
                    } else {
                        // 暂停恢复
                        surface_view.start();
                        changePlayImage(false);
                        // Removing first keeps a single progress loop if one is still posted.
                        handler.removeCallbacks(runnable);
                        handler.post(runnable);
                    }
                }
            }
        });

    }

    public void showController(boolean isshow) {
        progress_layout.setVisibility(isshow ? View.VISIBLE : View.GONE);
    }

    /**
     * 改变play按钮图片状态；true显示播放图标，false显示暂停图标
     */
    private void changePlayImage(boolean isPlay) {
        play_btn.setBackgroundResource(isPlay ? R.mipmap.play_xh
                : R.mipmap.btn_pause);
    }

    /**
     * 设置播放器
     *
     * @param surface_view
     * @param isShowFullScreen
     */
    public void setSurface_view(final VideoView surface_view,
                                boolean isShowFullScreen) {
        this.surface_view = surface_view;
        this.isShowFullScreen = isShowFullScreen;
        fullscreen_tv.setVisibility(View.GONE);

        surface_view.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mediaplayer) {

                // Order matters: polling stops before the labels are set, so setProgress cannot
                // overwrite the final time, and the listener runs only after the player is rewound
                // and stopped.
                isCompletion = true;
                handler.removeCallbacks(runnable);

                if (nowtime_tv != null && mDuration > 0) {
                    nowtime_tv.setText(generateTime(mDuration));
                }
                progressbar.setVisibility(View.GONE);

                changePlayImage(true);

                surface_view.seekTo(0);

                // 停止播放
                surface_view.stopPlayback();

                if (completeListener != null)
                    completeListener.onCompletion();
            }
        });

        surface_view.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {

                return false;
            }
        });

        // The buffering indicator shown by play() is hidden once the player is prepared, and
        // startListener is told then.
        surface_view.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {

                progressbar.setVisibility(View.GONE);
                if (startListener != null)
                    startListener.onStart();

            }
        });

    }

    /**
     * 重置播放器状态
     */
    public void resetPlayer() {
        // Stops polling and playback and returns to the state before any play: no position,
        // isCompletion true, play icon shown.
        handler.removeCallbacks(runnable);
        position = -1;
        surface_view.stopPlayback();
        isCompletion = true;
        changePlayImage(true);
    }

    boolean mDragging;

    private long setProgress() {

        // Returns 0 without touching the bar while no VideoView is set or the user is dragging.
        if (surface_view == null || mDragging)
            return 0;

        long position = surface_view.getCurrentPosition();
        currentposition = (int) position;
        int duration = surface_view.getDuration();
        if (mediacontroller_seekbar != null) {
            // Scales position to thousandths of the duration; 30000 ms of 120000 ms gives 250. A
            // duration of 0 or less leaves the thumb where it is.
            if (duration > 0) {
                // use long to avoid overflow
                long pos = 1000L * position / duration;
                mediacontroller_seekbar.setProgress((int) pos);
            }
            int percent = surface_view.getBufferPercentage();
            // Buffer percent 0 to 100 is scaled by 10 to the same 0 to 1000 range.
            mediacontroller_seekbar.setSecondaryProgress(percent * 10);
        }

        // Refreshed on every tick, so seek-bar drags use the player's latest duration.
        mDuration = duration;

        if (totaltime_tv != null)
            totaltime_tv.setText(generateTime(mDuration));

        // Elapsed time is capped at the duration so the label never shows more than the total.
        if (nowtime_tv != null)
            nowtime_tv.setText(generateTime(position > mDuration ? mDuration
                    : position));

        return position;
    }

    /**
     * 播放
     *
     * @param view         播放控制按钮
     * @param position     播放内容position
     * @param playUrl      播放地址
     * @param isFullScreen 是否全屏播放
     */
    public void play(View view, int position, String playUrl,
                     boolean isFullScreen) {
        // Records the item position, then loads and starts playUrl like play(String).
        this.position = position;
        play(playUrl);

    }
    /**
     * 播放
     *
     * @param playUrl 播放地址
     */
    public void play(String playUrl) {
        // Shows the controller and buffering indicator, loads the URL and starts it; the first
        // progress update waits 1.5 s, after any earlier loop is removed.
        this.playUrl = playUrl;
        setVisibility(View.VISIBLE);
        changePlayImage(false);
        progressbar.setVisibility(View.VISIBLE);
        surface_view.setVideoPath(playUrl);
        surface_view.requestFocus();
        surface_view.start();
        isCompletion = false;

        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 1500);
    }

    /**
     * 开始播放
     */
    public void start() {
        changePlayImage(false);
        surface_view.start();
        isCompletion = false;
        handler.removeCallbacks(runnable);
        handler.post(runnable);
    }

    /**
     * @param position 需要跳转的时间
     * @function 开始播放
     */
    public void start(int position) {
        // Seeks after starting, so playback resumes from the given millisecond position.
        start();
        surface_view.seekTo(position);
    }

    /**
     * 暂停
     */
    public void pause() {
        // Stops the progress loop; start, restart or pauseOrStart post it again.
        changePlayImage(true);
        surface_view.pause();
        handler.removeCallbacks(runnable);
    }

    /**
     * @return 是否正在播放中
     */
    public boolean isPlaying() {
        if (surface_view != null) {
            return surface_view.isPlaying();
        }
        return false;
    }

    /**
     * 只有暂停时才重新开始播放
     */
    public void restart() {
        // Does nothing while already playing, so the progress loop is not reposted.
        if (!surface_view.isPlaying()) {
            changePlayImage(false);
            surface_view.start();
            isCompletion = false;
            handler.removeCallbacks(runnable);
            handler.post(runnable);
        }
    }

    /**
     * 暂停或者播放
     */
    public void pauseOrStart() {
        // Removed up front: the pause branch leaves no loop running and the start branch posts
        // exactly one.
        handler.removeCallbacks(runnable);
        if (surface_view.isPlaying()) {
            // 播放即暂停
            surface_view.pause();
            changePlayImage(true);
        } else {
            // 暂停即开始
            changePlayImage(false);
            surface_view.start();
            isCompletion = false;
            handler.post(runnable);
        }
    }

    /**
     * 停止播放
     */
    public void stop() {
        // Sets isCompletion, so the next button tap reloads playUrl rather than resuming.
        changePlayImage(true);
        handler.removeCallbacks(runnable);
        surface_view.stopPlayback();
        isCompletion = true;
    }

    /**
     * Called from the VideoView completion callback after the player has been rewound and stopped.
     */
    public interface OnCompleteListener {
        void onCompletion();
    }

    /**
     * Called when the VideoView reports it is prepared.
     */
    public interface OnStartListener {
        void onStart();
    }

    public interface OnPlayListener {
        void onPlay(View view, int position, String playUrl,
                    boolean isFullScreen);
    }

    public interface OnScreenChangeListener {
        void onScreenChange(boolean isFullScreen);
    }

    private boolean mInstantSeeking = true;

}
