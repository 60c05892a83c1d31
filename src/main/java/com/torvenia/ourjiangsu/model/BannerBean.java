/*
 * Carries a banner photo reference along with its width and height.
 */
package com.torvenia.ourjiangsu.model;

import com.android.devlib.model.BaseBean;

public class BannerBean extends BaseBean {
    public String Photo;
    public int PhotoHeight;
    public int PhotoWidth;
}
