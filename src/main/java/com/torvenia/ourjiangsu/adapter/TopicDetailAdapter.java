/*
 * Lays out a topic's news list in which some entries are flagged as section titles or as "more"
 * footers. Those entries get their own holders, and ordinary news goes to NewsAdapter's layouts.
 * getItemViewType turns the IsTitle and IsMore flags into codes 51 and 52, and onCreateViewHolder
 * turns those codes back into holders. The topic id given through setData is used only when a
 * footer is tapped, so it should be set before the list is shown.
 */
package com.torvenia.ourjiangsu.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.android.devlib.model.BaseBean;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.activity.home.LookMoreNewsActivity;
import com.torvenia.ourjiangsu.adapter.holder.LookMoreHolder;
import com.torvenia.ourjiangsu.adapter.holder.TopicDetailHolder;
import com.torvenia.ourjiangsu.base.BaseViewHolder;
import com.torvenia.ourjiangsu.model.NewsListBean;
import com.torvenia.ourjiangsu.util.BannerRedirectUtils;

import java.util.ArrayList;

public class TopicDetailAdapter extends NewsAdapter {

    public ArrayList<NewsListBean> list;

    public String id;
    public TopicDetailAdapter(Context context) {
        super(context);
    }

    /**
     * Stores the id that a footer tap forwards to LookMoreNewsActivity; a null id is passed on as
     * it is.
     */
    public void setData(String id){
        this.id = id;
    }


    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder;
        switch (viewType){
            case 51:
                holder = new TopicDetailHolder(context, View.inflate(context, R.layout.item_homepage_title_left, null));
                break;

            case 52:
                holder = new LookMoreHolder(context, View.inflate(context, R.layout.topic_detail_foot, null));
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
        // The flags are read again at tap time. A footer opens the full list for this topic, a
        // title does nothing, and any other entry goes to the redirect helper.
        if (baseBean instanceof NewsListBean && holder.itemView != null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CrashTrail.getInstance().onClickEventEnter(v, TopicDetailAdapter.class);
                    String name = list.get(position).NodeName;
                    if (list.get(position).IsMore){
                        Intent intent = new Intent(context, LookMoreNewsActivity.class);
                        intent.putExtra("id",id);
                        intent.putExtra("name",name);
                        context.startActivity(intent);
                    }else {
                        if (!list.get(position).IsTitle){
                            BannerRedirectUtils.recirect(context, (NewsListBean)baseBean);
                        }

                    }

                }
            });
        }
        holder.refreshUi(position, list.get(position));
    }


    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        NewsListBean  bean = list.get(position);
        // IsTitle is tested first, so an entry with both flags gets the title layout. Its tap
        // checks IsMore first, so it still opens the more-news screen.
        if (bean.IsTitle){
            return 51;
        }else {
            if (bean.IsMore){
                return 52;
            }else{
                return getItemViewType(bean);
            }
        }
    }


}
