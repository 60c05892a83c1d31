/*
 * One section of a topic: a node name and the NewsListBean items listed under it.
 */
package com.torvenia.ourjiangsu.model;

import com.android.devlib.model.BaseBean;

import java.util.ArrayList;


public class TopicChildBean extends BaseBean {


    public String NodeName;
    public ArrayList<NewsListBean> List;
}
