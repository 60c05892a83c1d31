/*
 * Shows a fixed list of topic images in a RecyclerView. The list is handed in once through the
 * constructor and each entry is drawn by PageTopicHolder, which also handles taps on the image.
 */
package com.torvenia.ourjiangsu.activity.interactive.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.activity.interactive.holder.PageTopicHolder;
import com.torvenia.ourjiangsu.activity.interactive.model.HDTopicListBean;
import com.torvenia.ourjiangsu.base.BaseViewHolder;
import com.torvenia.ourjiangsu.base.BaseViewHolderAdapter;

import java.util.ArrayList;

public class PageTopicAdapter extends BaseViewHolderAdapter {


    /**
     * Holds the caller's list reference, so changes the caller makes appear after the adapter is
     * notified.
     */
    private ArrayList<HDTopicListBean> activityList;

    public PageTopicAdapter(Context context, ArrayList<HDTopicListBean> activityList) {
        super(context);
        this.activityList = activityList;

    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PageTopicHolder(context, View.inflate(context, R.layout.item_activity_hot_topic, null));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // No click listener is set here because PageTopicHolder adds its own on the image.
        holder.refreshUi(position, activityList.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of failing.
        return activityList == null ? 0 : activityList.size();
    }
}
