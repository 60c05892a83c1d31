/*
 * Wraps a NodeBean under Data together with its ArticleType, kept here as a string.
 */
package com.torvenia.ourjiangsu.model;

import com.android.devlib.model.BaseBean;


public class NodeListBean extends BaseBean {


    public NodeBean Data;
    public String ArticleType;
}
