/*
 * Shows a first-run guide of four full-screen images in a ViewPager. Tapping the last image stores
 * 1 under IS_SHOW_GUIDE and opens MainActivity with this activity's pushdata, version and param
 * extras. initData needs the pager found by initViews. The lifecycle overrides report each step to
 * ActivityInfo, and taps are logged to CrashTrail.
 */
package com.torvenia.ourjiangsu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.devlib.adapter.ViewPagerAdapter;
import com.android.devlib.util.Utils;
import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.bumptech.glide.Glide;
import com.torvenia.ourjiangsu.base.BaseCompatActivity;
import com.torvenia.ourjiangsu.model.AppVersionBean;

import java.util.ArrayList;
import java.util.List;

@Instrumented
public class GuideActivity extends BaseCompatActivity {
    /**
     * Key under which 1 is saved once the user taps through the last guide page.
     */
    public static final String IS_SHOW_GUIDE = "is_show_guide";

    private int[] imgs;
    private ViewPager viewpager;


    @Override
    public int getContentView() {
        isImageTranslucentTheme = true;
        return R.layout.guide_layout;
    }

    @Override
    protected void initViews() {
        viewpager = (ViewPager) getView(R.id.viewpager);
    }

    @Override
    protected void initListener() {


    }

    @Override
    protected void initData() {
        // Array order is page order, and the last entry is the page whose tap leaves the guide.
        imgs = new int[]{R.mipmap.g1, R.mipmap.g2, R.mipmap.g3, R.mipmap.g4};

        List<View> views = new ArrayList<>();
        final int size = imgs.length;
        for (int i = 0; i < size; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            views.add(imageView);

            // A final copy of i, because the anonymous listener may only capture effectively final
            // locals.
            final int index = i;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    CrashTrail.getInstance().onClickEventEnter(view,GuideActivity.class);
                    // With four images only index 3 acts; taps on earlier pages are logged but
                    // change nothing.
                    if (index == size - 1) {
                        Utils.saveIntData(getApplicationContext(), IS_SHOW_GUIDE, 1);

                        // The three extras are forwarded unchanged; any that are absent are passed
                        // on as null.
                        startActivity(new Intent(GuideActivity.this, MainActivity.class).putExtra("pushdata", getIntent().getStringExtra("pushdata")).putExtra("version", (AppVersionBean) getIntent().getSerializableExtra("version")).putExtra("param", getIntent().getStringExtra("param")));
                        finish();
                        // Zero for both animations makes the switch to MainActivity instant.
                        overridePendingTransition(0, 0);
                    }
                }
            });
        }
        viewpager.setAdapter(new MyGuideAdapter(views));
    }

    /**
     * Images are not set when the views are built; this adapter fills each page as it is loaded.
     */
    private class MyGuideAdapter extends ViewPagerAdapter {

        public MyGuideAdapter(List<View> views) {
            super(views);
        }

        @Override
        public void loadData(View view, int position) {
            super.loadData(view, position);
            ImageView imageView = (ImageView) view;
            // position indexes both the view list and imgs, so both must have the same length,
            // here 4.
            Glide.with(GuideActivity.this).load(imgs[position]).into(imageView);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Reports the finish only after the base class has finished the activity.
        ActivityInfo.finishActivity(this.getClass().getName());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The trace brackets super.onCreate, so the measured time covers the base class setup.
        ActivityInfo.startTraceActivity(this.getClass().getName());
        super.onCreate(savedInstanceState);
        ActivityInfo.endTraceActivity(this.getClass().getName());
    }

    @Override
    public void onPause() {
        ActivityInfo.pauseActivity(this.getClass().getName());
        super.onPause();
    }

    @Override
    public void onResume() {
        ActivityInfo.resumeActivity("com.torvenia.ourjiangsu.GuideActivity","com.torvenia.ourjiangsu.base.BaseCompatActivity");
        super.onResume();
        ActivityInfo.endResumeTrace("com.torvenia.ourjiangsu.GuideActivity");
    }

    @Override
    public void onStart() {
        ActivityInfo.onStartTrace(this.getClass().getSimpleName());
        super.onStart();
        ActivityInfo.endStartTrace(this.getClass().getSimpleName());
    }

    @Override
    public void onStop() {
        super.onStop();
        ActivityInfo.stopActivity();
    }


}
