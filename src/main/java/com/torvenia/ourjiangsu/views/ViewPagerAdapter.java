package com.torvenia.ourjiangsu.views;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/**
 * Pager over a fixed list of page views. A tap on a page is handed to the start listener with the
 * page's position, when one is given.
 */
public class ViewPagerAdapter extends PagerAdapter {

    /**
     * Told which page was tapped.
     */
    public interface start {
        void onPageClick(int position);
    }

    protected List<View> list;
    protected start listener;

    public ViewPagerAdapter(List<View> list, start listener) {
        this.list = list;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(View container, final int position) {
        View view = list.get(position);
        ((ViewPager) container).addView(view);
        if (listener != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onPageClick(position);
                }
            });
        }
        return view;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }
}
