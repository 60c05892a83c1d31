/*
 * Drives an IjkVideoView with an inflated control bar: a play/pause button, a seek bar with
 * elapsed and total time, a full-screen toggle and a picker for alternate feeds. The host must
 * call setSurface_view before any playback method, because play, start, pause and the player
 * callbacks all use surface_view and parentView. play loads a URL and starts it. The prepared
 * callback then starts a Runnable on handler that refreshes the bar and times once a second for
 * non-live streams; completion, stop, pause and resetPlayer remove it. isCompletion decides
 * whether the player must reload playUrl or can resume, and listener fields report play state,
 * progress, screen changes and taps to the host.
 */
package com.torvenia.ourjiangsu.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.activity.live.model.VideoLiveBean;
import com.torvenia.ourjiangsu.application.MyApplication;

import java.util.List;
import java.util.Locale;

import tv.danmaku.ijk.media.exo.demo.widget.media.IjkVideoView;
import tv.danmaku.ijk.media.player.IMediaPlayer;

@SuppressLint({"NewApi", "DefaultLocale"})
public class VideoViewController extends LinearLayout {
    // Last known duration in milliseconds, refreshed by setProgress. The seek listener uses it to
    // turn bar progress back into a position, so it stays 0 until the first progress tick.
    public long mDuration;
    // Set by changeScreen when switching to landscape; setMorePerspectiveData reads it to decide
    // whether the feed button may show.
    public boolean isFullScreen;
    public MorePerspectiveDialog dialog;
    public List<VideoLiveBean> HDLives;
    // Static, so every controller instance shares it; init resets it, and the landscape and
    // portrait switches set it.
    public static boolean fullScreen = false;
    private View progressview, progress_layout, progressbar, loading, currentItem, fullscreen_tv;
    private TextView nowtime_tv, totaltime_tv, more_perspective;
    private Context context;
    private String playUrl;
    private SeekBar mediacontroller_seekbar;
    private ImageView play_btn;
    private IjkVideoView surface_view;
    private View parentView;
    public OnPlayOpenListener onPlayListener;
    public OnDanmuOpenListener onDanmuOpenListener;
    private int phoneheight, phonewidth;
    // True when nothing is loaded or playback has finished or been stopped, which tells the play
    // button to reload playUrl instead of resuming.
    private boolean isCompletion;
    public OnRePlayListener rePlayListener;
    public OnCompleteListener completeListener;
    public OnPlayListener playListener;
    public OnPlayProgressListener progressListener;
    public OnScreenChangeListener screenChangeListener;
    public OnVideoClickListener onVideoClickListener;
    public OnChooseMoreListener chooseMoreListener;
    public OnSeekChangeListener onSeekChangeListener;
    // In live mode the one-second progress loop is skipped everywhere it would otherwise start.
    private boolean isLive;
    private boolean openDanmu = true;

    public VideoViewController(Context context) {
        super(context);
        init(context);
    }

    public VideoViewController(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    // Formats milliseconds as mm:ss, or as hh:mm:ss once an hour is reached. For example, 3725000
    // gives 3725 s, which is 1 h 2 min 5 s, or "01:02:05", while 65000 gives "01:05".
    private static String generateTime(long position) {
        int totalSeconds = (int) (position / 1000);

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        return hours > 0 ? String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds).toString()
                : String.format(Locale.US, "%02d:%02d", minutes, seconds).toString();
    }

