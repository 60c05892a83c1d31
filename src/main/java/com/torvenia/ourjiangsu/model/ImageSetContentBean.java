/*
 * One page of an image set, with title, summary, id and the Photo, Photo_m and Photo_s fields.
 */
package com.torvenia.ourjiangsu.model;

import com.android.devlib.model.BaseBean;

public class ImageSetContentBean extends BaseBean {

    public String Photo;
    public String Summary;
    public String Title;
    public String id;
    public String Photo_m;
    public String Photo_s;

}
