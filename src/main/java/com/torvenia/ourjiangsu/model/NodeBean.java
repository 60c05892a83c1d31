/*
 * Holds one node item with most fields typed as strings. PublishDate, OrderIndex, ShowType and
 * Commentable are strings here, while NewsListBean keeps them as numbers. The photo and banner
 * sizes are the only int fields.
 */
package com.torvenia.ourjiangsu.model;

import com.android.devlib.model.BaseBean;


public class NodeBean extends BaseBean {


    public String Summary;
    public String Photo;
    public String PublishDate;
    public String OrderIndex;
    public String Title;
    public String SubTitle;
    public String DocFrom;
    public String Footer;
    public String ShowType;
    public String BelongChannel;
    public String GlobalID;
    public String Commentable;
    public String BannerPhoto;
    public String Photo1;
    public int PhotoHeight;
    public int PhotoWidth;
    public String Photo2;
    public String Href;
    public int BannerPhotoHeight;
    public int BannerPhotoWidth;
}
