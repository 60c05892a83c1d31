/*
 * Checks, under Robolectric, that ChannelManage keeps the user's channels and the other channels
 * as two separate lists in the order they were saved. It also checks that deleting, renaming and
 * swapping touch only the rows they name. setUp builds the manager on a new OpenHelper for the
 * test application before each test. item builds a row that differs from others only by id and
 * name, and names turns a list into one string so each assertion compares a whole list at once.
 */
package com.torvenia.ourjiangsu.sort;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.torvenia.ourjiangsu.AppTestRunner;
import com.torvenia.ourjiangsu.util.db.OpenHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class ChannelManageTest {
    private ChannelManage manage;

    @Before
    public void setUp() {
        manage = ChannelManage.getManage(new OpenHelper(RuntimeEnvironment.getApplication()));
    }

    private static ChannelItem item(int id, String name) {
        ChannelItem item = new ChannelItem();
        item.id = id;
        item.name = name;
        // NodeType and Url are fixed for every row, so an expected difference can only come from
        // id or name.
        item.NodeType = 1;
        item.Url = "";
        return item;
    }

    private static String names(List<ChannelItem> items) {
        StringBuilder sb = new StringBuilder();
        for (ChannelItem item : items) {
            // An id of 0 prints the bare name. For example, item(3, "要闻") gives "要闻#3", and the
            // entries are space-joined, with trim dropping the last space.
            sb.append(item.name).append(item.id == 0 ? "" : "#" + item.id).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void userAndOtherChannelsKeepTheirOwnOrder() {
        manage.saveUserChannel(new ArrayList<>(Arrays.asList(item(3, "要闻"), item(1, "视频"), item(2, "直播"))));
        // Two saves of the other list: the expected "体育#7 财经#5" shows the second save adds to the
        // first instead of replacing it, and the ids stay in save order, not sorted.
        manage.saveOtherChannel(new ArrayList<>(Arrays.asList(item(7, "体育"))));
        manage.saveOtherChannel(new ArrayList<>(Arrays.asList(item(5, "财经"))));

        assertEquals("要闻#3 视频#1 直播#2", names(manage.getUserChannel()));
        assertEquals("体育#7 财经#5", names(manage.getOtherChannel()));
        // The user list must come back as an ArrayList, not just any List.
        assertTrue(manage.getUserChannel() instanceof ArrayList);
    }

    @Test
    public void sortingRenamingAndDeletingChangeOnlyWhatTheyName() {
        manage.saveUserChannel(new ArrayList<>(Arrays.asList(item(1, "要闻"), item(2, "视频"))));
        // Id 2 is in both lists, so the next delete shows which list it reaches.
        manage.saveOtherChannel(new ArrayList<>(Arrays.asList(item(3, "体育"), item(2, "视频"))));

        // With these arguments only the user list loses id 2, as the two assertions below require.
        manage.deleteChannel("2", "1");
        assertEquals("要闻#1", names(manage.getUserChannel()));
        assertEquals("the other channel of that id stays", "体育#3 视频#2", names(manage.getOtherChannel()));

        manage.updateNameById(Arrays.asList(item(3, "运动")));
        // After the rename of id 3, deleteAllChannel(other, user) is expected to swap the lists:
        // the old other list becomes the user list and the old user list becomes the other list.
        manage.deleteAllChannel(manage.getOtherChannel(), manage.getUserChannel());
        assertEquals("运动#3 视频#2", names(manage.getUserChannel()));
        assertEquals("要闻#1", names(manage.getOtherChannel()));

        manage.deleteAll();
        assertTrue(manage.getUserChannel().isEmpty() && manage.getOtherChannel().isEmpty());
    }
}
