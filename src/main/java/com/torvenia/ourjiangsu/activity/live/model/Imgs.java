/*
 * Wraps one comment image URL, read from the JSON key Img.
 */
package com.torvenia.ourjiangsu.activity.live.model;

import com.android.devlib.model.BaseBean;

public class Imgs extends BaseBean {
    public String Img;

    public Imgs() {
    }

    public Imgs(String img) {
        this.Img = img;
    }
}
