/*
 * Turns a fixed list of NewsListBean items into RecyclerView rows. Each row is inflated from
 * item_activity_recommend and filled by RecommendHolder.refreshUi with the item at its position;
 * this adapter adds no click handling of its own.
 */
package com.torvenia.ourjiangsu.activity.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.adapter.holder.RecommendHolder;
import com.torvenia.ourjiangsu.base.BaseViewHolder;
import com.torvenia.ourjiangsu.base.BaseViewHolderAdapter;
import com.torvenia.ourjiangsu.model.NewsListBean;

import java.util.ArrayList;

public class RecommendAdapter extends BaseViewHolderAdapter {

    /**
     * Stored by reference from the constructor. A null list yields zero rows, so onBindViewHolder
     * is never called against it.
     */
    private ArrayList<NewsListBean> activityList;

    public RecommendAdapter(Context context, ArrayList<NewsListBean> activityList) {
        super(context);
        this.activityList = activityList;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecommendHolder(context, View.inflate(context, R.layout.item_activity_recommend, null));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.refreshUi(position, activityList.get(position));
    }

    @Override
    public int getItemCount() {
        return activityList == null ? 0 : activityList.size();
    }
}
