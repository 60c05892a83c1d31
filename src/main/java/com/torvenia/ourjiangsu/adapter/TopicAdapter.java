/*
 * Binds a list of news items to a single grid-cell layout and sends a tapped item to the shared
 * redirect helper. Every position uses the same holder type, so there is no view-type mapping. The
 * caller assigns the public list, and a null list shows no rows.
 */
package com.torvenia.ourjiangsu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.android.devlib.model.BaseBean;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.adapter.holder.TopicHolder;
import com.torvenia.ourjiangsu.base.BaseViewHolder;
import com.torvenia.ourjiangsu.base.BaseViewHolderAdapter;
import com.torvenia.ourjiangsu.model.NewsListBean;
import com.torvenia.ourjiangsu.util.BannerRedirectUtils;

import java.util.ArrayList;

public class TopicAdapter extends BaseViewHolderAdapter {

    public ArrayList<NewsListBean> list;

    public TopicAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TopicHolder(context, View.inflate(context, R.layout.item_topic_gridview, null));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        final BaseBean baseBean = list.get(position);
        holder.refreshUi(position, list.get(position));

        // The list's element type makes the instanceof test pass for any non-null entry. The
        // listener is replaced on each bind, so a recycled cell redirects to the item it now
        // shows.
        if (baseBean instanceof NewsListBean && holder.itemView != null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CrashTrail.getInstance().onClickEventEnter(v, TopicAdapter.class);
                    BannerRedirectUtils.recirect(context, (NewsListBean)baseBean);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }



}
