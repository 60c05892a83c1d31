/*
 * Field holder for one published item; PressAdapter reads Photo for the image and PublisherId for
 * the detail screen.
 */
package com.torvenia.ourjiangsu.activity.home.model;

import com.android.devlib.model.BaseBean;

public class PubLishBean extends BaseBean {
    public String Title;
    public String Summary;
    public String Photo;
    public String PublisherId;
    public String CategoryId;

}
