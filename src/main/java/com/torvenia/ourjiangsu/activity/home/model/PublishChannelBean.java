/*
 * Groups PubLishBean items under one channel Title and CategoryId.
 */
package com.torvenia.ourjiangsu.activity.home.model;

import com.android.devlib.model.BaseBean;

import java.util.List;

public class PublishChannelBean extends BaseBean {
    public String Title;
    public String CategoryId;
    public List<PubLishBean> ItemLists;

}
