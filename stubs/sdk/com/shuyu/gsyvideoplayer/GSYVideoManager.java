// Stand-in for GSYVideoPlayer's com.shuyu.gsyvideoplayer.GSYVideoManager: the one playback of the app, which player
// (and which list tag and position) holds it, and the full-screen player of a screen.
package com.shuyu.gsyvideoplayer;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class GSYVideoManager {
    private static GSYVideoManager instance;

    private StandardGSYVideoPlayer listener;
    private String playTag = "";
    private int playPosition = -22;
    private boolean needMute;

    public static synchronized GSYVideoManager instance() {
        if (instance == null) {
            instance = new GSYVideoManager();
        }
        return instance;
    }

    /** The player that holds the playback, or null. */
    public StandardGSYVideoPlayer listener() {
        return listener;
    }

    /** Hands the playback to a player (the one before it stops) with the list tag and position it plays for. */
    public void setListener(StandardGSYVideoPlayer player, String tag, int position) {
        if (listener != null && listener != player) {
            StandardGSYVideoPlayer old = listener;
            listener = null;
            old.onCompletion();
        }
        listener = player;
        playTag = tag;
        playPosition = position;
    }

    /** Moves the playback to another view of the same video (full screen and back). */
    public void changeListener(StandardGSYVideoPlayer player) {
        listener = player;
    }

    public void releaseMediaPlayer() {
        listener = null;
        playTag = "";
        playPosition = -22;
    }

    public String getPlayTag() {
        return playTag;
    }

    public int getPlayPosition() {
        return playPosition;
    }

    public boolean isPlaying() {
        return listener != null && listener.getCurrentState() == StandardGSYVideoPlayer.CURRENT_STATE_PLAYING;
    }

    public void setNeedMute(boolean needMute) {
        this.needMute = needMute;
    }

    public static void onPause() {
        if (instance().listener != null) {
            instance().listener.onVideoPause();
        }
    }

    public static void onResume() {
        if (instance().listener != null) {
            instance().listener.onVideoResume();
        }
    }

    public static void releaseAllVideos() {
        StandardGSYVideoPlayer player = instance().listener;
        instance().releaseMediaPlayer();
        if (player != null) {
            player.onCompletion();
        }
    }

    /** Leaves the screen's full-screen player, if it has one: true when it did. */
    public static boolean backFromWindowFull(Context context) {
        View full = fullView(StandardGSYVideoPlayer.scanForActivity(context));
        if (full instanceof StandardGSYVideoPlayer) {
            ((StandardGSYVideoPlayer) full).onBackFullscreen();
            return true;
        }
        return false;
    }

    public static boolean isFullState(Activity activity) {
        return fullView(activity) != null;
    }

    private static View fullView(Activity activity) {
        return activity == null ? null : activity.findViewById(android.R.id.content).findViewById(StandardGSYVideoPlayer.FULLSCREEN_ID);
    }
}
