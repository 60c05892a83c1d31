/*
 * Holds one article's detail: its list info, head, css and body strings with a baseurl, related
 * items, publisher fields, and a comment list alongside an int Total.
 */
package com.torvenia.ourjiangsu.model;

import com.android.devlib.model.BaseBean;
import com.torvenia.ourjiangsu.activity.home.model.ReplyCommentBean;

import java.util.ArrayList;

public class NewsDetailBean extends BaseBean {

    public NewsListBean newsInfo;
    public String head;
    public String css;
    public String body;

    public NewsListBean Spread;

    public String baseurl;

    public ArrayList<NewsListBean> relatedList;

    public String PublishUserId;

    public String PublishUserName;

    public int Total;

    public String PublishUserAvatar;

    public ArrayList<ReplyCommentBean> commentList;

}
