/*
 * Binds a column entry's name and sets the icon's side margins, giving the first position a wider
 * left margin than the rest.
 */
package com.torvenia.ourjiangsu.adapter.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.devlib.model.BaseBean;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.base.BaseViewHolder;
import com.torvenia.ourjiangsu.model.ColumnListBean;
import com.torvenia.ourjiangsu.util.DisplayUtil;

public class ColumnHolder extends BaseViewHolder {


    ImageView iv_column;
    TextView tv_title;
    public ColumnHolder(Context context, View view) {
        super(context, view);
        iv_column = (ImageView) getView(view, R.id.iv_column);
        tv_title = (TextView) getView(view, R.id.tv_title);

    }

    @Override
    public void refreshUi(int position, BaseBean data) {
        // This holder is bound only to ColumnListBean data, since the cast takes no other type.
        ColumnListBean listBean = (ColumnListBean) data;

        tv_title.setText(listBean.NodeName);

        int leftMargin;
        int marginRight = DisplayUtil.dp2px(context, 7.5f);

        // Position 0 gets 15dp on the left and every other position 7.5dp, with 7.5dp on the right
        // of each. The margin is recomputed on every bind, so a holder reused at another position
        // loses the wider margin.
        if (position == 0) {

            leftMargin =DisplayUtil.dp2px(context, 15);
        } else {

            leftMargin =DisplayUtil.dp2px(context, 7.5f);
        }

        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(iv_column.getLayoutParams());
        layoutParams.setMargins(leftMargin, 0, marginRight, 0);
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(layoutParams);

        iv_column.setLayoutParams(relativeLayoutParams);



    }

}
