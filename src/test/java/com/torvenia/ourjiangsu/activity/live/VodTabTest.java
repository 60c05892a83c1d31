/*
 * Checks the audio/video tab. After the home data is prepared and the device is set on Wi-Fi, it
 * waits for an article's title in the list and taps the play button in that row's player. Through
 * the GSYVideoManager singleton, it then checks that the article's URL plays, stops when the
 * screen pauses and plays again on resume.
 */
package com.torvenia.ourjiangsu.activity.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.torvenia.ourjiangsu.AppTestRunner;
import com.torvenia.ourjiangsu.MainActivity;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.UiWait;
import com.torvenia.ourjiangsu.activity.VodFragment;
import com.torvenia.ourjiangsu.activity.home.Home;
import com.torvenia.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** From the start, the audio/video tab of the main screen lists the videos of its node and plays one in the list, which goes on when the screen comes back. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class VodTabTest {

    @Test
    public void listsItsVideosAndPlaysOne() {
        Home.prepare();
        Live.onWifi();
        ActivityController<MainActivity> screen = Home.launchMain();
        MainActivity main = screen.get();
        VodFragment vod = Home.tab(main, R.id.ll_audio, VodFragment.class);
        // The Title and VideoUrl of article 20021 in the articles table are the expected row text
        // and stream.
        String title = StubServer.store().find("articles", "GlobalID", 20021).get("Title").getAsString();
        String url = StubServer.store().find("articles", "GlobalID", 20021).get("VideoUrl").getAsString();
        Home.waitForText(vod.getView(), title);

        // The row is two levels above the title view, and the play button sits inside the row's
        // video_item_player.
        View row = (View) Home.withText(vod.getView(), title).getParent().getParent();
        View cover = row.findViewById(R.id.video_item_player).findViewById(R.id.play_btn);
        cover.performClick();
        UiWait.until("the video plays", () -> GSYVideoManager.instance().isPlaying());
        assertEquals(url, GSYVideoManager.instance().listener().getUrl());
        // The play tag shows that the list's VodVideoHolder started the video.
        assertEquals("VodVideoHolder", GSYVideoManager.instance().getPlayTag());

        // Pausing the activity must stop playback, and resuming must start it again without
        // another tap.
        screen.pause();
        assertFalse(GSYVideoManager.instance().isPlaying());
        screen.resume();
        UiWait.until("the video plays on", () -> GSYVideoManager.instance().isPlaying());
    }
}
