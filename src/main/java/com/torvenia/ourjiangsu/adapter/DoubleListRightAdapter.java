/*
 * Right column of the two-list picker: each NewsListBean in mlist is drawn by a
 * DoubleListRightHolder with the no-image news layout. Every row uses that one holder, and a click
 * opens the row's item through BannerRedirectUtils. A null mlist counts as empty.
 */
package com.torvenia.ourjiangsu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.android.devlib.model.BaseBean;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.adapter.holder.DoubleListRightHolder;
import com.torvenia.ourjiangsu.base.BaseViewHolder;
import com.torvenia.ourjiangsu.base.BaseViewHolderAdapter;
import com.torvenia.ourjiangsu.model.NewsListBean;
import com.torvenia.ourjiangsu.util.BannerRedirectUtils;

import java.util.List;

public class DoubleListRightAdapter extends BaseViewHolderAdapter {
    public List<NewsListBean> mlist;

    public DoubleListRightAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new DoubleListRightHolder(context, View.inflate(context, R.layout.item_news_no_image, null));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int i) {
        // Held as final, so the click listener opens the bean bound here even if mlist changes
        // later.
        final BaseBean baseBean = mlist.get(i);
        holder.refreshUi(i, baseBean);
        if (holder.itemView != null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CrashTrail.getInstance().onClickEventEnter(v, DoubleListRightAdapter.class);
                    // The cast holds because mlist is declared as a list of NewsListBean.
                    BannerRedirectUtils.recirect(context, ((NewsListBean) baseBean));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mlist != null ? mlist.size() : 0;
    }
}
