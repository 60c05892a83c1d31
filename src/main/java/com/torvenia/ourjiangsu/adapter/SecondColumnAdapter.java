/*
 * Shows a mixed list of column entries and news items, choosing each row's layout by item type and
 * sending taps either to the news redirect helper or to a column detail screen. getItemViewType
 * maps each ColumnListBean to code 8 or 50 by its ShowType and hands news items to the inherited
 * mapping. getViewHolderByViewType turns those codes back into holders and leaves other codes to
 * NewsAdapter. The caller assigns the public list; while it is null the item count is zero.
 */
package com.torvenia.ourjiangsu.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.android.devlib.model.BaseBean;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.activity.home.ColumnDetailActivity;
import com.torvenia.ourjiangsu.adapter.holder.GridHolder;
import com.torvenia.ourjiangsu.adapter.holder.TitleHolder;
import com.torvenia.ourjiangsu.base.BaseViewHolder;
import com.torvenia.ourjiangsu.model.ColumnListBean;
import com.torvenia.ourjiangsu.model.NewsListBean;
import com.torvenia.ourjiangsu.util.BannerRedirectUtils;

import java.util.ArrayList;

public class SecondColumnAdapter extends NewsAdapter{

    /**
     * Holds both ColumnListBean and NewsListBean entries, and every position in this class is read
     * from this list.
     */
    public ArrayList<BaseBean> list;

    public SecondColumnAdapter(Context context) {
        super(context);
    }

    @Override
    protected BaseViewHolder getViewHolderByViewType(int viewType) {
        BaseViewHolder holder;
        // Codes 8 and 50 must match what getItemViewType returns for column entries; any other
        // code is a news layout resolved by the parent.
        switch (viewType){
            case 8:
                holder = new GridHolder(context, View.inflate(context, R.layout.item_homepage_gridview, null));
                break;

            case 50:
                holder = new TitleHolder(context, View.inflate(context, R.layout.item_homepage_title, null));
                break;

            default:
                holder = super.getViewHolderByViewType(viewType);
                break;

        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, final int position) {
        final BaseBean baseBean = list.get(position);
        holder.refreshUi(position, baseBean);

        if (baseBean instanceof NewsListBean && holder.itemView != null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CrashTrail.getInstance().onClickEventEnter(v, SecondColumnAdapter.class);
                    BannerRedirectUtils.recirect(context, (NewsListBean)baseBean);
                }
            });
        }else{

            // Every entry that is not news is cast to ColumnListBean when tapped, so the list
            // holds only these two bean kinds.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CrashTrail.getInstance().onClickEventEnter(v, SecondColumnAdapter.class);
                    final ColumnListBean bean = (ColumnListBean)baseBean;
                    Intent intent = new Intent(context, ColumnDetailActivity.class);
                    intent.putExtra("id",bean.ID);
                    intent.putExtra("name",bean.NodeName);
                    // ShowType 1 turns on the detail screen's grid flag, matching the grid row
                    // this entry gets in getItemViewType.
                    if (bean.ShowType ==1){
                        intent.putExtra("IsGrid",true);
                    }
                    context.startActivity(intent);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        BaseBean bean = list.get(position);
        // For example, a column with ShowType 1 yields 8 (grid holder), and any other ShowType
        // yields 50 (title holder).
        if (bean instanceof ColumnListBean){

            if (((ColumnListBean) bean).ShowType == 1){
                return 8;
            }else{
                return 50;
            }

        }else {
            return getItemViewType((NewsListBean) bean);
        }
    }



}
