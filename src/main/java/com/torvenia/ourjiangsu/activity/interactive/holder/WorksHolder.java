/*
 * Binds a NewsListBean to a works card that shows a photo and a title. The constructor uses the
 * same size rules as AllTopicHolder, so both card types line up. refreshUi only sets content.
 */
package com.torvenia.ourjiangsu.activity.interactive.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.devlib.model.BaseBean;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.application.MyApplication;
import com.torvenia.ourjiangsu.base.BaseViewHolder;
import com.torvenia.ourjiangsu.model.NewsListBean;
import com.torvenia.ourjiangsu.util.DisplayUtil;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class WorksHolder extends BaseViewHolder {
    RoundedImageView iv_topic;
    RelativeLayout rl_topic;
    View bg_view;
    TextView title;

    public WorksHolder(Context context, View view) {
        super(context, view);
        rl_topic = (RelativeLayout) view.findViewById(R.id.rl_topic);
        iv_topic = (RoundedImageView) view.findViewById(R.id.iv_topic);
        title = (TextView) view.findViewById(R.id.title);
        bg_view = view.findViewById(R.id.bg_view);
        // Card height is (screen width − 2 × 15 dp) × 300 / 690, with integer division. For
        // example, (1080 − 90) × 300 / 690 = 430.
        ViewGroup.LayoutParams layoutParams = rl_topic.getLayoutParams();
        layoutParams.height = ((MyApplication.width - DisplayUtil.dp2px(context, 15.0F) * 2) * 300) / 690;
        rl_topic.setLayoutParams(layoutParams);
        ViewGroup.LayoutParams layoutParams1 = bg_view.getLayoutParams();
        // Overlay height uses a 210/690 ratio, which gives 301 in the same example and keeps it
        // shorter than the card.
        layoutParams1.height = ((MyApplication.width - DisplayUtil.dp2px(context, 15.0F) * 2) * 210) / 690;
        bg_view.setLayoutParams(layoutParams1);
    }

    @Override
    public void refreshUi(int position, BaseBean bean) {
        // The cast fails for any bean that is not a NewsListBean.
        NewsListBean newsListBean = (NewsListBean) bean;
        // Photo loads into the rounded image, with default_home_special_big passed in the display
        // options.
        ImageLoader.getInstance().displayImage(newsListBean.Photo, iv_topic, MyApplication.initDisplayImageDefaultOptions(context, R.mipmap.default_home_special_big));
        title.setText(newsListBean.Title);
    }
}
