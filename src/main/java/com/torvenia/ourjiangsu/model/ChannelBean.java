/*
 * Represents one channel. The one-argument constructor sets only name and leaves every other field
 * at its default value.
 */
package com.torvenia.ourjiangsu.model;

import com.android.devlib.model.BaseBean;

public class ChannelBean extends BaseBean {

    public String name;
    public String NodeName;
    public String ID;
    public int OrderNumber;

    public String NodeType;
    public boolean IsDefaultBelow;

    public ChannelBean() {
    }

    public ChannelBean(String name) {
        this.name = name;
    }


}
