/*
 * Feeds a list of video news items into a single video row layout, and hands each new holder the
 * listener the hosting screen registered.
 */
package com.torvenia.ourjiangsu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.adapter.holder.VodVideoHolder;
import com.torvenia.ourjiangsu.base.BaseViewHolder;
import com.torvenia.ourjiangsu.base.BaseViewHolderAdapter;
import com.torvenia.ourjiangsu.model.NewsListBean;

import java.util.List;

public class VodFragmentVideoAdapter extends BaseViewHolderAdapter {

    /**
     * Each holder receives this reference when it is created. A listener set after holders exist
     * does not reach them, so set it before the list is first laid out.
     */
    public HideSurfaceListener hideSurfaceListener;

    public interface HideSurfaceListener {
        public void hideSurface(int position);
        public void jumpActivity();
    }
    public void setHideSurfaceListener(HideSurfaceListener hideSurfaceListener){
        this.hideSurfaceListener = hideSurfaceListener;
    }


    private List<NewsListBean> mlist;

    public VodFragmentVideoAdapter(Context context, List<NewsListBean> list) {
        super(context);
        // The caller's list object itself is kept, so later changes to that list are what the
        // adapter reads on the next bind.
        this.mlist = list;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.item_recommend_video, parent, false);
        return new VodVideoHolder(context, view, hideSurfaceListener, null);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.refreshUi(position, mlist.get(position));
    }

    @Override
    public int getItemCount() {
        return mlist==null ? 0:mlist.size();
    }
}
