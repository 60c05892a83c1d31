package com.torvenia.ourjiangsu.activity.me.model;

import com.android.devlib.model.BaseBean;

/**
 * The signed-in user, as the server's user JSON gives it (Gson fills the fields by name).
 */
public class UserInforBean extends BaseBean {
    public String uid;
    public String username;
    public String truename;
    public String head_pic;
    public String phone;
    public String birthday;
}
