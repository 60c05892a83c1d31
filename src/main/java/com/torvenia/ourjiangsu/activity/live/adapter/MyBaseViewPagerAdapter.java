/*
 * Counts the page views and removes a page from the container when the pager drops it.
 */
package com.torvenia.ourjiangsu.activity.live.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager over a fixed list of page views; subclasses add each page in instantiateItem.
 */
public class MyBaseViewPagerAdapter extends PagerAdapter {

    private List<View> views;

    public MyBaseViewPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views == null ? 0 : views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are matched to keys by identity, so the key returned for a page must be that
        // page's view itself.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
