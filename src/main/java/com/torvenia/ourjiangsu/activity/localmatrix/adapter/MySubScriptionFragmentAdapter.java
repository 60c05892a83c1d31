/*
 * Shows the user's followed publishers as rows with title, summary and photo, and opens the detail
 * screen for a tapped row. setData replaces the list and redraws. Rows are bound by position from
 * that list, and each tap passes the publisher id in the "id" extra.
 */
package com.torvenia.ourjiangsu.activity.localmatrix.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.devlib.model.BaseBean;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.activity.home.model.PubLishBean;
import com.torvenia.ourjiangsu.activity.localmatrix.LocalMatrixDetailActivity;
import com.torvenia.ourjiangsu.application.MyApplication;
import com.torvenia.ourjiangsu.base.BaseViewHolder;
import com.torvenia.ourjiangsu.base.BaseViewHolderAdapter;

import java.util.List;

public class MySubScriptionFragmentAdapter extends BaseViewHolderAdapter {

    /**
     * Rows to display; null gives an empty list.
     */
    public List<PubLishBean> list;

    public MySubScriptionFragmentAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.my_sub_scription_adapter_item, null);
        return new MySubScriptionHolder(context, view);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // position comes from getItemCount, so the list must keep that many entries until a
        // refresh.
        holder.refreshUi(position, list.get(position));
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public void setData(List<PubLishBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public class MySubScriptionHolder extends BaseViewHolder {

        private TextView tv_title;
        private TextView tv_sub;
        private ImageView image_public;
        public View itemView;

        public MySubScriptionHolder(Context context, View itemView) {
            super(context, itemView);
            this.itemView = itemView;
            tv_title = getView(itemView, R.id.tv_title);
            tv_sub = getView(itemView, R.id.tv_sub);
            image_public = getView(itemView, R.id.image_public);
        }

        @Override
        public void refreshUi(final int position, BaseBean bean) {
            final PubLishBean pubLishBean = (PubLishBean) bean;
            tv_title.setText(pubLishBean.Title);
            tv_sub.setText(pubLishBean.Summary);
            // Loads the photo with a default placeholder image supplied through the MyApplication
            // display options, unlike the plain displayImage call in the subscription adapter.
            imageLoader.displayImage(pubLishBean.Photo, image_public, MyApplication.initDisplayImageDefaultOptions(context, R.mipmap.default_home_video_big));
            // The listener is replaced on each bind so it captures the current row's publisher; a
            // reused holder does not keep the old target.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CrashTrail.getInstance().onClickEventEnter(v, MySubScriptionFragmentAdapter.class);
                    startActivity(new Intent(context, LocalMatrixDetailActivity.class).putExtra("id",pubLishBean.PublisherId));
                }
            });
        }
    }
}
