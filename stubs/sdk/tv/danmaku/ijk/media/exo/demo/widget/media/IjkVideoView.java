// Stand-in for ijkplayer's demo widget tv.danmaku.ijk.media.exo.demo.widget.media.IjkVideoView. It is a video renderer,
// which has nothing to decode or draw on here, so this is a plain stand-in: it keeps the path it is given, prepares it
// (on the main thread, as the player does), plays, pauses, seeks and stops on the main clock, and calls back the
// listeners the code set. A missing path answers the error listener. The media's length is unknown (0, as for a live
// stream), so playback never completes by itself.
package tv.danmaku.ijk.media.exo.demo.widget.media;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TableLayout;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class IjkVideoView extends FrameLayout {
    private static final int STATE_ERROR = -1, STATE_IDLE = 0, STATE_PREPARING = 1, STATE_PREPARED = 2,
            STATE_PLAYING = 3, STATE_PAUSED = 4;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final IMediaPlayer player = new IMediaPlayer() {
    };
    private String path;
    private int state = STATE_IDLE;
    private boolean playWhenPrepared;
    private long position;
    private long playingSince;
    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnCompletionListener onCompletionListener;
    private IMediaPlayer.OnErrorListener onErrorListener;
    private IMediaPlayer.OnInfoListener onInfoListener;

    public IjkVideoView(Context context) {
        super(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IjkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        onPreparedListener = l;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        onCompletionListener = l;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
        onErrorListener = l;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
        onInfoListener = l;
    }

    /** Which surface the frames would be drawn on; nothing is drawn here. */
    public void setRender(int render) {
    }

    /** The player's debug read-out; there is nothing to read out here. */
    public void setHudView(TableLayout tableLayout) {
    }

    public void setVideoPath(String path) {
        this.path = path;
        position = 0;
        state = STATE_PREPARING;
        final String preparing = path;
        handler.post(new Runnable() {
                    public void run() {
                if (state != STATE_PREPARING || !TextUtils.equals(preparing, IjkVideoView.this.path)) {
                    return;
                }
                if (TextUtils.isEmpty(preparing)) {
                    state = STATE_ERROR;
                    if (onErrorListener != null) {
                        onErrorListener.onError(player, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                    }
                    return;
                }
                state = STATE_PREPARED;
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(player);
                }
                if (playWhenPrepared) {
                    start();
                }
            }
        });
    }

    /** The path last given. */
    public String getVideoPath() {
        return path;
    }

    private boolean inPlaybackState() {
        return state == STATE_PREPARED || state == STATE_PLAYING || state == STATE_PAUSED;
    }

    public void start() {
        playWhenPrepared = true;
        if (inPlaybackState() && state != STATE_PLAYING) {
            boolean first = state == STATE_PREPARED;
            playingSince = SystemClock.uptimeMillis();
            state = STATE_PLAYING;
            if (first && onInfoListener != null) {
                onInfoListener.onInfo(player, IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
            }
        }
    }

    public void pause() {
        playWhenPrepared = false;
        if (state == STATE_PLAYING) {
            position = getCurrentPosition();
            state = STATE_PAUSED;
        }
    }

    public void stopPlayback() {
        path = null;
        position = 0;
        playWhenPrepared = false;
        state = STATE_IDLE;
    }

    public boolean isPlaying() {
        return state == STATE_PLAYING;
    }

    public int getDuration() {
        return inPlaybackState() ? 0 : -1;
    }

    public int getCurrentPosition() {
        if (!inPlaybackState()) {
            return 0;
        }
        long now = state == STATE_PLAYING ? position + SystemClock.uptimeMillis() - playingSince : position;
        return (int) now;
    }

    public void seekTo(int msec) {
        if (inPlaybackState()) {
            position = Math.max(0, msec);
            playingSince = SystemClock.uptimeMillis();
        }
    }

    public int getBufferPercentage() {
        return 0;
    }
}
