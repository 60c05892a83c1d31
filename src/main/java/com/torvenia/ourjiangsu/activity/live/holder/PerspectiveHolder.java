/*
 * Binds one entry in a list of selectable live views: a cover thumbnail and a title, with a ring
 * shown on the entry at the adapter's selectedPosition. A tap forwards the entry's VideoLiveBean
 * and position to the adapter's changePerspectiveListener. The holder changes no selection state
 * itself, and the highlight is recomputed only in refreshUi.
 */
package com.torvenia.ourjiangsu.activity.live.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.devlib.model.BaseBean;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.activity.live.adapter.PerspectiveAdapter;
import com.torvenia.ourjiangsu.activity.live.model.VideoLiveBean;
import com.torvenia.ourjiangsu.application.MyApplication;
import com.torvenia.ourjiangsu.base.BaseViewHolder;
import com.torvenia.ourjiangsu.views.ColorFilterImageView;

public class PerspectiveHolder extends BaseViewHolder {


    private ImageView iv_rec; //封面
    private TextView tv_name;//名字
    private RelativeLayout view_around;
    private View live_around;


    /**
     * Read on every bind for selectedPosition and on every tap for the listener.
     */
    private com.torvenia.ourjiangsu.activity.live.adapter.PerspectiveAdapter perspectiveAdapter;

    public PerspectiveHolder(Context mContext, View item, PerspectiveAdapter perspectiveAdapter) {
        super(mContext, item);
        iv_rec = (ImageView) getView(item, R.id.iv_rec);
        tv_name = (TextView) getView(item, R.id.tv_name);
        view_around = (RelativeLayout) getView(item, R.id.view_around);
        live_around = getView(item, R.id.live_around);
        this.perspectiveAdapter = perspectiveAdapter;
    }

    @Override
    public void refreshUi(final int position, BaseBean item) {
        final VideoLiveBean bean = (VideoLiveBean) item;
        imageLoader.displayImage(bean.ThumbUrl, iv_rec, MyApplication.initDisplayImageDefaultOptions(context, R.mipmap.default_home_video_big));
        tv_name.setText(bean.Title);
        // A fresh listener per bind captures this row's bean and position. The null checks make a
        // tap do nothing when no adapter or listener is set.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, PerspectiveHolder.class);
                if (null != perspectiveAdapter && null != perspectiveAdapter.changePerspectiveListener) {
                    perspectiveAdapter.changePerspectiveListener.changePerspective(bean, position);
                }
            }
        });

        // Uses the gray ring drawable while the static ColorFilterImageView.isFilter flag is on.
        live_around.setBackgroundResource(ColorFilterImageView.isFilter ? R.drawable.live_selected_around_gray : R.drawable.live_selected_around);
        //显示选中状态
        if (position == perspectiveAdapter.selectedPosition) {
            view_around.setVisibility(View.VISIBLE);
        } else {
            view_around.setVisibility(View.GONE);
        }
    }
}
