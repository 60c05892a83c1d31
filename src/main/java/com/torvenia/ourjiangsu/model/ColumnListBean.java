/*
 * Describes one column and can collect news items under it.
 */
package com.torvenia.ourjiangsu.model;

import com.android.devlib.model.BaseBean;

import java.util.ArrayList;

public class ColumnListBean extends BaseBean {


    public String NodeName;
    public String NodePic;
    public String NodeType;
    public String ID;
    public String ShowInHeadList;
    public int ShowType;
    public String Url;
    public ArrayList<NewsListBean> newList;

    /**
     * Creates newList on the first call, so the list stays null until an item is added. A null
     * bean is added as given.
     */
    public void addNewsListBean(NewsListBean bean) {
        if (null == newList) {
            newList = new ArrayList<>();
        }
        newList.add(bean);
    }
}
