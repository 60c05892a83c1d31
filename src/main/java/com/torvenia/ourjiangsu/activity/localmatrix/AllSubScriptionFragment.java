/*
 * Shows a two-pane subscription browser, with channels in a left list and the publishers of the
 * chosen channel in a right list. initData checks the network and then fetches the user's followed
 * publishers. On the first load that result starts a second request for the channel list, which
 * fills the left pane and shows the first channel on the right. Tapping a left row swaps the right
 * pane to that channel, and tapping a publisher opens a detail screen with request code 100. When
 * that screen returns RESULT_OK, isFirst turns false and only the followed list is fetched again
 * and handed to the right adapter. The search box opens a search screen, and each edit toggles the
 * clear button through the handler.
 */
package com.torvenia.ourjiangsu.activity.localmatrix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.devlib.base.BaseFragment;
import com.android.devlib.listener.OnHttpRequestListListener;
import com.android.devlib.util.NetTools;
import com.android.devlib.util.ToastUtils;
import com.android.devlib.util.Utils;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.activity.home.model.HomBiz;
import com.torvenia.ourjiangsu.activity.home.model.PubLishBean;
import com.torvenia.ourjiangsu.activity.home.model.PublishChannelBean;
import com.torvenia.ourjiangsu.activity.localmatrix.adapter.AllSubScriptionFragmentRightAdapter;
import com.torvenia.ourjiangsu.activity.localmatrix.adapter.LeftListviewAdapter;
import com.torvenia.ourjiangsu.util.ViewTool;
import com.torvenia.ourjiangsu.views.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the right adapter's click interface so that publisher taps come back to onItemClick.
 */
public class AllSubScriptionFragment extends BaseFragment implements AllSubScriptionFragmentRightAdapter.OnItemClickListener {

    private AllSubScriptionFragmentRightAdapter allSubScriptionFragmentRightAdapter;

