/*
 * Holds the three NewsListBean lists that InteractiveBiz.obtainNavHDNews builds from the HeadPics,
 * InteractionSubNode and InteractionSubNodeBottom arrays.
 */
package com.torvenia.ourjiangsu.activity.interactive.model;

import com.android.devlib.model.BaseBean;
import com.torvenia.ourjiangsu.model.NewsListBean;

import java.util.ArrayList;

public class HDBean extends BaseBean {
    public ArrayList<NewsListBean> headpic;
    public ArrayList<NewsListBean> InteractionSubNode;
    public ArrayList<NewsListBean> InteractionSubNodeBottom;
}
