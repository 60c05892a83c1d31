/*
 * Field holder for one reply. Unlike CommentBean, its ids and counts are ints, so any field that
 * is never set stays 0.
 */
package com.torvenia.ourjiangsu.activity.home.model;

import com.android.devlib.model.BaseBean;

public class ReplyBean extends BaseBean {

    public int Pid;

    public int ID;

    public String NickName;

    public int GlobalID;

    public int UID;

    public String HeadUrl;

    public String CommentContent;

    public int ReplyCnt;

    public int SupportCnt;

    public String CreateTime;

}