    private ListView left_listview;
    private XRecyclerView right_recyclerView;
    public LinearLayout empty_tv;
    private TextView empty_view;
    private LeftListviewAdapter leftListviewAdapter;
    /**
     * Channel list from the last non-empty obtainSubList result; positions in the left list index
     * straight into it.
     */
    public List<PublishChannelBean> right_list;
    /**
     * Followed publishers from obtainAttention, paired with each channel's items whenever the
     * right adapter is filled.
     */
    public List<PubLishBean> userlist;
    private RelativeLayout head_rl_search;
    private ImageView delsearch_btn;
    private EditText et_search;
    /**
     * While true, a follow-list response triggers a full channel load; after a detail screen
     * returns RESULT_OK it stays false, so later responses only refresh follow state.
     */
    public boolean isFirst = true;
    private ImageView iv_pic;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.all_sub_scription_fragment, container, false);
        // Views must be found before listeners are attached, and initData runs last because its
        // callbacks write to the adapters created here.
        initView(view);
        initListener();
        initData();
        return view;
    }

    private void initView(View view) {
        empty_tv = getView(view, R.id.empty_tv);
        iv_pic = getView(view, R.id.iv_pic);
        empty_view = getView(view, R.id.empty_view);
        head_rl_search = getView(view, R.id.head_rl_search);
        delsearch_btn = getView(view, R.id.delsearch_btn);
        et_search = getView(view, R.id.et_search);
        left_listview = getView(view, R.id.left_listview);
        right_recyclerView = getView(view, R.id.right_recyclerView);

        ViewTool.setListviewStyleVertical(getActivity(), right_recyclerView);
        leftListviewAdapter = new LeftListviewAdapter(getActivity());
        left_listview.setAdapter(leftListviewAdapter);
        allSubScriptionFragmentRightAdapter = new AllSubScriptionFragmentRightAdapter(getActivity());
        // Registers this fragment so right-pane clicks reach onItemClick.
        allSubScriptionFragmentRightAdapter.onItemClickListener = this;
        right_recyclerView.setAdapter(allSubScriptionFragmentRightAdapter);
    }

    private void initListener() {
        //禁用上拉加载和下拉刷新
        right_recyclerView.setLoadingMoreEnabled(false);
        right_recyclerView.setPullRefreshEnabled(false);

        head_rl_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, AllSubScriptionFragment.class);
                Utils.showSoftKeyBoard(getActivity(), et_search);
            }
        });
        left_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CrashTrail.getInstance().onItemClickEnter(view, position, AllSubScriptionFragment.class);
                // Left position maps one-to-one onto right_list: tapping the third channel
                // (position 2) shows right_list.get(2).ItemLists with the current userlist.
                PublishChannelBean publishChannelBean = right_list.get(position);
                allSubScriptionFragmentRightAdapter.setData(userlist, publishChannelBean.ItemLists);
                leftListviewAdapter.setPosition(position);
            }
        });
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled; any other action returns false and
                // is left to the EditText's default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                    }
                    String value = et_search.getText().toString();
                    // Whitespace-only input such as "   " trims to empty, so a toast is shown and
                    // no screen opens.
                    if (value.trim().isEmpty()) {
                        Toast.makeText(getActivity(), "搜索内容不能为空", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    // The untrimmed text is passed under the "value" extra.
                    startActivity(new Intent(getActivity(), PublishSearchActivity.class)
                            .putExtra("value", value));
                    return true;
                }
                return false;
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit posts message 0, so the clear button is re-evaluated after each
                // change, including the one caused by setText(null).
                handler.sendEmptyMessage(0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        delsearch_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, AllSubScriptionFragment.class);
                // Clearing the field fires onTextChanged, which then hides this button.
                et_search.setText(null);
            }
        });
    }

    /**
     * Handles only what == 0: shows the clear button when the field has text and sets it to GONE
     * when the field is empty.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // Compares against exactly "", so a single space still counts as text and keeps
                // the button visible.
                if (!"".equals(et_search.getText().toString())) {
                    delsearch_btn.setVisibility(View.VISIBLE);
                } else {
                    delsearch_btn.setVisibility(View.GONE);
                }
            }
            super.handleMessage(msg);
        }
    };

    private void initData() {
        // When offline, both lists are hidden and the no-network image and text are shown, and the
        // method returns before any request, so nothing loads until initData runs again.
        if (NetTools.getInstance().getNetworkState(getActivity()) == NetTools.NONE) {
            left_listview.setVisibility(View.GONE);
            right_recyclerView.setVisibility(View.GONE);
            empty_tv.setVisibility(View.VISIBLE);
            iv_pic.setVisibility(View.VISIBLE);
            iv_pic.setImageResource(R.mipmap.no_net);
            empty_view.setVisibility(View.VISIBLE);
            empty_view.setText(R.string.no_internet);
            return;
        }
        HomBiz.getInstance().obtainAttention(getActivity(), new OnHttpRequestListListener<PubLishBean>() {
            @Override
            public void onResult(int code, String msg, ArrayList<PubLishBean> dataList) {
                // Stored on every response, even when the list comes back null.
                userlist = dataList;
                if (isFirst) {
                    getData(dataList);
                } else {
                    // Channels are already loaded by now, so only the follow state in the right
                    // pane is updated.
                    allSubScriptionFragmentRightAdapter.setUserData(userlist);
                }

            }
        });
    }

    /**
     * The parameter shadows the field, so the right pane uses the follow list passed in when the
     * request started.
     */
    private void getData(final List<PubLishBean> userlist) {
        HomBiz.getInstance().obtainSubList(getActivity(), new OnHttpRequestListListener<PublishChannelBean>() {
            @Override
            public void onResult(int code, String msg, ArrayList<PublishChannelBean> dataList) {
                // A null or empty response shows a no-data toast and leaves the existing lists and
                // right_list unchanged.
                if (dataList != null && dataList.size() > 0) {
                    right_list = dataList;
                    leftListviewAdapter.setData(dataList);
                    // The first channel is shown by default; if its ItemLists is null, the right
                    // pane keeps whatever it showed before.
                    if (dataList.get(0).ItemLists != null) {
                        allSubScriptionFragmentRightAdapter.setData(userlist, dataList.get(0).ItemLists);
                    }
                } else {
                    ToastUtils.showToast(getActivity(), R.string.no_data);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getActivity();
        // Request code 100 matches the one used in onItemClick, so only a successful return from
        // the detail screen reloads the follow list.
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            isFirst = false;
            initData();
        }
    }

    @Override
    public void onItemClick(PubLishBean pubLishBean) {
        //跳到发布人详情界面，带publisherId，返回后重新加载
        startActivityForResult(new Intent(getActivity(), LocalMatrixDetailActivity.class).putExtra("id", pubLishBean.PublisherId), 100);
    }


}