    // Both constructors call this. It inflates the control layout to fill this view, caches the
    // child views and wires the seek bar, play button, full-screen toggle and feed picker. Setting
    // isCompletion to true here makes the first play-button tap call play(playUrl).
    public void init(Context mcontext) {
        this.context = mcontext;
        isCompletion = true;
        fullScreen = false;
        View view = LayoutInflater.from(mcontext).inflate(R.layout.mycontraller_layout, null);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        more_perspective = (TextView) view.findViewById(R.id.more_perspective);
        progress_layout = view.findViewById(R.id.progress_layout);
        progressbar = view.findViewById(R.id.progressbar);
        progressview = view.findViewById(R.id.progressview);
        mediacontroller_seekbar = (SeekBar) view
                .findViewById(R.id.mediacontroller_seekbar);
        nowtime_tv = (TextView) view.findViewById(R.id.nowtime_tv);
        totaltime_tv = (TextView) view.findViewById(R.id.totaltime_tv);
        loading = view.findViewById(R.id.loading);
        // When the app-wide ColorFilterImageView.isFilter flag is set, it swaps in gray text and
        // alternate seek bar drawables.
        if (ColorFilterImageView.isFilter) {
            more_perspective.setTextColor(context.getResources().getColor(R.color.gray_text));
            Drawable drawable = getResources().getDrawable(R.drawable.black_seekbar_bg);
            mediacontroller_seekbar.setProgressDrawable(drawable);
            Drawable thumbdrable = getResources().getDrawable(R.drawable.video_seek_thumb);
            mediacontroller_seekbar.setThumb(thumbdrable);
        }
        // The bar works in thousandths of the duration, because setProgress writes 1000 * position
        // / duration. onProgressChanged only records the latest value and whether the user caused
        // it; the seek happens when the finger lifts.
        mediacontroller_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progress;
            boolean fromUser;

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // This is stored even for non-user changes, and setProgress will not pull the bar
                // below this target while the player catches up. For example, mDuration 200000 ms
                // and progress 250 give 50000 ms.
                seekScrollerTime = (mDuration * progress) / 1000;
                mDragging = false;
                // Progress updates written by setProgress also arrive here and must not trigger a
                // seek.
                if (!fromUser)
                    return;
                long newposition = (mDuration * progress) / 1000;
                String time = generateTime(newposition);

                // mInstantSeeking starts true and nothing in this class clears it, so the seek is
                // applied right away.
                if (mInstantSeeking) {
                    surface_view.seekTo((int) newposition);
                }
                if (nowtime_tv != null)
                    nowtime_tv.setText(time);
                if (onSeekChangeListener != null) {
                    onSeekChangeListener.onSeekChange(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // While dragging, setProgress returns early, so the timer does not fight the
                // user's thumb.
                mDragging = true;
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                this.progress = progress;
                this.fromUser = fromUser;
            }
        });

