/*
 * Shows the user's collected news in an XRecyclerView with pull-to-refresh and load-more paging.
 * Paging is keyed by each item's OrderIndex. refreshData fetches a page through
 * HomBiz.obtainColNews; a refresh replaces mlist, load-more appends to it, and the same list is
 * handed to the adapter by assignment. The adapter calls the four-argument delete to wire each
 * row's delete and content clicks. The two-argument delete unfavourites an item through
 * MeBiz.obtainFavourite, drops it locally and then refetches from the start. Without a network at
 * startup, only the nonet view is shown and nothing is requested.
 */
package com.torvenia.ourjiangsu.activity.me;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.devlib.listener.OnHttpRequestListener;
import com.android.devlib.model.BaseBean;
import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.activity.home.model.HomBiz;
import com.torvenia.ourjiangsu.activity.me.model.MeBiz;
import com.torvenia.ourjiangsu.adapter.CollectAdapter;
import com.torvenia.ourjiangsu.base.BaseCompatActivity;
import com.torvenia.ourjiangsu.base.BaseViewHolder;
import com.torvenia.ourjiangsu.model.NavChildBean;
import com.torvenia.ourjiangsu.model.NewsListBean;
import com.torvenia.ourjiangsu.util.BannerRedirectUtils;
import com.torvenia.ourjiangsu.util.EasySwipeMenuLayout;
import com.torvenia.ourjiangsu.util.LoginUtil;
import com.torvenia.ourjiangsu.util.ViewTool;
import com.torvenia.ourjiangsu.views.ColorFilterImageView;
import com.torvenia.ourjiangsu.views.xrecyclerview.LoadingMoreFooter;
import com.torvenia.ourjiangsu.views.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

@Instrumented
public class CollectActivty extends BaseCompatActivity {

    private XRecyclerView collect_recyclerView;
    private CollectAdapter adapter;
    private LinearLayout empty_tv, nonet;

    @Override
    protected void initViews() {
        collect_recyclerView = getView(R.id.collect_recyclerView);
        ViewTool.setListviewStyleVertical(this,collect_recyclerView);
        empty_tv = getView(R.id.empty_tv);
        nonet = getView(R.id.nonet);
    }

    @Override
    protected void initListener() {
        collect_recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                refreshData(false);
            }

