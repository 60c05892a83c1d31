package com.torvenia.ourjiangsu.model;

import com.android.devlib.model.BaseBean;

import java.util.List;

/**
 * Describes a navigation button. Through NavButtons it can hold child buttons of the same type,
 * forming a tree, and it carries grid column and row counts.
 */
public class NavButtonBean extends BaseBean {

    public int ID;
    public int ButtonColumnCount;
    public int ButtonRowCount;
    public List<NavButtonBean> NavButtons;
    public String NodeName;
    public int NodeType;
    public String NodePic;
    public String Url;
    public int OrderNumber;
    public boolean IsDefaultBelow;
}
