/*
 * Column-detail list built on NewsAdapter. In grid mode every row uses one grid-cell holder;
 * otherwise the view type comes from the superclass's mapping for the NewsListBean. Codes 1 and 8
 * get column-specific holders, and every other code is passed to the superclass. Clicking a bound
 * row opens its NewsListBean through BannerRedirectUtils.
 */
package com.torvenia.ourjiangsu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.adapter.holder.ColumnGridHolder;
import com.torvenia.ourjiangsu.adapter.holder.ColumnNewsHolder;
import com.torvenia.ourjiangsu.base.BaseViewHolder;
import com.torvenia.ourjiangsu.model.NewsListBean;
import com.torvenia.ourjiangsu.util.BannerRedirectUtils;

import java.util.List;

public class ColumnDetailAdapter extends NewsAdapter {
    /**
     * Read by getItemViewType for each row, so it must be set before the rows are laid out.
     */
    public boolean IsGrid; //是否是gridview
    public List<NewsListBean> mlist;

    public ColumnDetailAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return getViewHolderByViewType(i);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder baseViewHolder, final int position) {
        baseViewHolder.refreshUi(position, mlist.get(position));
        baseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, ColumnDetailAdapter.class);
                // Looks up mlist at click time, using the position captured when the row was
                // bound.
                BannerRedirectUtils.recirect(context, mlist.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mlist == null ? 0 : mlist.size();
    }


    @Override
    public int getItemViewType(int position) {
        // Fetched before the grid check, so mlist must contain this position even in grid mode.
        NewsListBean newsListBean = mlist.get(position);
        if (IsGrid) {
            return 8;
        } else {
            return getItemViewType(newsListBean);
        }
    }


    @Override
    protected BaseViewHolder getViewHolderByViewType(int viewType) {
        BaseViewHolder baseViewHolder = null;
        // Codes 1 and 8 replace the superclass's holders; every other code goes to super.
        switch (viewType){
            case 1://普通图文
                baseViewHolder = new ColumnNewsHolder(context, View.inflate(context, R.layout.item_column_news_image, null));
                break;
            case 8:
                baseViewHolder = new ColumnGridHolder(context, View.inflate(context, R.layout.item_homepage_gridview_childitem, null));
                break;
            default:
                baseViewHolder = super.getViewHolderByViewType(viewType);
                break;
        }
        return baseViewHolder;
    }
}
