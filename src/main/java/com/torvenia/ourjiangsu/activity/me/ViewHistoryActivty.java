/*
 * Reads the history into mlist, which the adapter shares, and keeps the edit state in two places:
 * adapter.closeLeft for whether checkboxes are hidden, and the delete_all label for whether all
 * rows are checked. Each change of mode or selection rebuilds checkNum and deleteList from scratch
 * and redraws the list. The lifecycle overrides wrap each super call in ActivityInfo trace calls.
 */
package com.torvenia.ourjiangsu.activity.me;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.adapter.HistoryAdapter;
import com.torvenia.ourjiangsu.base.BaseCompatActivity;
import com.torvenia.ourjiangsu.model.NewsListBean;
import com.torvenia.ourjiangsu.util.ViewTool;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 浏览记录: lists the articles kept by HistoryDatabase, newest first. Edit mode shows a checkbox
 * on each row; HistoryAdapter keeps checkNum and deleteList (row position to GlobalID) in step
 * with them, and the bottom bar selects all or deletes the checked rows.
 */
@Instrumented
public class ViewHistoryActivty extends BaseCompatActivity {

    private RecyclerView history_recyclerView;
    private LinearLayout empty_tv, ll_delete;
    private TextView edit;
    private HistoryAdapter adapter;
    private List<NewsListBean> mlist;
    public TextView delete_all, delete_number;
    public int checkNum;
    /**
     * Keys are row positions as strings, so checking a row again replaces its entry instead of
     * adding one; values are the GlobalIDs to delete.
     */
    public Map<String, String> deleteList = new HashMap<>();

    @Override
    public int getContentView() {
        return R.layout.activity_view_history;
    }

    @Override
    protected void initViews() {
        history_recyclerView = getView(R.id.history_recyclerView);
        ViewTool.setListviewStyleVertical(this, history_recyclerView);
        empty_tv = getView(R.id.empty_tv);
        ll_delete = getView(R.id.ll_delete);
        edit = getView(R.id.edit);
        delete_all = getView(R.id.delete_all);
        delete_number = getView(R.id.delete_number);
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {
        adapter = new HistoryAdapter(this);
        history_recyclerView.setAdapter(adapter);
        refreshData();
    }

    /** Reads all kept records (at most 30) and leaves edit mode. */
    private void refreshData() {
        mlist = HistoryDatabase.getInstance().selectWatchhistory(0, 30);
        // Activity and adapter share this one list, so the check flags set below on its beans show
        // in the rows.
        adapter.mlist = mlist;
        // Leaving edit mode also clears every check, so after a reload deleteList holds no
        // positions that would now point at other rows.
        setEditMode(false);
        empty_tv.setVisibility(mlist.isEmpty() ? View.VISIBLE : View.GONE);
        edit.setVisibility(mlist.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void setEditMode(boolean editing) {
        // closeLeft is the inverse of editing, and the edit button reads it to toggle.
        adapter.closeLeft = !editing;
        setAllChecked(false);
        edit.setText(editing ? R.string.cancel : R.string.edit);
        ll_delete.setVisibility(editing ? View.VISIBLE : View.GONE);
    }

    /** Checks or clears every article row; the 115/116 section rows have no checkbox. */
    private void setAllChecked(boolean checked) {
        checkNum = 0;
        deleteList.clear();
        for (int i = 0; i < mlist.size(); i++) {
            NewsListBean bean = mlist.get(i);
            // Example: five rows with types 115 or 116 at positions 0 and 3, all checked, give
            // checkNum 3 and keys "1", "2", "4".
            boolean isRow = bean.ArticleType != 115 && bean.ArticleType != 116;
            bean.check = checked && isRow;
            if (bean.check) {
                checkNum++;
                deleteList.put(String.valueOf(i), bean.GlobalID);
            }
        }
        delete_all.setText(checked ? "取消全选" : getString(R.string.delete_all));
        delete_number.setText(checkNum == 0 ? "删除" : "删除(" + checkNum + ")");
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, ViewHistoryActivty.class);
        switch (v.getId()) {
            case R.id.edit:
                // Passing closeLeft toggles: it is true outside edit mode, so a tap enters it, and
                // false inside, so a tap leaves it.
                setEditMode(adapter.closeLeft);
                break;
            case R.id.delete_all:
                // Selects all unless the label already shows the all-checked state, in which case
                // every check is cleared.
                setAllChecked(!"取消全选".equals(delete_all.getText().toString()));
                break;
            case R.id.delete_number:
                // Deletes each checked article by GlobalID, then reads the list again and leaves
                // edit mode; with nothing checked this only reloads.
                for (String globalID : deleteList.values()) {
                    HistoryDatabase.getInstance().deleteWatchhistory(globalID);
                }
                refreshData();
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        ActivityInfo.finishActivity(getClass().getName());
    }

    @Override
    public void onCreate(Bundle bundle) {
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(bundle);
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    @Override
    public void onPause() {
        ActivityInfo.pauseActivity(getClass().getName());
        super.onPause();
    }

    @Override
    public void onResume() {
        // Class names are passed as fixed strings here, while the other callbacks use getClass.
        ActivityInfo.resumeActivity("com.torvenia.ourjiangsu.activity.me.ViewHistoryActivty",
                "com.torvenia.ourjiangsu.base.BaseCompatActivity");
        super.onResume();
        ActivityInfo.endResumeTrace("com.torvenia.ourjiangsu.activity.me.ViewHistoryActivty");
    }

    @Override
    public void onStart() {
        ActivityInfo.onStartTrace(getClass().getSimpleName());
        super.onStart();
        ActivityInfo.endStartTrace(getClass().getSimpleName());
    }

    @Override
    public void onStop() {
        // Stop is reported after super.onStop, the reverse of the order in onPause.
        super.onStop();
        ActivityInfo.stopActivity();
    }
}
