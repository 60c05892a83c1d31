/*
 * Feeds a list of news items to a recycler view, creating one CityRecommendHolder per row and
 * letting the holder draw each item from its position.
 */
package com.torvenia.ourjiangsu.activity.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.adapter.holder.CityRecommendHolder;
import com.torvenia.ourjiangsu.base.BaseViewHolder;
import com.torvenia.ourjiangsu.base.BaseViewHolderAdapter;
import com.torvenia.ourjiangsu.model.NewsListBean;

import java.util.ArrayList;

public class CityRecommendAdapter extends BaseViewHolderAdapter {

    /**
     * Held by reference as passed in; a null list shows as zero rows.
     */
    private ArrayList<NewsListBean> activityList;

    public CityRecommendAdapter(Context context, ArrayList<NewsListBean> list) {
        super(context);
        activityList = list;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CityRecommendHolder(context, View.inflate(context, R.layout.item_activity_city_recommend, null));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // The position indexes the list directly, so it must stay below getItemCount.
        holder.refreshUi(position, activityList.get(position));
    }

    @Override
    public int getItemCount() {
        return activityList == null ? 0 : activityList.size();
    }
}
