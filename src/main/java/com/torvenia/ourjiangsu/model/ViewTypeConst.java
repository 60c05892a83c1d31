/*
 * Lists the integer view type codes for list items. Several three-digit codes begin with the digit
 * of a one-digit code: 101, 102 and 103 sit beside VIEWTYPE_NEWS 1, 201 and 202 beside
 * VIEWTYPE_VIDEO 2, and 401 beside VIEWTYPE_WEB 4.
 */
package com.torvenia.ourjiangsu.model;

public class ViewTypeConst {
    public static final int VIEWTYPE_NEWS = 1;
    public static final int VIEWTYPE_NEWS_NOIMAGE = 101;
    public static final int VIEWTYPE_NEWS_BIGIMAGE = 102;
    public static final int NEW_VIEWTYPE_NEWS_BIGIMAGE = 103;
    public static final int VIEWTYPE_IMAGES = 3;
    public static final int VIEWTYPE_VIDEO = 2;
    public static final int VIEWTYPE_WEB = 4;
    public static final int VIEWTYPE_WEB_BIGIMAGE = 401;
    public static final int VIEWTYPE_HISTORY = 115;
    public static final int VIEWTYPE_HISTORY_TOP = 116;
    public static final int VIEWTYPE_MORE = 52;
    public static final int VIEWTYPE_TITLE = 50;
    public static final int VIEWTYPE_TITLE_LEFT = 51;
    public static final int VIEWTYPE_SPECIALTOPIC_SMALLPIC = 5;
    public static final int VIEWTYPE_SPECIALTOPIC_BIGPIC = 6;
    /**
     * VIEWTYPE_SPECIALTOPIC and NEW_VIEWTYPE_SPECIALTOPIC both equal 23. A single switch cannot
     * use both as case labels, since Java rejects duplicate case constants.
     */
    public static final int VIEWTYPE_SPECIALTOPIC = 23;
    public static final int NEW_VIEWTYPE_SPECIALTOPIC = 23;
    public static final int VIEWTYPE_SMALLVIDEO = 201;
    public static final int VIEWTYPE_VIDEO_LISTENER = 202;
    public static final int VIEWTYPE_BROAD = 22;
    public static final int VIEWTYPE_GRIDVIEW = 8;
}
