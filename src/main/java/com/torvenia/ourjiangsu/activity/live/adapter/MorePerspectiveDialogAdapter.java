/*
 * Fills a dialog list with VideoLiveBean entries, each showing a thumbnail and a title. It marks
 * the entry whose position equals the int stored under "choose_live_video_position" by showing
 * that row's rl_bg overlay.
 */
package com.torvenia.ourjiangsu.activity.live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.devlib.base.MyBaseAdapter;
import com.android.devlib.util.Utils;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.activity.live.model.VideoLiveBean;
import com.torvenia.ourjiangsu.application.MyApplication;
import com.torvenia.ourjiangsu.views.ColorFilterImageView;

import java.util.List;

public class MorePerspectiveDialogAdapter extends MyBaseAdapter {

    List<VideoLiveBean> list;
    /**
     * These fields are reassigned on every getView call, so they only point at the row currently
     * being built.
     */
    private RelativeLayout rl_bg;
    private ImageView iv_rec;
    private TextView tv_name;

    public MorePerspectiveDialogAdapter(Context context, List<VideoLiveBean> list) {
        super(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when one is passed in; otherwise a new row is inflated with no
        // parent.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_more_perspective, null);
        }
        rl_bg = (RelativeLayout) getView(convertView, R.id.rl_bg);
        iv_rec = (ImageView) getView(convertView, R.id.iv_rec);
        tv_name = (TextView) getView(convertView, R.id.tv_name);
        VideoLiveBean bean = list.get(position);
        // The stored position is read on every call with a default of 0, so if nothing is stored
        // the first row is marked. Because rows are recycled, the GONE branch is needed to clear a
        // mark left over from an earlier row.
        if (position == Utils.obtainIntData(context, "choose_live_video_position", 0)) {
            rl_bg.setVisibility(View.VISIBLE);
            if (ColorFilterImageView.isFilter){
                rl_bg.setBackgroundResource(R.drawable.black_choose_live_item_shape);
            }
        } else {
            rl_bg.setVisibility(View.GONE);
        }
        imageLoader.displayImage(bean.ThumbUrl, iv_rec, MyApplication.initDisplayImageDefaultOptions(context, R.mipmap.default_home_video_big));
        tv_name.setText(bean.Title);
        return convertView;
    }
}
