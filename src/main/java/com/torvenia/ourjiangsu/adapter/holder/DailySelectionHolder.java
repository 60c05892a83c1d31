/*
 * Binds one entry of a ranked daily selection: a full-width image box, its 1-based rank number in
 * a custom font on a colored badge, a title and a summary. The badge behind the rank is sized from
 * the measured number text, so measuring happens only after the text and font are set. The badge
 * is gray when the static ColorFilterImageView.isFilter flag is on and green otherwise.
 */
package com.torvenia.ourjiangsu.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.devlib.model.BaseBean;
import com.android.devlib.util.Utils;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.application.MyApplication;
import com.torvenia.ourjiangsu.base.BaseViewHolder;
import com.torvenia.ourjiangsu.model.NewsListBean;
import com.torvenia.ourjiangsu.util.DisplayUtil;
import com.torvenia.ourjiangsu.util.TextFontUtils;
import com.torvenia.ourjiangsu.views.ColorFilterImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 概沭: 每日精选
 */

public class DailySelectionHolder extends BaseViewHolder {

    private RelativeLayout rl_image ;//圆角图片父布局
    private ImageView image;//圆角图片
    private TextView tv_position;//第几条
    private TextView tv_title;
    private TextView tv_summary;
    private RelativeLayout rl_board;//布局


    public DailySelectionHolder(Context context, View view) {
        super(context, view);

        rl_image = (RelativeLayout) getView(view, R.id.rl_image);
        image = (ImageView) getView(view, R.id.image);
        tv_position = (TextView) getView(view, R.id.tv_position);
        tv_title = (TextView) getView(view, R.id.tv_title);
        tv_summary = (TextView) getView(view, R.id.tv_summary);
        rl_board = (RelativeLayout) getView(view, R.id.rl_board);
    }

    @Override
    public void refreshUi(final int position, final BaseBean bean) {

        final NewsListBean newsListBean = (NewsListBean) bean;
        // The box spans the screen less 15dp on each side, at a 690:350 ratio. For example, a
        // 1080px screen with 30dp as 90px gives a width of 990 and a height of 990*350/690 = 502
        // after integer division.
        int  height = ((MyApplication.width -Utils.dip2px(context, 30))*350)/690;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)rl_image.getLayoutParams();
        int dp2px = DisplayUtil.dp2px(context, 15);
        // The first entry sits 10dp below the top and later ones 30dp below the previous entry, so
        // the list starts tighter than the gap between entries.
        if (position==0){
            layoutParams.setMargins( dp2px,DisplayUtil.dp2px(context, 10),  dp2px, 0);
        }else {
            layoutParams.setMargins( dp2px, 2*dp2px,  dp2px, 0);
        }
        layoutParams.height = height;
        layoutParams.width = MyApplication.width - Utils.dip2px(context, 30);
        rl_image.setLayoutParams(layoutParams);
        ImageLoader.getInstance().displayImage(newsListBean.Photo, image, MyApplication.initDisplayImageDefaultOptions(context, R.mipmap.default_home_video_big));
        tv_position.setText(String.valueOf(position + 1));
        TextFontUtils.setFonts(context, tv_position);//加载字体代码
        tv_title.setText(newsListBean.Title);
        tv_summary.setText(newsListBean.Summary);

        if (ColorFilterImageView.isFilter){
            rl_board.setBackgroundResource(R.drawable.gray_right_radius_shape);
        }else {
            rl_board.setBackgroundResource(R.drawable.green_right_radius_shape);
        }

        // An UNSPECIFIED spec with size 0 lets the rank text measure at its natural size. That
        // size reflects the new rank only because setText and setFonts ran first.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        tv_position.measure(w, h);//宽和高的限制

        int height2 = tv_position.getMeasuredHeight();//获取高度
        int width1 = tv_position.getMeasuredWidth();//获取宽度


        RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams)rl_board.getLayoutParams();
        // The badge is 15dp shorter than the measured text and exactly as wide, so a two-digit
        // rank gets a wider badge than a one-digit one.
        relativeLayoutParams.height = (height2 -DisplayUtil.dp2px(context, 15));
        relativeLayoutParams.width = width1;
        rl_board.setLayoutParams(relativeLayoutParams);

    }
}
