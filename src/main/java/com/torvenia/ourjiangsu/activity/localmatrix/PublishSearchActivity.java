/*
 * Runs a search screen over published accounts: the text passed in as the "value" extra is
 * searched as soon as the views are built, and later searches come from the keyboard's search
 * action. Each search first checks connectivity, then asks HomBiz.obtainPulishSearch for matches
 * and hands them to the list adapter together with the followed list that initData keeps in
 * userlist. Every edit posts message 0 to a Handler that shows the clear button only while the box
 * has text. A MultipleTextView item click fills the box and opens SearchDetailActivity instead of
 * searching on this screen.
 */
package com.torvenia.ourjiangsu.activity.localmatrix;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.devlib.listener.OnHttpRequestListListener;
import com.android.devlib.util.NetTools;
import com.android.devlib.util.ToastUtils;
import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.activity.home.SearchDetailActivity;
import com.torvenia.ourjiangsu.activity.home.model.HomBiz;
import com.torvenia.ourjiangsu.activity.home.model.PubLishBean;
import com.torvenia.ourjiangsu.activity.localmatrix.adapter.AllSubScriptionFragmentRightAdapter;
import com.torvenia.ourjiangsu.base.BaseCompatActivity;
import com.torvenia.ourjiangsu.util.MultipleTextView;
import com.torvenia.ourjiangsu.util.ViewTool;
import com.torvenia.ourjiangsu.views.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

@Instrumented
public class PublishSearchActivity extends BaseCompatActivity implements MultipleTextView.OnMultipleTVItemClickListener {
    EditText et_search;
    private XRecyclerView recylerView;
    public TextView tv_none;
    private AllSubScriptionFragmentRightAdapter adapter;
    private String searchContent;
    private TextView empty_view;
    private LinearLayout empty_tv;
    private ImageView iv_pic;
    private ImageView delsearch_btn;
    /**
     * Initial query, read from the launching Intent's "value" extra in initViews; it is null when
     * the extra is absent.
     */
    public String value;
    /**
     * Starts true so that onResume skips initData while it is still set; initViews sets it false,
     * after which every resume reloads userlist.
     */
    private boolean is_first=true;
    /**
     * Followed entries from obtainAttention, replaced on each initData reply and passed to the
     * adapter with every search result; null until the first reply arrives.
     */
    public List<PubLishBean> userlist;

    @Override
    protected void initViews() {
        value=getIntent().getStringExtra("value");
         empty_tv = (LinearLayout) getView(R.id.empty_tv);
        empty_view = (TextView) getView(R.id.empty_view);
        iv_pic = (ImageView) getView(R.id.iv_pic);
        tv_none = (TextView) getView(R.id.tv_none);
        delsearch_btn= (ImageView) getView(R.id.delsearch_btn);
        et_search= (EditText) findViewById(R.id.et_search);
        recylerView = (XRecyclerView) findViewById(R.id.search_recylerview);
        ViewTool.setListviewStyleVertical(this, recylerView);
        recylerView.setPullRefreshEnabled(false);
        adapter = new AllSubScriptionFragmentRightAdapter(this);
        recylerView.setAdapter(adapter);
        // Each search shows one result set, so neither load-more paging nor pull-to-refresh is
        // enabled.
        recylerView.setLoadingMoreEnabled(false);
        recylerView.setPullRefreshEnabled(false);
        is_first=false;
        // Runs the first search with the extra value straight away; is_first is cleared just
        // before this so that the next onResume fetches the followed list.
        getData(value);
    }

    @Override
    protected void initListener() {
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 搜索键：关闭软键盘并开始搜索
                if (actionId == 0x3) {
                    // 判断是否已经打开输入法

                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {

                        imm.hideSoftInputFromWindow(PublishSearchActivity.this.getCurrentFocus().getWindowToken(), 0);
                    }

                    String string = et_search.getText().toString();
                    // Blank or whitespace-only text shows a toast and returns false, leaving the
                    // action unconsumed; otherwise the text is searched as typed, untrimmed, and
                    // true consumes the action.
                    if (string.trim().isEmpty()) {
                        Toast.makeText(PublishSearchActivity.this, "搜索内容不能为空", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    getData(string);
                    return true;
                }
                return false;
            }
        });

