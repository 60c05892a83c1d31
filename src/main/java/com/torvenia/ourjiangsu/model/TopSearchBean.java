/*
 * Holds the list of top search entries, each a TopSearchItemBean carrying one title.
 */
package com.torvenia.ourjiangsu.model;

import com.android.devlib.model.BaseBean;

import java.util.ArrayList;

public class TopSearchBean extends BaseBean {
    public ArrayList<TopSearchItemBean> list;
}
