/*
 * Wraps the list of column entries, each a ColumnListBean, under NodeList.
 */
package com.torvenia.ourjiangsu.model;

import com.android.devlib.model.BaseBean;

import java.util.ArrayList;


public class ColumnBean extends BaseBean {

    public ArrayList<ColumnListBean> NodeList;

}
