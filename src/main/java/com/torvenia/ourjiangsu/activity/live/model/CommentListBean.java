/*
 * Holds one comment as read from JSON, keeping its images both as Imgs objects and as a flat
 * imgList of URL strings.
 */
package com.torvenia.ourjiangsu.activity.live.model;

import com.android.devlib.model.BaseBean;
import com.torvenia.ourjiangsu.activity.home.model.ReplyBean;

import java.util.ArrayList;
import java.util.List;

public class CommentListBean extends BaseBean {
    public String Pid; // Y 上级评论ID
    public String GlobalID; // Y 内容全局ID
    public String UID; // Y 用户ID
    public String NickName; // 昵称
    public String ID; // Y 评论ID
    public String HeadUrl; // Y 头像URL
    public int Liked;
    public int OrderIndex; // N 排序序号
    public String ReplyCnt; // 回复数
    public String CommentContent; // 评论内容
    public String CreateTime; // 创建时间
    public String SupportCnt; // N 被点赞次数
    public Boolean support = false;
    public String PointChangeMessage;

    public List<ReplyBean> ReplyList; // N 回复列表

    public List<Imgs> Imgs; // N 评论图片
    /**
     * URL strings shown by the image grid, built from Imgs by changeImgs or appended by addImgs.
     */
    public List<String> imgList;

    public void addImgs(String image) {
        if (null == imgList) {
            imgList = new ArrayList<>();
        }
        imgList.add(image);
    }

    /**
     * Converts only while imgList is still null, so once addImgs has created imgList, Imgs entries
     * are never merged in.
     */
    public void changeImgs() {
        if (null != Imgs && !Imgs.isEmpty() && null == imgList) {
            int size = Imgs.size();
            imgList = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                imgList.add(Imgs.get(i).Img);
            }
        }
    }
}
