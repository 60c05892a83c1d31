/*
 * Binds a TopSearchItemBean into a ranked search row showing the title and a rank number that
 * starts at 1. The constructor fixes the row width to the screen width. refreshUi picks the rank
 * background from the position and the ColorFilterImageView filter flag.
 */
package com.torvenia.ourjiangsu.adapter.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.devlib.application.BaseApplication;
import com.android.devlib.model.BaseBean;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.base.BaseViewHolder;
import com.torvenia.ourjiangsu.model.TopSearchItemBean;
import com.torvenia.ourjiangsu.views.ColorFilterImageView;

public class SearchHolder extends BaseViewHolder{

    private TextView tv_num, tv_title;
    private ImageView iv_num;

    public SearchHolder(Context context, View view) {
        super(context, view);

        tv_num = (TextView) view.findViewById(R.id.tv_num);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        iv_num = (ImageView) view.findViewById(R.id.iv_num);


        //没有布局参数时先设置默认值
        if (view.getLayoutParams() == null){
            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        //设置宽度
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = BaseApplication.width;
        view.setLayoutParams(params);
    }

    @Override
    public void refreshUi(int position, BaseBean data) {
        TopSearchItemBean bean = (TopSearchItemBean) data;
        tv_title.setText(bean.title);
        // The rank is the position plus one, so position 0 shows "1".
        tv_num.setText((position + 1) + "");

        // Without the filter, the first three ranks get their own icons and the rest a plain
        // shape. With the filter, only rank 4 and later are set to gray, on both the number and
        // its image, while the first three keep whatever background they already have.
        if (!ColorFilterImageView.isFilter){
            if (position == 0) {
                tv_num.setBackgroundResource(R.mipmap.icon_hot_1);
            }else if (position == 1) {
                tv_num.setBackgroundResource(R.mipmap.icon_hot_2);
            }else if (position == 2) {
                tv_num.setBackgroundResource(R.mipmap.icon_hot_3);
            }else {
                tv_num.setBackgroundResource(R.drawable.search_num_shape);
            }
        }else if (position >= 3){
            tv_num.setBackgroundResource(R.drawable.search_num_gray_shape);
            iv_num.setBackgroundResource(R.drawable.search_num_gray_shape);
        }
    }
}
