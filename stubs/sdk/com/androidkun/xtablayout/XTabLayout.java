// Stand-in for com.androidkun.xtablayout.XTabLayout (a tab strip library). It hands the work on to the support design
// library's TabLayout, and adds setTabsFromPagerAdapter, which TabLayout no longer has: it makes one tab for each page
// title of the adapter and selects the tab of the ViewPager's current page.
package com.androidkun.xtablayout;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class XTabLayout extends TabLayout {
    private ViewPager viewPager;

    public XTabLayout(Context context) {
        super(context);
    }

    public XTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setupWithViewPager(@Nullable ViewPager viewPager, boolean autoRefresh) {
        this.viewPager = viewPager;
        super.setupWithViewPager(viewPager, autoRefresh);
    }

    public void setTabsFromPagerAdapter(@NonNull PagerAdapter adapter) {
        removeAllTabs();
        for (int i = 0; i < adapter.getCount(); i++) {
            addTab(newTab().setText(adapter.getPageTitle(i)), false);
        }
        int current = viewPager != null ? viewPager.getCurrentItem() : 0;
        if (current >= 0 && current < getTabCount()) {
            getTabAt(current).select();
        }
    }
}
