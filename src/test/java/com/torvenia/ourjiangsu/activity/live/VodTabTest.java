package com.torvenia.ourjiangsu.activity.live;

import static com.torvenia.ourjiangsu.activity.live.Live.showTab;
import static com.torvenia.ourjiangsu.activity.live.Live.shownText;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.torvenia.ourjiangsu.AppTestRunner;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.UiWait;
import com.torvenia.ourjiangsu.activity.VodFragment;
import com.torvenia.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The audio/video tab lists the videos of its node and plays one in the list. */
@RunWith(AppTestRunner.class)
public class VodTabTest {

    @Test
    public void listsItsVideosAndPlaysOne() {
        StubServer.start();
        VodFragment vod = showTab(new VodFragment());
        String title = StubServer.store().find("articles", "GlobalID", 20021).get("Title").getAsString();
        String url = StubServer.store().find("articles", "GlobalID", 20021).get("VideoUrl").getAsString();
        UiWait.until("the video " + title, () -> shownText(vod.getActivity(), title) != null);

        View row = (View) shownText(vod.getActivity(), title).getParent().getParent();
        View cover = row.findViewById(R.id.video_item_player).findViewById(R.id.play_btn);
        cover.performClick();
        UiWait.until("the video plays", () -> GSYVideoManager.instance().isPlaying());
        assertEquals(url, GSYVideoManager.instance().listener().getUrl());
        assertEquals("VodVideoHolder", GSYVideoManager.instance().getPlayTag());
    }
}
