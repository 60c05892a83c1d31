/*
 * Holds one publisher's detail as filled by LocalMatrixBiz.obtainMatrixDetail: IsFavourite as an
 * int, every other field as a string.
 */
package com.torvenia.ourjiangsu.activity.localmatrix.model;

import com.android.devlib.model.BaseBean;

public class LocalMatrixBean extends BaseBean {
    public String PublisherId;
    public String BackgroundImage;
    public String Desc;
    public String Photo;
    public String Href;
    public String Count;
    public String Title;
    public String Summary;
    public int IsFavourite;
}
