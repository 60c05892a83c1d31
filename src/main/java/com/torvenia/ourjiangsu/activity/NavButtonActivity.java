/*
 * Hosts one content fragment under a title bar with a back button, and the launching intent picks
 * that fragment. initViews reads the id, url, title and nodeType extras, builds the fragment
 * through getFragment and places it in frame_body. Back presses go to a web fragment first, and
 * the lifecycle overrides wrap each super call in ActivityInfo trace calls.
 */
package com.torvenia.ourjiangsu.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.devlib.base.BaseFragment;
import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.activity.city.CityIndexFragment;
import com.torvenia.ourjiangsu.activity.home.ItemFragment;
import com.torvenia.ourjiangsu.activity.home.PressFragment;
import com.torvenia.ourjiangsu.activity.home.SecondColumnFragment;
import com.torvenia.ourjiangsu.activity.home.TopicFragment;
import com.torvenia.ourjiangsu.activity.home.VodWebFragment;
import com.torvenia.ourjiangsu.base.BaseCompatActivity;
import com.torvenia.ourjiangsu.views.ColorFilterImageView;

@Instrumented
public class NavButtonActivity extends BaseCompatActivity {

    private ColorFilterImageView iv_back;
    private TextView tv_title;
    private FrameLayout frame_body;
    private int id;
    private String Url;
    private Fragment fragment;

    @Override
    protected void initViews() {
        iv_back = getView(R.id.iv_back);
        tv_title = getView(R.id.tv_title);
        frame_body = getView(R.id.frame_body);
        // A missing id and a missing nodeType both default to 1. url may be null and is used only
        // by the web types 3 and 5.
        id = getIntent().getIntExtra("id", 1);
        Url = getIntent().getStringExtra("url");
        tv_title.setText(getIntent().getStringExtra("title"));
        // Kept in the field so onBackPressed reaches the same instance that was placed in
        // frame_body.
        fragment = getFragment(getIntent().getIntExtra("nodeType", 1));
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_body, fragment).commit();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, NavButtonActivity.class);
                finish();
            }
        });
    }



    @Override
    public int getContentView() {
        return R.layout.activity_nav_node;
    }

    // Picks the fragment to show for the given node type
    private Fragment getFragment(int nodeType) {
        // Types 3 and 5 both build a web fragment, and any unknown type falls back to the type-1
        // list. For example, nodeType 4 with id 12 builds TopicFragment("12"), while nodeType 9
        // builds ItemFragment("12", 0).
        BaseFragment fragment;
        switch (nodeType) {
            case 1:
                fragment = new ItemFragment(String.valueOf(id), 0);
                break;
            case 2:
                fragment = new SecondColumnFragment(String.valueOf(id));
                break;
            case 3:
                fragment = new VodWebFragment(Url);
                break;
            case 4:
                fragment = new TopicFragment(String.valueOf(id));
                break;
            case 5:
                fragment = new VodWebFragment(Url);
                break;
            case 6:
                fragment = new CityIndexFragment();
                break;
            case 7:
                fragment = new PressFragment(String.valueOf(id));
                break;
            default:
                fragment = new ItemFragment(String.valueOf(id), 0);
                break;
        }
        return fragment;
    }

    @Override
    public void onBackPressed() {
        // When the web fragment's webBack returns true, the press ends there. Otherwise, and for
        // any other fragment, the activity's default back handling runs.
        if (fragment != null && fragment instanceof VodWebFragment) {
            if (((VodWebFragment) fragment).webBack())return;
        }
        super.onBackPressed();
    }

    @Override
    public void finish() {
        super.finish();
        ActivityInfo.finishActivity(getClass().getName());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The trace start and end calls bracket super.onCreate, so the traced span covers the base
        // class's creation work, including initViews.
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    @Override
    public void onPause() {
        ActivityInfo.pauseActivity(getClass().getName());
        super.onPause();
    }

    @Override
    public void onResume() {
        // These calls pass fixed class names for this activity and its base class rather than
        // using getClass().
        ActivityInfo.resumeActivity("com.torvenia.ourjiangsu.activity.NavButtonActivity",
                "com.torvenia.ourjiangsu.base.BaseCompatActivity");
        super.onResume();
        ActivityInfo.endResumeTrace("com.torvenia.ourjiangsu.activity.NavButtonActivity");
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
}
