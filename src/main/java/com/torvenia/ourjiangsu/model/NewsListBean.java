/*
 * Models one news entry, which is reused by list, detail, topic, daily and image set beans and can
 * nest further entries through SubList. Most fields carry server values. Only check, isHidePlayer
 * and isNetChange start with preset values. The SHOWTYPE constants at the end give ShowType four
 * values, 0 to 3, named by picture layout.
 */
package com.torvenia.ourjiangsu.model;

import com.android.devlib.model.BaseBean;

import java.util.List;

public class NewsListBean extends BaseBean {

    public String Title;
    /**
     * Nested entries of the same type, so one entry can carry a group of child entries.
     */
    public List<NewsListBean> SubList;
    public String VideoUrl;
    public String Photo;

    public String Photo1;

    public String Photo2;

    public String Photo3;
    public String BelongChannel;
    /**
     * Kept as a long, whereas NodeBean keeps its PublishDate as a String.
     */
    public long PublishDate;
    public String GlobalID;
    public int OrderIndex;
    public int PhotoWidth;
    public int PhotoHeight;
    public int OtherPhotoWidth;
    public int OtherPhotoHeight;
    public String Footer;

    public int ViewCount;

    public String NodeName;

    public String Summary;

    public String SourceID;

    public int LikeCount;

    public int CommentCount;

    public int Commentable;

    public int Liked;

    public String OtherPhoto;

    public int VideoDuration;

    public String Href;

    public String Source;

    public String DocFrom;

    public int Lines;

    public int Duration;

    public String Poster;

    public int Favourite;

    public String SID;

    /**
     * A boxed Boolean preset to false. It can still be assigned null, and unboxing null throws
     * NullPointerException, so reads need a null check.
     */
    public Boolean check = false;
    public String randomColor;

    public boolean isHidePlayer = false;

    public int ShowType;

    public boolean isNetChange = false;

    public int CanLike;

    public int ArticleType;


    /**
     * Related items wrapped in RelateBean, each pairing an ArticleType number with a NewsListBean.
     */
    public List<RelateBean> RelatedList;

    public String Href4audio;

    public boolean IsTitle;
    public boolean IsMore;
    public String MyType;


    public String LiveUrl;

    public String LitchiTVLiveGlobalID;

    public String RoomStatus;

    public String Href4live;

    public String FooterColor;

    public String BannerPhoto;

    public int IsFavourited;

    /**
     * Four picture layouts numbered 0 to 3: no picture, small picture, big picture and three
     * pictures.
     */
    public static final int SHOWTYPE_NOPIC = 0;
    public static final int SHOWTYPE_SMALLPIC = 1;
    public static final int SHOWTYPE_BIGPIC = 2;
    public static final int SHOWTYPE_THREEPIC = 3;
}
