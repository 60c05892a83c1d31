/*
 * Binds a list of interactive topics to InteractiveHolder rows and opens a topic in
 * WebContentActivity when its row is tapped. The list is a public field filled by the owning
 * activity, and the adapter reports zero items while that field is null.
 */
package com.torvenia.ourjiangsu.activity.interactive.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.activity.comment.WebContentActivity;
import com.torvenia.ourjiangsu.activity.interactive.holder.InteractiveHolder;
import com.torvenia.ourjiangsu.activity.interactive.model.HDTopicListBean;
import com.torvenia.ourjiangsu.base.BaseViewHolder;
import com.torvenia.ourjiangsu.base.BaseViewHolderAdapter;

import java.util.List;

public class InteractiveFragmentAdapter extends BaseViewHolderAdapter {

    public List<HDTopicListBean> list;

    public InteractiveFragmentAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new InteractiveHolder(context, View.inflate(context, R.layout.item_interactive_holder, null));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        holder.refreshUi(position, list.get(position));
        // A new click listener is set on every bind, replacing the one left over from the row's
        // previous position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener calls list.get(position) when tapped, not at bind time, so it reads
                // whatever list the field holds at that moment.
                CrashTrail.getInstance().onClickEventEnter(view, InteractiveFragmentAdapter.class);
                Intent intent = new Intent(context, WebContentActivity.class);
                // The topic ID is appended as the id query parameter of the URL and also sent as
                // its own extra, together with the name, background image and description.
                intent.putExtra("web_type", 3);
                intent.putExtra("url", "http://www.news.example/interaction/wap/?id=" + list.get(position).ID)
                        .putExtra("id", list.get(position).ID)
                        .putExtra("title", list.get(position).SpecialName)
                        .putExtra("image", list.get(position).BackImage)
                        .putExtra("desc", list.get(position).Describe);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returning 0 for a null list keeps the RecyclerView from binding any row before data
        // arrives.
        return list == null ? 0 : list.size();
    }

}
