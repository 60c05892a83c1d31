/*
 * Shows the detail page for one local area whose id arrives in the launching intent's "id" extra.
 * initData installs a two-page pager and starts a loading animation, then refreshData fetches a
 * LocalMatrixBean and fills the header, the subscribe button and the description page from it. A
 * collapsing app bar fades the toolbar title and scrim in as it scrolls, swaps the toolbar icons
 * between two sets, and allows pull-to-refresh on the news page only while fully open. The
 * subscribe button toggles a favourite flag through LocalMatrixBiz, and every lifecycle callback
 * is wrapped in ActivityInfo tracing calls.
 */
package com.torvenia.ourjiangsu.activity.localmatrix;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.devlib.base.BaseFragment;
import com.android.devlib.listener.OnHttpRequestListener;
import com.android.devlib.util.NetTools;
import com.android.devlib.util.ToastUtils;
import com.android.devlib.util.Utils;
import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.activity.localmatrix.model.LocalMatrixBean;
import com.torvenia.ourjiangsu.activity.localmatrix.model.LocalMatrixBiz;
import com.torvenia.ourjiangsu.application.MyApplication;
import com.torvenia.ourjiangsu.base.BaseCompatActivity;
import com.torvenia.ourjiangsu.views.CircleImageView;
import com.torvenia.ourjiangsu.views.share.ShareDialog;

@Instrumented
public class LocalMatrixDetailActivity extends BaseCompatActivity {
    //地方概况
    private LocalMatrixBean localMatrixBean;
    private String desc;
    //toolbar
    private Toolbar toolbar;
    private ImageView share_btn;
    //头部视图
    private ImageView news_img;//新闻头部大图
    private CircleImageView city_img;
    private TextView city_title, city_desc, newsnum_tv, subscribe_tv;
    private TextView desc_tv, title_tv;//着色文字
    /**
     * Base title colour; the app-bar listener re-applies it with an alpha derived from the scroll
     * offset.
     */
    private int titleColor;
    //viewpager
    private LocalNewsFragment newsFragment;//新闻num
    private LocalDescFragment descFragment;//地方介绍
    private ViewPager viewpager;

    private AppBarLayout barlayout;
    private CollapsingToolbarLayout collapsing_toolbar_layout;

    //分享
    private ShareDialog shareDialog;

    private ImageView loading_img;
    private View rl_loading;

    /**
     * Area id read in initData; it is sent with the detail and subscribe requests and copied into
     * the news page.
     */
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the flag already holds when the base onCreate runs.
        isImageTranslucentTheme=true;
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    @Override
    protected void initViews() {
        titleColor=getResources().getColor(R.color.list_title_color);

        barlayout=getView(R.id.barlayout);
        collapsing_toolbar_layout = getView(R.id.collapsing_toolbar_layout);
        toolbar = getView(R.id.toolbar);
        share_btn = getView(R.id.share_btn);

        news_img = getView(R.id.news_img);
        city_img = getView(R.id.city_img);
        city_img.setBorderColor(Color.WHITE);
        city_img.setBorderWidth(Utils.dip2px(this, 2));
        city_title = getView(R.id.city_title);
        city_desc = getView(R.id.city_desc);
        subscribe_tv = getView(R.id.subscribe_tv);
        newsnum_tv = getView(R.id.newsnum_tv);
        desc_tv = getView(R.id.desc_tv);

        title_tv=getView(R.id.title_tv);

        // The app bar height keeps a 750:419 ratio to the width in MyApplication.width.
        // Multiplying before dividing matters with ints: 1080*419/750 = 603, while 419/750 alone
        // would truncate to 0.
        ViewGroup.LayoutParams lp=barlayout.getLayoutParams();
        lp.height= MyApplication.width*419/750;
        barlayout.setLayoutParams(lp);

        viewpager = getView(R.id.viewpager);
        loading_img=getView(R.id.loading_img);
        rl_loading=getView(R.id.rl_loading);
    }

