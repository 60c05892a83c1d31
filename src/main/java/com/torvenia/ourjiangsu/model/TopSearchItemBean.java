/*
 * One top search entry, carrying only its title text.
 */
package com.torvenia.ourjiangsu.model;

import com.android.devlib.model.BaseBean;

public class TopSearchItemBean extends BaseBean {
    public String title;
}
