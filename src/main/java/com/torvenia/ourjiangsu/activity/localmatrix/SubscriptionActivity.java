/*
 * Hosts a two-tab pager whose titles come from list: tab 0 builds a MySubScriptionFragment and tab
 * 1 an AllSubScriptionFragment. initViews fills in the titles and installs a Handler, reachable
 * from other classes through the static handler field, that switches the pager to tab 1 on message
 * 100. initData attaches a FragmentStatePagerAdapter and binds the XTabLayout to the pager.
 * onDestroy drops pending messages and clears the static field only while it still points at this
 * instance's handler.
 */
package com.torvenia.ourjiangsu.activity.localmatrix;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.base.BaseCompatActivity;
import com.torvenia.ourjiangsu.views.ColorFilterImageView;

import java.util.ArrayList;
import java.util.List;

@Instrumented
public class SubscriptionActivity extends BaseCompatActivity {
    public ViewPager mViewPager;
    private List<String> list = new ArrayList<String>();
    public XTabLayout mTabLayout;
    private MyFragmentAdapter adapter;

    @Override
    protected void initViews() {
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mTabLayout = (XTabLayout) findViewById(R.id.tabs);
        // The static ColorFilterImageView.isFilter flag picks the indicator color: gray when it is
        // set, menu_default otherwise.
        mTabLayout.setSelectedTabIndicatorColor(getResources().getColor(ColorFilterImageView.isFilter ? R.color.gray : R.color.menu_default));
        list.add("我的订阅");
        list.add("全部订阅");
        upData();
    }

    private void upData() {
        // The same Handler is stored twice: the static field is shared and may be overwritten by a
        // later instance, while ownHandler lets onDestroy recognise its own.
        handler = ownHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Message 100 selects index 1, the 全部订阅 page; any other message code is ignored.
                if (msg.what == 100) {
                    mViewPager.setCurrentItem(1);
                }
            }
        };
    }

    /**
     * Static so other classes can post message 100. Null until upData runs; each new instance
     * replaces it, and it is cleared again when the instance that set it is destroyed.
     */
    public static Handler handler;

    private Handler ownHandler;

    @Override
    public void onDestroy() {
        if (ownHandler != null) {
            ownHandler.removeCallbacksAndMessages(null);
            // The shared field is cleared only if no newer instance has replaced it; otherwise
            // that instance's handler would be lost.
            if (handler == ownHandler) {
                handler = null;
            }
        }
        super.onDestroy();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        adapter = new MyFragmentAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(adapter);
        // The tabs are bound to the pager and then built from the adapter, whose titles come from
        // list.
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setTabsFromPagerAdapter(adapter);
    }

    class MyFragmentAdapter extends FragmentStatePagerAdapter {

        public MyFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions past 1 return null; getCount keeps positions within list, which initViews
            // fills with exactly two titles.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = new MySubScriptionFragment();
                    break;
                case 1:
                    fragment = new AllSubScriptionFragment();
                    break;
                default:
                    break;
            }
            return fragment;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed, so notifyDataSetChanged
            // rebuilds the fragments instead of keeping the existing ones.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return list.get(position).toString();
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }
    }

    /*插桩代码 start*/
    @Override
    public void finish() {
        super.finish();
        com.welvilio.agent.android.harvest.ActivityInfo.finishActivity(getClass().getName());
    }

    @Override
    public int getContentView() {
        return R.layout.subcription_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        com.welvilio.agent.android.harvest.ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        com.welvilio.agent.android.harvest.ActivityInfo.endTraceActivity(getClass().getName());
    }

    @Override
    public void onPause() {
        com.welvilio.agent.android.harvest.ActivityInfo.pauseActivity(getClass().getName());
        super.onPause();
    }

    @Override
    public void onResume() {
        com.welvilio.agent.android.harvest.ActivityInfo.resumeActivity("com.torvenia.ourjiangsu.activity.localmatrix.SubscriptionActivity", "com.torvenia.ourjiangsu.base.BaseCompatActivity");
        super.onResume();
        com.welvilio.agent.android.harvest.ActivityInfo.endResumeTrace("com.torvenia.ourjiangsu.activity.localmatrix.SubscriptionActivity");
    }

    @Override
    public void onStart() {
        com.welvilio.agent.android.harvest.ActivityInfo.onStartTrace(getClass().getSimpleName());
        super.onStart();
        com.welvilio.agent.android.harvest.ActivityInfo.endStartTrace(getClass().getSimpleName());
    }

    @Override
    public void onStop() {
        super.onStop();
        com.welvilio.agent.android.harvest.ActivityInfo.stopActivity();
    }
    /*插桩代码 end*/
}