    @Override
    protected void initListener() {
        subscribe_tv.setOnClickListener(this);
        share_btn.setOnClickListener(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.mipmap.btn_back_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, LocalMatrixDetailActivity.class);
                onBackPressed();
            }
        });

        // Maps the app bar's vertical offset (0 when fully open, down to -totalScrollRange when
        // fully scrolled) onto title and scrim fading and onto toolbar icon sets.
        barlayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            private static final int STATE_COLLAPSED = 0;
            private static final int STATE_EXPAND = 1;
            private static final int STATE_INTERMEDIATE = 2;
            private static final int STATE_INITIAL = 3;
            // Remembers the last band so icons are replaced only when the offset enters a new
            // band, not on every callback.
            private int mCurrentState = STATE_INITIAL;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Fraction scrolled from 0 to 1; e.g. offset -150 with a scroll range of 300 gives
                // 0.5, so the title and white scrim are half opaque.
                float alpha=Math.abs(verticalOffset*1.f)/appBarLayout.getTotalScrollRange();
                title_tv.setTextColor(Utils.changeAlpha(titleColor,alpha));
                collapsing_toolbar_layout.setContentScrimColor(Utils.changeAlpha(Color.WHITE, alpha));
                if (newsFragment != null) {
                    // Pull-to-refresh on the news list is allowed only at offset 0, so a pull
                    // gesture while the bar is partly scrolled does not start a refresh.
                    if (Math.abs(verticalOffset) > 0) {
                        newsFragment.setListRefreshEnabled(false);
                    } else {
                        newsFragment.setListRefreshEnabled(true);
                    }
                }
                // Offset 0 stores STATE_COLLAPSED and shows the white back and more icons; a full
                // scroll stores STATE_EXPAND and shows the green ones; anything between keeps the
                // current icons.
                if (verticalOffset == 0) {
                    if (mCurrentState != STATE_COLLAPSED) {
                        toolbar.setNavigationIcon(R.mipmap.btn_back_white);
                        share_btn.setImageResource(R.mipmap.btn_back_more);
                    }
                    mCurrentState = STATE_COLLAPSED;
                } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    if (mCurrentState != STATE_EXPAND) {
                        toolbar.setNavigationIcon(R.mipmap.icon_backbtn);
                        share_btn.setImageResource(R.mipmap.icon_more_green);
                    }
                    mCurrentState = STATE_EXPAND;
                } else {
                    mCurrentState = STATE_INTERMEDIATE;
                }
            }
        });

        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                CrashTrail.getInstance().onPageSelectedEnter(position, LocalMatrixDetailActivity.class);
                newsnum_tv.getPaint().setFakeBoldText(0==position);
                desc_tv.getPaint().setFakeBoldText(1==position);
                // 3: drawable below the text
                Utils.setDrawable(LocalMatrixDetailActivity.this, 3, newsnum_tv, 0==position? R.mipmap.bottom_line_green:R.mipmap.bottom_line_translate);
                Utils.setDrawable(LocalMatrixDetailActivity.this, 3, desc_tv, 1==position?R.mipmap.bottom_line_green:R.mipmap.bottom_line_translate);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Opens the app bar fully, with animation.
     */
    public void expandBarlayout(){
        barlayout.setExpanded(true, true);
    }

    @Override
    protected void initData() {
        // The id must be read before the adapter is set, because getItem copies it into the news
        // page.
        id=getIntent().getStringExtra("id");
        viewpager.setAdapter(new MyFragmentAdapter(getSupportFragmentManager()));
        // Starting the animation here also creates animationDrawable, which the stop branch of
        // loadingAnim needs to be non-null.
        loadingAnim(true);
        refreshData();
    }

    private AnimationDrawable animationDrawable;
    /**
     * Shows or hides the loading overlay. The frame animation is loaded from R.drawable.refresh
     * and cast only once, then reused on later calls.
     */
    private void loadingAnim(boolean play){
        if(play){
            rl_loading.setVisibility(View.VISIBLE);
            if(animationDrawable==null){
                loading_img.setImageResource(R.drawable.refresh);
                animationDrawable = (AnimationDrawable) loading_img.getDrawable();
            }
            animationDrawable.start();
        }else{
            animationDrawable.stop();
            rl_loading.setVisibility(View.GONE);
        }
    }

    /**
     * Requests the detail for id and fills the page in the callback; onActivityResult calls it
     * again to reload.
     */
    private void refreshData(){
        LocalMatrixBiz.getInstance().obtainMatrixDetail(this, id, 0, new OnHttpRequestListener<LocalMatrixBean>() {
            @Override
            public void onResult(int status, String des, LocalMatrixBean obj) {
                // The overlay is hidden and the bean stored even when obj is null, so a failed
                // load leaves an empty header with no retry.
                loadingAnim(false);
                localMatrixBean=obj;
                if(obj!=null) {
                    // IsFavourite 0 means not yet subscribed, which makes the button offer "订阅";
                    // any other value makes it offer "取消订阅".
                    IsUnFavourite = obj.IsFavourite==0?true:false;
                    isFavourite();
                    desc = obj.Desc;
                    // If the description page already exists it is updated here; otherwise getItem
                    // hands it desc when it is created.
                    if(descFragment!=null){
                        descFragment.refresh(desc);
                    }

                    imageLoader.displayImage(obj.BackgroundImage, news_img, MyApplication.initDisplayImageOptions(LocalMatrixDetailActivity.this));
                    imageLoader.displayImage(obj.Photo, city_img, MyApplication.initDisplayImageOptions(LocalMatrixDetailActivity.this));
                    title_tv.setText(obj.Title);
                    city_title.setText(obj.Title);
                    city_desc.setText(obj.Summary);
                    newsnum_tv.setText(getString(R.string.localmatrix_news_num));
                    newsnum_tv.getPaint().setFakeBoldText(true);
                    // Posted so it runs after the text and bold change are applied, then fixes the
                    // tab's width to the value Utils.getSize returns for it.
                    newsnum_tv.post(new Runnable() {
                        @Override
                        public void run() {
                            int width=Utils.getSize(newsnum_tv, 0);
                            ViewGroup.LayoutParams lp=newsnum_tv.getLayoutParams();
                            lp.width=width;
                            newsnum_tv.setLayoutParams(lp);
                        }
                    });
                }
            }
        });
    }

    /**
     * True while the area is not subscribed. It is sent as-is with the subscribe request and
     * flipped only after a successful reply.
     */
    private boolean IsUnFavourite;
    /**
     * Redraws the subscribe button from IsUnFavourite: "订阅" with the subscribe icon, or "取消订阅"
     * with no icon (resource 0).
     */
    private void isFavourite(){
        subscribe_tv.setText( IsUnFavourite? "订阅": "取消订阅");
        // 2: drawable to the right of the text
        Utils.setDrawable(this, 2, subscribe_tv, IsUnFavourite? R.mipmap.icon_localmatrix_subscribe:0);
    }

    @Override
    public int getContentView() {
        return R.layout.localmatrix_detail_layout;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.share_btn:
                // Sharing waits for a loaded bean because the title, summary, photo and link all
                // come from it.
                if(localMatrixBean!=null) {
                    shareDialog = new ShareDialog(this, localMatrixBean.Title, localMatrixBean.Summary, localMatrixBean.Photo, localMatrixBean.Href, localMatrixBean.Title, localMatrixBean.Summary, false);
                    shareDialog.showOtherlayout = true;
                    shareDialog.showOtherlayoutHaibao = true;
                    shareDialog.show();
                }
                break;

            case R.id.newsnum_tv:
                viewpager.setCurrentItem(0);
                break;
            case R.id.desc_tv:
                viewpager.setCurrentItem(1);
                break;

            case R.id.subscribe_tv://地方订阅
                if (NetTools.getInstance().getNetworkState(this) == NetTools.NONE) {
                    ToastUtils.showToast(LocalMatrixDetailActivity.this, R.string.no_net);
                }else{
                    // When the user is not logged in, this click does nothing.
                    if(MyApplication.isLogin(this)){
                        LocalMatrixBiz.getInstance().localMatrixFavourite(this, id, IsUnFavourite, new OnHttpRequestListener() {
                            @Override
                            public void onResult(int returnCode, String des, Object obj) {
                                // The server's message is shown whatever the outcome; the state
                                // flips only when returnCode is 0.
                                ToastUtils.showToast(LocalMatrixDetailActivity.this, des);
                                if(returnCode==0) {
                                    IsUnFavourite = !IsUnFavourite;
                                    isFavourite();
                                }
                            }
                        });
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK returns before super.onActivityResult runs.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode){
            // Request code 5000 with RESULT_OK reloads the detail through refreshData.
            case 5000:
                refreshData();
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK is set first, so the caller gets it even when the news page consumes the back
        // press and the activity stays open.
        setResult(RESULT_OK);
        if(newsFragment!=null && newsFragment.onBackPressed()){
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void finish() {
        super.finish();
        ActivityInfo.finishActivity(getClass().getName());
    }

    @Override
    public void onPause() {
        ActivityInfo.pauseActivity(getClass().getName());
        super.onPause();
    }

    @Override
    public void onResume() {
        ActivityInfo.resumeActivity("com.torvenia.ourjiangsu.activity.localmatrix.LocalMatrixDetailActivity","com.torvenia.ourjiangsu.base.BaseCompatActivity");
        super.onResume();
        ActivityInfo.endResumeTrace("com.torvenia.ourjiangsu.activity.localmatrix.LocalMatrixDetailActivity");
    }

    @Override
    public void onStart() {
        ActivityInfo.onStartTrace(getClass().getSimpleName());
        super.onStart();
        ActivityInfo.endStartTrace(getClass().getSimpleName());
    }

    @Override
    public void onStop() {
        super.onStop();
        ActivityInfo.stopActivity();
    }


    /**
     * Supplies the two pages. Each fragment is created once and cached in a field, and id or desc
     * is copied into it on every getItem call.
     */
    class MyFragmentAdapter extends FragmentStatePagerAdapter{
        public MyFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            BaseFragment fragment=null;
            switch (position){
                case 0://新闻
                    if(newsFragment==null){
                        newsFragment=new LocalNewsFragment();
                    }
                    newsFragment.id=id;
                    fragment=newsFragment;
                    break;
                case 1://地方介绍
                    if(descFragment==null){
                        descFragment=new LocalDescFragment();
                    }
                    descFragment.desc=desc;
                    fragment=descFragment;
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Fixed at two pages, so position is only ever 0 (news) or 1 (description).
            return 2;
        }
    }
}
