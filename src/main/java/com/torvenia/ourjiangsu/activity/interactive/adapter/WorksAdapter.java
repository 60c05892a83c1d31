/*
 * Lists NewsListBean works in a RecyclerView. The caller fills the public list, WorksHolder draws
 * each row, and a tap passes the row's bean to BannerRedirectUtils, which picks where to go.
 */
package com.torvenia.ourjiangsu.activity.interactive.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.activity.interactive.holder.WorksHolder;
import com.torvenia.ourjiangsu.base.BaseViewHolder;
import com.torvenia.ourjiangsu.base.BaseViewHolderAdapter;
import com.torvenia.ourjiangsu.model.NewsListBean;
import com.torvenia.ourjiangsu.util.BannerRedirectUtils;

import java.util.List;

public class WorksAdapter extends BaseViewHolderAdapter {
    /**
     * Set by the caller after construction; a null value means an empty list.
     */
    public List<NewsListBean> list;

    public WorksAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WorksHolder(context, View.inflate(context, R.layout.item_works_holder, null));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        // The holder casts the bean to NewsListBean, so list entries must be of that type.
        holder.refreshUi(position, list.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, WorksAdapter.class);
                // Where a tap leads depends entirely on the helper and the bean's contents; this
                // adapter adds no routing of its own.
                BannerRedirectUtils.recirect(context, list.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }
}