            @Override
            public void onLoadMore() {
                // The footer text is hidden through its static field before each load-more
                // request.
                LoadingMoreFooter.mText.setVisibility(View.GONE);
                refreshData(true);
            }
        });
    }

    @Override
    protected void initData() {
        adapter = new CollectAdapter(this);
        collect_recyclerView.setAdapter(adapter);
        // The network check happens only here. If it fails, no request is made until the user
        // pulls to refresh.
        if (LoginUtil.isNetworkAvailable(this)) {
            nonet.setVisibility(View.GONE);
            refreshData(false);
        } else {
            nonet.setVisibility(View.VISIBLE);
        }
    }

    private List<NewsListBean> mlist;
    private int orderIndex;
    private int pageSize = 10;
    private void refreshData(final boolean isMore) {
        // This computes the paging cursor. A refresh, or an empty or missing list, starts at 0;
        // load-more continues from the last item's OrderIndex. For example, if the list ends with
        // OrderIndex 57, the next request asks for pageSize items from 57.
        if (!isMore || mlist == null || mlist.isEmpty()) {
            orderIndex = 0;
        } else {
            orderIndex = mlist.get(mlist.size() - 1).OrderIndex;
        }

        HomBiz.getInstance().obtainColNews(this, orderIndex, pageSize, new OnHttpRequestListener<NavChildBean>() {
            @Override
            public void onResult(int ecode, String emsg, NavChildBean result) {
                if (result != null) {
                    // An empty page on refresh shows the empty view, disables pull-to-refresh and
                    // hides the list. An empty page on load-more leaves the current list
                    // untouched.
                    if (result.newsList == null || result.newsList.isEmpty()) {
                        if (!isMore) {
                            empty_tv.setVisibility(View.VISIBLE);
                            collect_recyclerView.setPullRefreshEnabled(false);
                            collect_recyclerView.setVisibility(View.GONE);
                        }
                    } else {
                        empty_tv.setVisibility(View.GONE);
                        if (isMore) {
                            if (mlist == null) {
                                mlist = new ArrayList<>();
                            }
                            mlist.addAll(result.newsList);
                        } else {
                            // A refresh replaces the reference with the server's list instead of
                            // copying into it.
                            mlist = result.newsList;
                        }
                    }
                }
                // This also runs when result is null, so the adapter always receives the current
                // mlist, which is null before any page has arrived.
                adapter.mlist=mlist;
                adapter.notifyDataSetChanged();
                // The completion call must match the kind of load, so that the right indicator
                // stops.
                if (isMore) {
                    collect_recyclerView.loadMoreComplete();
                } else {
                    collect_recyclerView.refreshComplete();
                }
            }
        });
    }

    /**
     * The adapter calls this per bound row. Both branches act only for NewsListBean, and each
     * skips a holder view that is null. The delete button colour follows the static colour filter.
     */
    public void delete(final BaseBean baseBean,final BaseViewHolder holder, final String globalID, final int postion){
        if (baseBean instanceof NewsListBean){
            if (holder.delete!=null){
                holder.delete.setBackgroundColor(getResources().getColor(ColorFilterImageView.isFilter? R.color.hint_color : R.color.holo_red_light));
                holder.delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CrashTrail.getInstance().onClickEventEnter(v, CollectActivty.class);
                        // After the request is sent, the row's swipe menu is reset so the row
                        // closes.
                        delete(globalID,postion);
                        ((EasySwipeMenuLayout) holder.itemView.findViewById(R.id.es)).resetStatus();
                    }
                });
            }
        }
        if (baseBean instanceof NewsListBean){
            if (holder.content!=null){
                holder.content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CrashTrail.getInstance().onClickEventEnter(v, CollectActivty.class);
                        // Tapping the row content opens the item through BannerRedirectUtils.
                        BannerRedirectUtils.recirect(CollectActivty.this,(NewsListBean)baseBean);
                    }
                });
            }
        }
    }
    public void delete(final String globalID, final int postion) {
        // The server's message is toasted whatever the outcome. Local changes happen only when
        // ecode is 0.
        MeBiz.getInstance().obtainFavourite(this, globalID, 0, new OnHttpRequestListener<String>() {
            @Override
            public void onResult(int ecode, String emsg, String result) {
                Toast.makeText(CollectActivty.this, emsg, Toast.LENGTH_SHORT).show();
                if (ecode == 0) {
                    // An out-of-range position or a null entry skips the local removal, but the
                    // refetch below still runs.
                    if (postion < 0 || postion >= mlist.size() || mlist.get(postion) == null) {

                    } else {
                        mlist.remove(postion);
                        adapter.mlist=mlist;
                        adapter.notifyDataSetChanged();
                        empty_tv.setVisibility(mlist.size() == 0 ? View.VISIBLE : View.GONE);
                        collect_recyclerView.setPullRefreshEnabled(mlist.size() == 0 ? false : true);
                    }
                    // pageSize is raised to the remaining count, with a minimum of 10, so the
                    // refetch reloads as many rows as were shown. For example, 23 items left means
                    // the request asks for 23. refreshData reads pageSize synchronously when
                    // building the request, so restoring it to 10 right after does not affect that
                    // request.
                    pageSize= mlist.size()> 10? mlist.size() : 10;
                    refreshData(false);
                    pageSize = 10;
                }
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        ActivityInfo.finishActivity(getClass().getName());
    }

    @Override
    public int getContentView() {
        return R.layout.activity_collect;
    }

    /**
     * The ActivityInfo calls here and in the other lifecycle overrides bracket the matching super
     * call with trace events.
     */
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
        ActivityInfo.resumeActivity("com.torvenia.ourjiangsu.activity.me.CollectActivty",
                "com.torvenia.ourjiangsu.base.BaseCompatActivity");
        super.onResume();
        ActivityInfo.endResumeTrace("com.torvenia.ourjiangsu.activity.me.CollectActivty");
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
