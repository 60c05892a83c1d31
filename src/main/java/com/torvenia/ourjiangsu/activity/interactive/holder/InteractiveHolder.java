/*
 * Renders one interactive-topic row. The constructor finds the views and sizes the card from the
 * screen width. refreshUi casts its bean to HDTopicListBean and fills in the background image, the
 * topic name between hash marks and the participant count.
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
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 互动专题列表项
 */
public class InteractiveHolder extends BaseViewHolder {
    RelativeLayout rl_topic;
    RoundedImageView iv_topic;
    TextView tv_reason;
    TextView tv_num;
    View bg_view;

    public InteractiveHolder(Context activity, View itemView) {
        super(activity, itemView);
        rl_topic = (RelativeLayout) itemView.findViewById(R.id.rl_topic);
        iv_topic = (RoundedImageView) itemView.findViewById(R.id.iv_topic);
        tv_reason = (TextView) itemView.findViewById(R.id.tv_reason);
        tv_num = (TextView) itemView.findViewById(R.id.tv_num);
        bg_view = itemView.findViewById(R.id.bg_view);

        // The card height keeps a 690:300 ratio to the width left after two 15dp margins, and
        // multiplying before dividing avoids losing precision. For example, with a width of 1080
        // and 15dp as 45px, (1080 - 90) * 300 / 690 = 430 after integer division.
        ViewGroup.LayoutParams lp_topic = rl_topic.getLayoutParams();
        lp_topic.height = (MyApplication.width - DisplayUtil.dp2px(activity, 15) * 2) * 300 / 690;
        rl_topic.setLayoutParams(lp_topic);

        ViewGroup.LayoutParams lp_bg = bg_view.getLayoutParams();
        // This uses the same usable width at a 690:210 ratio, so the background view is 7/10 of
        // the card height. With 990px usable, 990 * 210 / 690 = 301.
        lp_bg.height = (MyApplication.width - DisplayUtil.dp2px(activity, 15) * 2) * 210 / 690;
        bg_view.setLayoutParams(lp_bg);

    }

    @Override
    public void refreshUi(int index, final BaseBean baseBean) {
        final HDTopicListBean model = (HDTopicListBean) baseBean;
        // The shared ImageLoader loads the image asynchronously, using display options built by
        // MyApplication around default_home_special_big.
        ImageLoader.getInstance().displayImage(model.BackImage, iv_topic, MyApplication
                .initDisplayImageDefaultOptions(context, R.mipmap.default_home_special_big));

        tv_reason.setText("#" + model.SpecialName + "#");
        // PartCount is appended to the text unchanged, so a count of 12 shows as "12人参与".
        tv_num.setText(model.PartCount + "人参与");
    }

}
