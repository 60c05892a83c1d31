/*
 * Pairs Holiday and Lunar text with a list of recommended NewsListBean items.
 */
package com.torvenia.ourjiangsu.model;

import com.android.devlib.model.BaseBean;

import java.util.List;

public class DailyRecommendBean extends BaseBean {


    public String Holiday;
    public String Lunar;
    public List<NewsListBean> List;
}
