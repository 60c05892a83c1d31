package com.torvenia.ourjiangsu.sort;

import android.text.TextUtils;

import com.torvenia.ourjiangsu.util.db.OpenHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The user's channels (selected 1) and the other channels (selected 0), kept in the channel table
 * through ChannelDao. Lists come back as ArrayLists in orderId order.
 */
public class ChannelManage {
    private static ChannelManage channelManage;
    private final OpenHelper helper;
    private final ChannelDao channelDao;

    private ChannelManage(OpenHelper helper) {
        this.helper = helper;
        channelDao = new ChannelDao(helper.getContext());
    }

    /** The manager of the database that helper opens. */
    public static synchronized ChannelManage getManage(OpenHelper helper) {
        if (channelManage == null || channelManage.helper != helper) {
            channelManage = new ChannelManage(helper);
        }
        return channelManage;
    }

    public List<ChannelItem> getUserChannel() {
        return listChannel("1");
    }

    public List<ChannelItem> getOtherChannel() {
        return listChannel("0");
    }

    private List<ChannelItem> listChannel(String selected) {
        List<Map<String, String>> rows = channelDao.listCache(OpenHelper.SELECTED + "= ?", new String[]{selected});
        ArrayList<ChannelItem> list = new ArrayList<>();
        for (Map<String, String> row : rows) {
            ChannelItem item = new ChannelItem();
            item.id = toInt(row.get(OpenHelper.ID));
            item.name = row.get(OpenHelper.NAME);
            item.orderId = toInt(row.get(OpenHelper.ORDERID));
            item.selected = toInt(row.get(OpenHelper.SELECTED));
            item.NodeType = toInt(row.get(OpenHelper.NODETYPE));
            item.NodePic = row.get(OpenHelper.NODEPIC);
            item.Url = row.get(OpenHelper.URL);
            list.add(item);
        }
        Collections.sort(list, new Comparator<ChannelItem>() {
            @Override
            public int compare(ChannelItem a, ChannelItem b) {
                return a.orderId - b.orderId;
            }
        });
        return list;
    }

    private static int toInt(String value) {
        try {
            return TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Stores the list as the user's channels, in its order. */
    public void saveUserChannel(List<ChannelItem> userList) {
        channelDao.addCache(userList);
    }

    /** Adds the list after the stored other channels. */
    public void saveOtherChannel(List<ChannelItem> otherList) {
        List<ChannelItem> others = getOtherChannel();
        others.addAll(otherList);
        channelDao.clearFeedTable(getUserChannel(), others);
    }

    /** Replaces the whole table: userList as the user's channels, otherList as the others. */
    public void deleteAllChannel(List<ChannelItem> userList, List<ChannelItem> otherList) {
        channelDao.clearFeedTable(userList, otherList);
    }

    public void deleteChannel(String id, String selected) {
        channelDao.deleteCache(OpenHelper.ID + "= ? and " + OpenHelper.SELECTED + "= ?", new String[]{id, selected});
    }

    public void deleteAll() {
        channelDao.clearAll();
    }

    /** Gives each stored channel the name the server now gives its id. */
    public void updateNameById(List<ChannelItem> channels) {
        if (channels == null) {
            return;
        }
        for (ChannelItem item : channels) {
            channelDao.updateNameById(item.id, item.name);
        }
    }
}