        play_btn = (ImageView) view.findViewById(R.id.play_btn);
        play_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view, VideoViewController.class);
                // Pauses if playing. Otherwise it reloads from playUrl after completion or stop,
                // or it resumes and restarts the progress loop for non-live streams.
                if (surface_view.isPlaying()) {
                    surface_view.pause();
                    changePlayImage(true);
                } else {
                    if (isCompletion) {
                        if (rePlayListener != null)
                            rePlayListener.rePlay();
                        play(playUrl);
                    } else {
                        surface_view.start();
                        changePlayImage(false);
                        if (!isLive) {
                            // Removing before posting keeps exactly one progress loop running.
                            handler.removeCallbacks(runnable);
                            handler.post(runnable);
                        }
                    }
                }
            }
        });
        fullscreen_tv = view.findViewById(R.id.fullscreen_tv);
        fullscreen_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view, VideoViewController.class);
                changeScreen();
            }
        });
        more_perspective.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view, VideoViewController.class);
                // Each tap builds a new dialog from the current HDLives, and a choice is forwarded
                // through onChooseItemListener to chooseMoreListener.
                dialog = new MorePerspectiveDialog(context, onChooseItemListener);
                dialog.setData(HDLives);
                dialog.show();
            }
        });
    }

    // Replaces the alternate-feed list and closes any open picker, because that picker shows the
    // old list. The button is shown only with more than one feed while in full screen; a null list
    // or a single entry hides it.
    @SuppressWarnings("deprecation")
    public void setMorePerspectiveData(List<VideoLiveBean> HDLives) {
        this.HDLives = HDLives;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (more_perspective != null) {
            if (HDLives != null && HDLives.size() > 1 && isFullScreen)
                more_perspective.setVisibility(VISIBLE);
            else
                more_perspective.setVisibility(GONE);
        }
    }

    public boolean for_screen = false;

    // With for_screen true, the progress bar is hidden and clickListener stops toggling it.
    // Passing false does not make the bar visible again.
    public void setProgressHide(boolean for_screen) {
        this.for_screen = for_screen;
        if (for_screen)
            progress_layout.setVisibility(View.GONE);
    }

    // Reads the default display's pixel height and width into phoneheight and phonewidth.
    protected void getScreenSize() {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay();
        phoneheight = d.getHeight();
        phonewidth = d.getWidth();
    }

    // Toggles based on the current configuration. Orientation 1 is
    // Configuration.ORIENTATION_PORTRAIT, so a portrait screen goes to landscape and sets
    // isFullScreen, and any other orientation returns to portrait. The feed button follows, and
    // screenChangeListener receives the new state.
    public void changeScreen() {
        isFullScreen = context.getResources().getConfiguration().orientation == 1;
        if (isFullScreen) {
            changeScreenToLandscape();
            fullscreen_tv.setBackgroundResource(R.mipmap.original_screen);
            if (HDLives != null && HDLives.size() > 1)
                more_perspective.setVisibility(VISIBLE);
        } else {
            changeScreenToPortrait();
            fullscreen_tv.setBackgroundResource(R.mipmap.full_screen);
            more_perspective.setVisibility(GONE);
        }
        if (screenChangeListener != null)
            screenChangeListener.onScreenChange(
                    isFullScreen);
    }

    // Returns to portrait without touching isFullScreen, the feed button or screenChangeListener.
    public void resetScreen() {
        changeScreenToPortrait();
        fullscreen_tv.setBackgroundResource(R.mipmap.full_screen);
    }

    // Live streams have no usable position, so the progress loop stops and the progress view
    // becomes invisible while keeping its space.
    public void isLivePlay(boolean isLive) {
        this.isLive = isLive;
        if (isLive)
            handler.removeCallbacks(runnable);
        if (progressview != null)
            progressview.setVisibility(isLive ? View.INVISIBLE : VISIBLE);
    }

    // context must be an Activity, or the cast fails. Hides the status bar, forces landscape and
    // stretches both the container and the video to fill their parents.
    private void changeScreenToLandscape() {
        fullScreen = true;
        ((Activity) context).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        changeSize(parentView, true);
        changeSize(surface_view, true);
    }

    // Reverses the landscape switch: shows the status bar, shrinks both views to the portrait
    // size, then forces portrait.
    public void changeScreenToPortrait() {
        fullScreen = false;
        ((Activity) context).getWindow()
                .clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        changeSize(parentView, false);
        changeSize(surface_view, false);
        ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    // isPlay true shows the play icon, meaning playback is paused or stopped; onPlayListener gets
    // the same flag.
    private void changePlayImage(boolean isPlay) {
        play_btn.setBackgroundResource(isPlay ? R.mipmap.video_play
                : R.mipmap.video_pause);
        if (onPlayListener != null) {
            onPlayListener.play(isPlay);
        }
    }

    private void changeSize(View view, boolean big) {
        ViewGroup.LayoutParams rl = view.getLayoutParams();
        if (big) {
            rl.height = ViewGroup.LayoutParams.MATCH_PARENT;
            rl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            // Keeps an 840:470 frame across the stored screen width. For example, width 1080 gives
            // a height of 1080 * 470 / 840 = 604.
            rl.height = (MyApplication.width * 470 / 840);
            rl.width = MyApplication.width;
        }
        // Reassigning the params makes the view lay out again with the new size.
        view.setLayoutParams(rl);
    }


    // Binds the container and the player view, and must run before any playback call. Installs the
    // player's completion, error and prepared callbacks, and makes a tap on the container toggle
    // the control bar.
    @SuppressLint("NewApi")
    public void setSurface_view(View parentView, IjkVideoView surface_view) {
        this.parentView = parentView;
        this.surface_view = surface_view;
        this.surface_view.setRender(2);
        parentView.setOnClickListener(clickListener);

        surface_view.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                // Puts the UI into a finished state: stops the loop, shows the full duration as
                // elapsed time, rewinds and releases the player, so the next play-button tap
                // reloads playUrl.
                isCompletion = true;
                handler.removeCallbacks(runnable);
                if (nowtime_tv != null && mDuration > 0) {
                    nowtime_tv.setText(generateTime(mDuration));
                }
                progressbar.setVisibility(View.GONE);
                loading.setVisibility(View.GONE);
                changePlayImage(true);
                surface_view.seekTo(0);
                surface_view.stopPlayback();
                more_perspective.setVisibility(GONE);
                if (completeListener != null)
                    completeListener.onCompletion();
                // If the video ended in landscape, the screen returns to portrait and the listener
                // is told full screen is now off.
                boolean isLand = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
                if (isLand) {
                    isFullScreen = !isLand;
                    changeScreenToPortrait();
                    if (screenChangeListener != null)
                        screenChangeListener.onScreenChange(
                                !isLand);
                }
            }
        });
        surface_view.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                // Returns false, reporting the error as not handled here.
                return false;
            }
        });
        surface_view.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer imp) {
                // Hides the loading views, schedules the control bar to hide and starts the
                // progress loop for non-live streams. playListener receives only placeholder
                // arguments.
                progressbar.setVisibility(View.GONE);
                loading.setVisibility(View.GONE);
                showHideProgressInfo();
                if (!isLive) {
                    handler.removeCallbacks(runnable);
                    handler.post(runnable);
                }
                if (playListener != null)
                    playListener.onPlay(null, 0, null, false);
            }
        });
    }

    /**
     * Hides the progress bar after three seconds.
     */
    private void showHideProgressInfo() {
        // Dropping the pending message first restarts the three-second countdown on each call.
        handler.removeMessages(HIDE_PROGRESS);
        handler.sendEmptyMessageDelayed(HIDE_PROGRESS, 3000);
    }

    // Stops and releases playback, clears the item and position set by play(View, int, String,
    // boolean), hides the container and leaves landscape if needed.
    public void resetPlayer() {
        handler.removeCallbacks(runnable);
        position = -1;
        surface_view.stopPlayback();
        changePlayImage(true);
        currentItem = null;
        parentView.setVisibility(View.GONE);
        boolean isLand = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (isLand) {
            changeScreenToPortrait();
        }
    }

    public int getMaxTime() {
        return surface_view.getDuration();
    }

    public int getCurrentTime() {
        return surface_view.getCurrentPosition();
    }

    // Last position read by setProgress; setSeekTo jumps back to it.
    long seek_position = 0;

    public void setSeekTo() {
        surface_view.seekTo((int) seek_position);
    }

    private long seekScrollerTime = 0;
    private boolean mDragging;

    // One tick of the progress loop. It reads position and duration from the player, moves the
    // bar, updates the buffered part and both time labels, and reports the position. It returns 0
    // without reading when there is no player or the user is dragging.
    private long setProgress() {
        if (surface_view == null || mDragging) {
            return 0;
        }
        long position = surface_view.getCurrentPosition();
        seek_position = position;
        // After a drag, the player may briefly report the old position. Skipping the update until
        // it reaches the seek target keeps the thumb from jumping back.
        if (position < seekScrollerTime) {
            return seekScrollerTime;
        }
        int duration = surface_view.getDuration();
        if (mediacontroller_seekbar != null) {
            // Skipped while the duration is unknown, which avoids dividing by zero. For example,
            // 50000 ms of 200000 ms gives 250.
            if (duration > 0) {
                // use long to avoid overflow
                long pos = 1000L * position / duration;
                mediacontroller_seekbar.setProgress((int) pos);
            }
            int percent = surface_view.getBufferPercentage();
            // The buffer percentage (0–100) is multiplied by 10 to match the bar's thousandths.
            mediacontroller_seekbar.setSecondaryProgress(percent * 10);
        }

        mDuration = duration;
        if (totaltime_tv != null)
            totaltime_tv.setText(generateTime(mDuration));
        if (nowtime_tv != null) {
            // Clamps the displayed and reported position to the duration.
            if (position > mDuration)
                position = mDuration;
            nowtime_tv.setText(generateTime(position));
        }
        if (progressListener != null) {
            progressListener.onPlayProgress(position);
        }
        return position;
    }

    private static final int HIDE_PROGRESS = 1;
    // Created without a Looper, so it binds to the thread that builds this view. Message 1 equals
    // HIDE_PROGRESS and hides the control bar, telling onVideoClickListener the timer did it;
    // message 0 fills mDuration from the player if it is still 0.
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    if (progress_layout != null)
                        progress_layout.setVisibility(GONE);
                    if (onVideoClickListener != null)
                        onVideoClickListener.onVideClick(false, true);
                    break;
                case 0:
                    if (0 == mDuration) {
                        mDuration = surface_view.getDuration();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };
    // Reposts itself every 1000 ms until removed. Each place that starts it removes it first, so
    // only one loop runs.
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            setProgress();
            handler.postDelayed(runnable, 1000);
        }
    };

    // Records the list item and index being played, then plays url.
    public void play(View view, int position, String url, boolean isLive) {
        this.currentItem = view;
        this.position = position;
        play(url);
    }

    // Index of the list item being played, or -1 when there is none.
    int position = -1;
    private boolean mInstantSeeking = true;

    // Resets the drag target, sizes the views for the current orientation, shows the pause icon
    // and loading indicators, and attaches a new TableLayout as the player's HUD. The loading
    // views stay visible until onPrepared hides them, and the progress loop starts there too.
    public void play(String url) {
        seekScrollerTime = 0;
        playUrl = url;
        setVisibility(View.VISIBLE);
        boolean isLandScape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        fullscreen_tv.setBackgroundResource(isLandScape ? R.mipmap.original_screen : R.mipmap.full_screen);
        changeSize(parentView, isLandScape);
        changeSize(surface_view, isLandScape);
        changePlayImage(false);
        parentView.setVisibility(View.VISIBLE);
        progressbar.setVisibility(View.VISIBLE);
        loading.setVisibility(View.VISIBLE);

        TableLayout hudView = new TableLayout(context);
        surface_view.setHudView(hudView);
        surface_view.setVideoPath(url);
        surface_view.requestFocus();
        surface_view.start();
        // Cleared after start, so the play button now resumes instead of reloading.
        isCompletion = false;
    }

    // Resumes the current source without reloading it; play is the method that loads a URL.
    public void start() {
        changePlayImage(false);
        surface_view.start();
        isCompletion = false;
        if (!isLive) {
            handler.removeCallbacks(runnable);
            handler.post(runnable);
        }
    }

    public void pause() {
        changePlayImage(true);
        surface_view.pause();
        handler.removeCallbacks(runnable);
    }

    // Seeks to seek milliseconds and resumes, but does nothing if already playing.
    public void restart(int seek) {
        if (surface_view.isPlaying())
            return;
        changePlayImage(false);
        surface_view.seekTo(seek);
        surface_view.start();
        isCompletion = false;
        if (!isLive) {
            handler.removeCallbacks(runnable);
            handler.post(runnable);
        }
    }

    public boolean isPlaying() {
        return surface_view != null && surface_view.isPlaying();
    }


    // Removing the loop first means a resume posts exactly one.
    public void pauseOrStart() {
        handler.removeCallbacks(runnable);
        if (surface_view.isPlaying()) {
            surface_view.pause();
            changePlayImage(true);
        } else {
            changePlayImage(false);
            surface_view.start();
            isCompletion = false;
            if (!isLive)
                handler.post(runnable);
        }
    }

    // Releases playback and marks it finished, so the play button later reloads playUrl.
    public void stop() {
        changePlayImage(true);
        handler.removeCallbacks(runnable);
        surface_view.stopPlayback();
        isCompletion = true;
    }

    // Tapping the video toggles the control bar. Showing it restarts the auto-hide countdown, and
    // hiding it cancels that. It reports (show, false) to onVideoClickListener and does nothing
    // while for_screen is set.
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CrashTrail.getInstance().onClickEventEnter(v, VideoViewController.class);
            if (for_screen) {
                return;
            }
            boolean show = false;
            if (progress_layout.isShown()) {
                show = false;
                handler.removeMessages(HIDE_PROGRESS);
                progress_layout.setVisibility(GONE);
            } else {
                show = true;
                progress_layout.setVisibility(VISIBLE);
                showHideProgressInfo();
            }
            if (onVideoClickListener != null)
                onVideoClickListener.onVideClick(show, false);
        }
    };

    private MorePerspectiveDialog.OnChooseItemListener onChooseItemListener = new MorePerspectiveDialog.OnChooseItemListener() {
        @Override
        public void chooseItem(VideoLiveBean videoLive) {
            if (chooseMoreListener != null)
                chooseMoreListener.chooseMore(videoLive);
        }
    };

    // show is the control bar's new visibility; timer is true only when the auto-hide message hid
    // it.
    public interface OnVideoClickListener {
        void onVideClick(boolean show, boolean timer);
    }

    public interface OnScreenChangeListener {
        void onScreenChange(boolean isFullScreen);
    }

    public interface OnPlayProgressListener {
        void onPlayProgress(long position);
    }

    public interface OnPlayListener {
        void onPlay(View view, int position, String url, boolean live);
    }

    public interface OnChooseMoreListener {
        void chooseMore(VideoLiveBean videoLive);
    }

    public interface OnCompleteListener {
        void onCompletion();
    }

    // isPlay is true when the button shows the play icon, that is, when playback is paused or
    // stopped.
    public interface OnPlayOpenListener {
        void play(boolean isPlay);
    }

    public interface OnDanmuOpenListener {
        void onDanmuOpen(boolean isOpen);
    }

    // Receives the raw bar progress, in thousandths of the duration, after a user drag.
    public interface OnSeekChangeListener {
        void onSeekChange(int progress);
    }

    public interface OnRePlayListener {
        void rePlay();
    }
}
