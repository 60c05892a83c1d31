/*
 * Carries the share fields that obtainLiveShareData parses from the response's Data object.
 */
package com.torvenia.ourjiangsu.activity.live.model;

import com.android.devlib.model.BaseBean;

public class ShareDataBean extends BaseBean {
    public String Title;
    public String Summary;
    public String Photo;
    public String Href;
    public String LitchiTVLiveGlobalID;
}
