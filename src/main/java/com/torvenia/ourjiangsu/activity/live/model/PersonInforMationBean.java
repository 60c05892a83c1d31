/*
 * Holds a user's avatar URL and username as two public fields.
 */
package com.torvenia.ourjiangsu.activity.live.model;

import com.android.devlib.model.BaseBean;

public class PersonInforMationBean extends BaseBean {
    public String head_pic;
    public String username;
}
