/*
 * Feeds a RecyclerView with rows for a list of NewsListBean items passed in at construction. Each
 * row is a DailySelectionHolder inflated from item_daily_selection. Binding passes the item to the
 * holder's refreshUi and attaches a click listener that reports the click to CrashTrail and then
 * passes the same item to BannerRedirectUtils.recirect.
 */
package com.torvenia.ourjiangsu.activity.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.adapter.holder.DailySelectionHolder;
import com.torvenia.ourjiangsu.base.BaseViewHolder;
import com.torvenia.ourjiangsu.base.BaseViewHolderAdapter;
import com.torvenia.ourjiangsu.model.NewsListBean;
import com.torvenia.ourjiangsu.util.BannerRedirectUtils;

import java.util.ArrayList;

public class DailySelectionAdapter extends BaseViewHolderAdapter {

    /**
     * Holds the caller's list object itself, not a copy, so later changes by the caller show up on
     * the next bind; null means zero rows.
     */
    private ArrayList<NewsListBean> dailyRecommendList;

    public DailySelectionAdapter(Context context, ArrayList<NewsListBean> dailyRecommendList) {
        super(context);
        this.dailyRecommendList = dailyRecommendList;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DailySelectionHolder(context, View.inflate(context, R.layout.item_daily_selection, null));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        holder.refreshUi(position, dailyRecommendList.get(position));
        // The listener reads the list at the bind-time position when tapped, so it uses whatever
        // the list holds at that index at click time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, DailySelectionAdapter.class);
                BannerRedirectUtils.recirect(context, dailyRecommendList.get(position));
            }
        });

    }

    @Override
    public int getItemCount() {
        return dailyRecommendList == null ? 0 : dailyRecommendList.size();
    }
}
