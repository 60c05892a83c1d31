/*
 * Holds the configuration returned by a version check: update details, theme settings, int flags,
 * and lists of banner images.
 */
package com.torvenia.ourjiangsu.model;

import com.android.devlib.model.BaseBean;

import java.util.ArrayList;

public class AppVersionBean extends BaseBean {


    public String Download;
    public String Href;
    public double Version;
    public String Info;
    public int IsForceUpdate;
    public String ThemeName;
    public String ThemeBaseUrl;
    public int LiveEnable;
    public int NavUpdateTime;
    public int IsNavUpdated;
    /**
     * Starts at 1 rather than 0, unlike the other int fields here.
     */
    public int UseCheckCode = 1;
    public int AppType;
    public String VideoListUrl;
    public String ActivityListUrl;
    public int SetThemeGray;
    public int CanHorizontalMove;
    public ArrayList<ImgBean> Img;
    public ArrayList<CenterImgBean> UserCenterBannerImage;

    /**
     * ImgBean is an inner, non-static class, so each instance needs an enclosing AppVersionBean.
     */
    public class ImgBean extends BaseBean {
        public String Title;
        public String PhotoTopLeft;
        public String id;
        public String Photo;
        public String Photo_m;
        public String Photo_s;
        public String Summary;

    }
}
