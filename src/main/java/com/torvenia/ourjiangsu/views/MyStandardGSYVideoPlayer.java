/*
 * Thin player subclass that adds a switch for the inherited top bar's visibility and public pause
 * and resume calls that go straight to the inherited onVideoPause and onVideoResume, so screens
 * can drive playback from code.
 */
package com.torvenia.ourjiangsu.views;

import android.content.Context;
import android.util.AttributeSet;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * 列表与详情页的视频播放控件：可隐藏顶部标题栏，可由代码暂停、继续播放（如网络切换时）
 */
public class MyStandardGSYVideoPlayer extends StandardGSYVideoPlayer {

    public MyStandardGSYVideoPlayer(Context context) {
        super(context);
    }

    public MyStandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 是否显示顶部标题栏（返回键、标题）
     */
    public void setIsShowTop(boolean isShowTop) {
        // GONE rather than INVISIBLE, so the hidden bar also gives up its space in the layout.
        mTopContainer.setVisibility(isShowTop ? VISIBLE : GONE);
    }

    /**
     * 暂停，与点击暂停相同
     */
    public void clicktoPause() {
        onVideoPause();
    }

    /**
     * 从暂停处继续播放
     */
    public void clicktoResume() {
        onVideoResume();
    }
}
