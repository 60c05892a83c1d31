/*
 * Left column of a two-list picker: shows ChannelItem names and highlights one selected row.
 * setSelection stores the selected position and redraws only when it changes. onBindViewHolder
 * paints that row with a purple marker and a white background, and paints all other rows gray.
 * Clicks reach the subclass through the abstract setOnItemClickListener with the row position and
 * the channel's id; the click itself does not change the selection.
 */
package com.torvenia.ourjiangsu.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.sort.ChannelItem;

import java.util.List;

public abstract class DoubleListLeftAdapter extends RecyclerView.Adapter<DoubleListLeftAdapter.ViewHolder> {
    /**
     * Selected position; -1, the start value, highlights no row.
     */
    private int index = -1;
    public List<ChannelItem> mlist;
    private Context context;

    public DoubleListLeftAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_double_list_left,parent,false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final ChannelItem chanelll=mlist.get(position);
        holder.tv_name.setText(chanelll.getName());
        // Both branches set every colour, so a recycled holder loses the highlight from its
        // previous position.
        if (position == index) {
            holder.view.setBackgroundColor(Color.parseColor("#674698"));
            holder.ll_view.setBackgroundResource(R.color.white);
            holder.tv_name.setTextColor(context.getResources().getColorStateList(R.color.menu_default));
        }else{
            holder.view.setBackgroundResource(R.color.gray);
            holder.ll_view.setBackgroundResource(R.color.gray);
            holder.tv_name.setTextColor(context.getResources().getColorStateList(R.color.black));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view, DoubleListLeftAdapter.class);
                // Only reports the click; the subclass decides whether to call setSelection.
                setOnItemClickListener(position,chanelll.getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mlist != null ? mlist.size() : 0;
    }

    /**
     * Subclasses implement this as the click callback; it does not register a listener.
     */
    public abstract void setOnItemClickListener(int position,int id);

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_name;
        private RelativeLayout ll_view;
        private View view;

        public ViewHolder(View itemView) {
            super(itemView);
            ll_view = (RelativeLayout) itemView.findViewById(R.id.ll_view);
            view=itemView.findViewById(R.id.view);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
    /**
     * 用来设置背景色
     * @param index
     */
    public boolean setSelection(int index) {
        // Returns false and skips the redraw when the row is already selected, so callers can tell
        // a new selection from a repeated one.
        if (index == this.index){
            return false;
        }
        this.index = index;
        notifyDataSetChanged();
        return true;
    }
}
