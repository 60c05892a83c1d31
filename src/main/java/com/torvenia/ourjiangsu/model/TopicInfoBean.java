/*
 * Describes a topic page, with title, summary, banner, links and an int AddMask. Its sections are
 * TopicChildBean entries held in Nodes.
 */
package com.torvenia.ourjiangsu.model;

import com.android.devlib.model.BaseBean;

import java.util.ArrayList;


public class TopicInfoBean extends BaseBean {

    public String Title;

    public String Summary;
    public BannerBean Banner;
    public String GlobalID;
    public String Photo;
    public String Href;
    public int AddMask;

    public ArrayList<TopicChildBean> Nodes;

}
