/*
 * Lists TopSearchItemBean entries in a RecyclerView through SearchHolder rows inflated from
 * item_hotsearch. A tap reports the click to CrashTrail and opens SearchDetailActivity for a
 * result, passing the entry's title as the extra "content".
 */
package com.torvenia.ourjiangsu.activity.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.activity.home.SearchActivity;
import com.torvenia.ourjiangsu.activity.home.SearchDetailActivity;
import com.torvenia.ourjiangsu.adapter.holder.SearchHolder;
import com.torvenia.ourjiangsu.base.BaseViewHolder;
import com.torvenia.ourjiangsu.base.BaseViewHolderAdapter;
import com.torvenia.ourjiangsu.model.TopSearchItemBean;

import java.util.ArrayList;

public class SearchAdapter extends BaseViewHolderAdapter {

    /**
     * Set directly by callers, and nothing here calls notifyDataSetChanged, so whoever assigns it
     * must notify the adapter; null shows no rows.
     */
    public ArrayList<TopSearchItemBean> list;

    public SearchAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SearchHolder(context, View.inflate(context, R.layout.item_hotsearch, null));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        holder.refreshUi(position, list.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast below requires the adapter's context to be a SearchActivity, and any
                // other Context throws ClassCastException on tap. The detail screen's result comes
                // back with request code 0.
                CrashTrail.getInstance().onClickEventEnter(v, SearchAdapter.class);
                ((SearchActivity) context).startActivityForResult(new Intent(context, SearchDetailActivity.class)
                        .putExtra("content", list.get(position).title),0);
            }
        });

    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }
}
