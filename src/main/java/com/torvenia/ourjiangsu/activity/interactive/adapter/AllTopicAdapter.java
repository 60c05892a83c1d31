/*
 * Lists topic entries in a RecyclerView and opens each as a web page when tapped. The caller sets
 * the public list field, each row is built by AllTopicHolder from the matching HDTopicListBean,
 * and a tap starts WebContentActivity with the topic's fields as extras.
 */
package com.torvenia.ourjiangsu.activity.interactive.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.activity.comment.WebContentActivity;
import com.torvenia.ourjiangsu.activity.interactive.holder.AllTopicHolder;
import com.torvenia.ourjiangsu.activity.interactive.model.HDTopicListBean;
import com.torvenia.ourjiangsu.base.BaseViewHolder;
import com.torvenia.ourjiangsu.base.BaseViewHolderAdapter;

import java.util.List;

public class AllTopicAdapter extends BaseViewHolderAdapter {
    /**
     * Assigned from outside rather than through the constructor; while it is null the adapter
     * reports zero items, so no bind can read it.
     */
    public List<HDTopicListBean> list;

    public AllTopicAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AllTopicHolder(context, View.inflate(context, R.layout.item_all_topic_holder, null));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        // Drawing is left to the holder; the adapter only adds the tap behaviour below.
        holder.refreshUi(position, list.get(position));
        // The listener is set again on every bind, so a recycled row always opens the topic for
        // its current position and not the one it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, AllTopicAdapter.class);
                Intent intent = new Intent(context, WebContentActivity.class);
                // Extras carry web_type 3 with the interaction page URL built from ID, plus id,
                // title, image and desc. PageTopicHolder builds the same intent, so any change
                // here must also be made there.
                intent.putExtra("web_type", 3);
                intent.putExtra("url", "http://www.news-portal.example/interaction/wap/?id=" + list.get(position).ID).putExtra("id", list.get(position).ID).putExtra("title", list.get(position).SpecialName).putExtra("image", list.get(position).BackImage).putExtra("desc", list.get(position).Describe);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }
}
