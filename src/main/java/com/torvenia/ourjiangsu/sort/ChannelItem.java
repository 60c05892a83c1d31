package com.torvenia.ourjiangsu.sort;

import java.io.Serializable;

/**
 * One news channel (a tab of the home page), as the nav list gives it and the channel table keeps
 * it. selected is 1 for the user's channels and 0 for the others; orderId orders each group.
 */
public class ChannelItem implements Serializable {
    public int id;
    public String name;
    public int orderId;
    public int selected;
    public int NodeType;
    public String NodePic;
    public String Url;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public int getNodeType() {
        return NodeType;
    }

    public String getNodePic() {
        return NodePic;
    }

    public String getUrl() {
        return Url;
    }

    /** The channel's key, in the form HomBiz lists the server's channels: "ID:1NodeName:要闻NodeType:0". */
    public String getValue() {
        return "ID:" + id + "NodeName:" + name + "NodeType:" + NodeType;
    }
}
