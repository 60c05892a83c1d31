/*
 * Field holder for a comment with int ids and counts, its attached images as Img entries, and
 * nested ReplyBean replies.
 */
package com.torvenia.ourjiangsu.activity.home.model;

import com.android.devlib.model.BaseBean;

import java.util.List;

public class ReplyCommentBean extends BaseBean {
    public int Pid;

    public int ReplyCnt;

    public int GlobalID;

    public int ID;

    public String NickName;

    public String HeadUrl;

    public String CommentContent;

    public String CreateTime;

    public int SupportCnt;

    public String PointChangeMessage;

    public int UID;

    public List<Img> Imgs;

    /**
     * A non-static inner class, so each Img instance belongs to an enclosing ReplyCommentBean; it
     * wraps one image string.
     */
    public class Img {
        public String Img;
    }

    public List<ReplyBean> ReplyList;
}