        et_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Every edit, including the clear button's setText(null), posts message 0 so the
                // handler re-checks whether the clear button should be visible.
                handler.sendEmptyMessage(0);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        delsearch_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click is reported to CrashTrail before the box is cleared; the resulting
                // text change then hides this button through the handler.
                CrashTrail.getInstance().onClickEventEnter(view, PublishSearchActivity.class);
                //清空搜索框
                et_search.setText(null);
            }
        });

    }
    // 根据输入框是否有内容显示或隐藏清除按钮
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Compares the untrimmed text, so a box holding only spaces still shows the
                    // clear button.
                    if (!"".equals(et_search.getText().toString())) {
                        delsearch_btn.setVisibility(View.VISIBLE);
                    } else {
                        delsearch_btn.setVisibility(View.GONE);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void initData() {
        // The request is asynchronous: userlist changes only when the reply arrives, and the reply
        // is stored whatever resultCode or errorStr say.
        HomBiz.getInstance().obtainAttention(this, new OnHttpRequestListListener<PubLishBean>() {
            @Override
            public void onResult(int resultCode, String errorStr, ArrayList<PubLishBean> resultsList) {
                   userlist=resultsList;
            }
        });
    }

    @Override
    protected void onResume() {
        ActivityInfo.resumeActivity("com.torvenia.ourjiangsu.activity.localmatrix.PublishSearchActivity", "com.torvenia.ourjiangsu.base.BaseCompatActivity");
        super.onResume();
        // Refreshes the followed list on each resume after setup, so later searches pass the
        // adapter the list from the latest reply.
        if (!is_first)initData();
        ActivityInfo.endResumeTrace("com.torvenia.ourjiangsu.activity.localmatrix.PublishSearchActivity");
    }

    private void getData(String content){
        NetTools netTools = NetTools.getInstance();
        int state = netTools.getNetworkState(this);
        // A network state of 0 is handled as offline: the no-network image and text replace the
        // content, tv_none is hidden, and no request is sent, so the list keeps whatever it showed
        // before.
        if (state == 0) {
            empty_tv.setVisibility(View.VISIBLE);
            iv_pic.setVisibility(View.VISIBLE);
            iv_pic.setImageResource(R.mipmap.no_net);
            empty_view.setVisibility(View.VISIBLE);
            empty_view.setText(R.string.no_internet);
            tv_none.setVisibility(View.GONE);
            return;
        } else {
            empty_tv.setVisibility(View.GONE);
        }
        HomBiz.getInstance().obtainPulishSearch(this,content, new OnHttpRequestListListener<PubLishBean>() {
            @Override
            public void onResult(int resultCode, String errorStr, ArrayList<PubLishBean> resultsList) {
                // A null or empty result hides the list, shows tv_none and shows a toast;
                // resultCode and errorStr are not examined.
                if (resultsList != null && resultsList.size() > 0) {
                    adapter.setData(userlist,resultsList);
                    tv_none.setVisibility(View.GONE);
                    recylerView.setVisibility(View.VISIBLE);
                } else {
                    recylerView.setVisibility(View.GONE);
                    tv_none.setVisibility(View.VISIBLE);
                    ToastUtils.showToast(PublishSearchActivity.this, "未搜索到数据");
                }
            }
        });
    }
    public void onMultipleTVItemClick(View view, int position) {
        // The clicked view is cast to TextView, so every view the MultipleTextView reports must be
        // one.
        String string = ((TextView) view).getText().toString();
        if (string.trim().isEmpty()) {
            Toast.makeText(this, "搜索内容不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        searchContent = string;
        et_search.setText(searchContent);
        // Puts the cursor after the inserted text, for example at index 4 for a four-character
        // word; the setText above also fires the watcher, which shows the clear button.
        et_search.setSelection(searchContent.length());

        // Uses request code 0; onActivityResult only forwards to super, so nothing returned from
        // the detail screen is used here.
        startActivityForResult(new Intent(this, SearchDetailActivity.class).putExtra("content",searchContent), 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /*插桩代码 start*/
    @Override
    public void finish() {
        super.finish();
        com.welvilio.agent.android.harvest.ActivityInfo.finishActivity(getClass().getName());
    }

    @Override
    public int getContentView() {
        return R.layout.activit_search;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The trace start and end calls bracket super.onCreate, so the super call runs between
        // them.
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
