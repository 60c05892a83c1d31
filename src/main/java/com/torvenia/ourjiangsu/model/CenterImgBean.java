/*
 * Element type of AppVersionBean.UserCenterBannerImage, holding an id and three photo fields.
 */
package com.torvenia.ourjiangsu.model;

import com.android.devlib.model.BaseBean;

public class CenterImgBean extends BaseBean {

    public String id;
    public String Photo;
    public String Photo_m;
    public String Photo_s;
}
