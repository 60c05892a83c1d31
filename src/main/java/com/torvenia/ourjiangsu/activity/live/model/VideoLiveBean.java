/*
 * Holds one live program's details. obtainVideoLiveDetail fills it from the Data object with Gson,
 * which matches field names to JSON keys.
 */
package com.torvenia.ourjiangsu.activity.live.model;

import com.android.devlib.model.BaseBean;

import java.util.ArrayList;

public class VideoLiveBean extends BaseBean {


    public int Type;
    public String UserID;
    public String UserName;
    public String UserPortrait;
    public String NetEaseRoomID;//聊天室房间号
    public int ChatIsNetEase; //是否开启聊天室
    public int Commentable; // 是否允许评论

    public String ID;
    public String Title;
    public String Summary;
    public String ArticleContent;
    public String ThumbUrl;
    public int StartTime;
    public int VisitCountDisplay;
    public String LiveUrl;
    public String RoomStatus; // 直播房间状态
    public String VodUrl;
    public String TextliveUrl;
    public String Href;
    public String Footer; // 底部文字
    public String FooterColor; // 底部文字颜色
    public String Href4live;
    public String LiveStartTime;

    /**
     * Filled separately from Data.HDLivePiece; each entry is another VideoLiveBean.
     */
    public ArrayList<VideoLiveBean> HDLives;


    /**
     * Gson matches names case-sensitively, so these fields are separate from RoomStatus, LiveUrl
     * and the like.
     */
    public String globalId;
    public String roomStatus;
    public String liveUrl;
    public String replayUrl;



}
