/*
 * Holds the list InteractiveBiz.obtainNavHDTopicList builds from the response's Data array.
 */
package com.torvenia.ourjiangsu.activity.interactive.model;

import com.android.devlib.model.BaseBean;

import java.util.ArrayList;

public class HDTopicBean extends BaseBean {
    public ArrayList<HDTopicListBean> topicList;
}
