package com.torvenia.ourjiangsu.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torvenia.ourjiangsu.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import com.torvenia.ourjiangsu.AppTestRunner;

import java.util.Arrays;

/** The main screen and the news tab, from the start, against the server stand-in. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class HomeTest {

    @Before
    public void setUp() {
        Home.prepare();
    }

    @Test
    public void theMainScreenShowsTheChannelsAndTheFirstChannelsNews() {
        MainActivity main = Home.launchMain().get();

        assertEquals(Arrays.asList("要闻", "江苏", "视频", "城市", "专题", "栏目", "人事", "图片", "活动"), Home.tabs(main));
        ItemFragment first = (ItemFragment) Home.page(main);
        Home.waitForText(first.getView(), "一分钟看懂江苏夏粮收购");
        assertTrue(Home.texts(first.getView()).contains("长江大保护十年成效显著 沿江生态廊道全线贯通"));
    }
}
