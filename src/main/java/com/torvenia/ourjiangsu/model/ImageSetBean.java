/*
 * Holds an image set: its pages as ImageSetContentBean entries, the set's own NewsListBean info,
 * related items, and int counts and flags for comments, likes and favourites.
 */
package com.torvenia.ourjiangsu.model;

import com.android.devlib.model.BaseBean;

import java.util.ArrayList;

public class ImageSetBean extends BaseBean {

    public String Photo;
    public ArrayList<ImageSetContentBean> contents;
    public NewsListBean imageInfo;
    public String Title;
    public String Poster;
    public int CommentCount;
    public int Commentable;
    public String DocFrom;
    public int LikeCount;
    public int CanLike;
    public ArrayList<NewsListBean> relatedList;
    public int IsFavourited;
    public String Href;

}
