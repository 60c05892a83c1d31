/*
 * Plain field holder for one comment: author, content, time, counts and its nested ReplyList. Ids
 * and counts are kept as strings.
 */
package com.torvenia.ourjiangsu.activity.home.model;

import com.android.devlib.model.BaseBean;

import java.util.List;

public class CommentBean extends BaseBean {
    public String Pid;

    public String ReplyCnt;

    public String NickName;

    public String GlobalID;

    public String UID;

    public String ID;

    public String HeadUrl;

    public String CommentContent;

    public String CreateTime;

    public String SupportCnt;

    public String PointChangeMessage;

    /**
     * Local flag that starts false for each instance; nothing in this class links it to
     * SupportCnt.
     */
    public Boolean support = false;

    public List<ReplyBean> ReplyList;
}
