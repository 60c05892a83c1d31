/*
 * Binds one HDTopicListBean to a topic card with a background image, a name, and a
 * participant-count badge. The constructor sizes the card and its overlay once from the screen
 * width. After that, refreshUi only fills in content, so a recycled holder keeps its sizes.
 */
package com.torvenia.ourjiangsu.activity.interactive.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.devlib.model.BaseBean;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.activity.interactive.model.HDTopicListBean;
import com.torvenia.ourjiangsu.application.MyApplication;
import com.torvenia.ourjiangsu.base.BaseViewHolder;
import com.torvenia.ourjiangsu.util.DisplayUtil;
import com.torvenia.ourjiangsu.views.ColorFilterImageView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AllTopicHolder extends BaseViewHolder {
    RoundedImageView iv_topic;
    TextView tv_reason;
    TextView tv_num;
    RelativeLayout rl_topic;
    View bg_view;

    public AllTopicHolder(Context context, View view) {
        super(context, view);
        rl_topic = (RelativeLayout) view.findViewById(R.id.rl_topic);
        iv_topic = (RoundedImageView) view.findViewById(R.id.iv_topic);
        tv_reason = (TextView) view.findViewById(R.id.tv_reason);
        tv_num = (TextView) view.findViewById(R.id.tv_num);
        bg_view = view.findViewById(R.id.bg_view);
        // Fixes the card's aspect ratio. The usable width is the screen width minus 15 dp on each
        // side, and it is scaled by 300/690. For example, with a width of 1080 and dp2px returning
        // 45, the height is (1080 − 90) × 300 / 690 = 430 after integer division.
        ViewGroup.LayoutParams layoutParams = rl_topic.getLayoutParams();
        layoutParams.height = ((MyApplication.width - DisplayUtil.dp2px(context, 15.0F) * 2) * 300) / 690;
        rl_topic.setLayoutParams(layoutParams);

        ViewGroup.LayoutParams layoutParams1 =bg_view.getLayoutParams();
        // Uses the same width scaled by 210/690, so the overlay is 301 high in the example above
        // and covers part of the card.
        layoutParams1.height = ((MyApplication.width - DisplayUtil.dp2px(context, 15.0F) * 2) * 210) / 690;
        bg_view .setLayoutParams(layoutParams1);
    }

    @Override
    public void refreshUi(int position, BaseBean bean) {
        // A bean of any other type throws ClassCastException.
        HDTopicListBean hdTopicListBean = (HDTopicListBean) bean;
        ImageLoader.getInstance().displayImage(hdTopicListBean.BackImage, iv_topic, MyApplication.initDisplayImageDefaultOptions(context, R.mipmap.default_home_special_big));
        tv_reason.setText("#" + hdTopicListBean.SpecialName + "#");
        tv_num.setText(hdTopicListBean.PartCount + "人参与");
        // The badge turns gray while ColorFilterImageView.isFilter is set and green otherwise. The
        // flag is read on each bind, so rows drawn before it changes keep the old colour until
        // they are bound again.
        tv_num.setBackgroundResource(ColorFilterImageView.isFilter ? R.drawable.gray1_radius_shape : R.drawable.green_radius_shape);
    }
}
