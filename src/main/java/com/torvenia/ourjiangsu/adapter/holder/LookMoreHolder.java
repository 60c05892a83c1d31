/*
 * Shows a static "more" row. The constructor finds the label, gives it gray text and a gray circle
 * background when the filter flag is on, and sets new layout params on the row; refreshUi binds
 * nothing.
 */
package com.torvenia.ourjiangsu.adapter.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.devlib.model.BaseBean;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.base.BaseViewHolder;
import com.torvenia.ourjiangsu.views.ColorFilterImageView;

public class LookMoreHolder extends BaseViewHolder{

    private TextView tv_more;

    public LookMoreHolder(Context context, View view) {
        super(context, view);

        tv_more = (TextView) view.findViewById(R.id.tv_more);
        if (ColorFilterImageView.isFilter){
            tv_more.setTextColor(context.getResources().getColor(R.color.login_hint));
            tv_more.setBackgroundResource(R.drawable.circle_gray_shape);
        }
        // The row takes the full width and only the height of its content, replacing any params it
        // had before.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, R.id.tv_more);
        view.setLayoutParams(params);
    }

    @Override
    public void refreshUi(int position, BaseBean data) {

    }
}
