/*
 * Collects the content of one navigation page: several NewsListBean lists, single popup and
 * notification items, the navigation buttons, and a timestamp kept as a string.
 */
package com.torvenia.ourjiangsu.model;

import com.android.devlib.model.BaseBean;

import java.util.ArrayList;


public class NavChildBean extends BaseBean {

    public ArrayList<NewsListBean> newsList;

    public ArrayList<NewsListBean> HeadPics;

    public ArrayList<NewsListBean> CityRecommend;

    public ArrayList<NewsListBean> DailyRecommend;

    public ArrayList<NewsListBean> Activity;

    public NewsListBean Popup;

    public NewsListBean notifaction;

    public NavButtonBean navButton;

    public String CurrentTimestamp;

}
