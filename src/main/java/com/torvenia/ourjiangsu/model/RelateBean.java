/*
 * Pairs an ArticleType number with its NewsListBean data. Unlike the other beans here, it does not
 * extend BaseBean.
 */
package com.torvenia.ourjiangsu.model;

public class RelateBean {
    public int ArticleType;
    public NewsListBean Data;
}
