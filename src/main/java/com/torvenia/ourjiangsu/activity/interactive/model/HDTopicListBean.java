/*
 * One element of the topic list; Gson fills these string fields by matching JSON keys to their
 * exact names.
 */
package com.torvenia.ourjiangsu.activity.interactive.model;

import com.android.devlib.model.BaseBean;

public class HDTopicListBean extends BaseBean {
    public String ID;
    public String SpecialName;
    public String BackImage;
    public String Describe;
    public String PCImage;
    public String PartCount;
    public String State;
}
