/*
 * Shows VideoLiveBean entries in a recycler list. Each entry is bound by a PerspectiveHolder that
 * receives this adapter, so it can reach selectedPosition and the change listener.
 * selectedPosition starts at 0, the first entry, and changePerspectiveListener stays null until
 * setChangePerspectiveListener is called.
 */
package com.torvenia.ourjiangsu.activity.live.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.activity.live.holder.PerspectiveHolder;
import com.torvenia.ourjiangsu.activity.live.model.VideoLiveBean;
import com.torvenia.ourjiangsu.base.BaseViewHolder;
import com.torvenia.ourjiangsu.base.BaseViewHolderAdapter;

import java.util.List;

public class PerspectiveAdapter extends BaseViewHolderAdapter {

    List<VideoLiveBean> list;
    public int selectedPosition = 0;
    public ChangePerspectiveListener changePerspectiveListener;
    public PerspectiveAdapter(Context mContext, List<VideoLiveBean> list) {
        super(mContext);
        this.list = list;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout; the adapter passes itself to the holder so the holder
        // can read and update the public selection and listener fields.
        return new PerspectiveHolder(context, View.inflate(context, R.layout.item_perspective, null), this);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.refreshUi(position, list.get(position));
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public void setChangePerspectiveListener(ChangePerspectiveListener changePerspectiveListener) {
        this.changePerspectiveListener = changePerspectiveListener;
    }

    /**
     * Callback that receives the chosen entry together with its position in the list.
     */
    public interface ChangePerspectiveListener {
        void changePerspective(VideoLiveBean bean, int position);
    }
}
