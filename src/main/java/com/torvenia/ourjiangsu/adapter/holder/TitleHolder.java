/*
 * Shows the NodeName of a ColumnListBean as a section title row, with the row's width set to the
 * screen width stored on MyApplication.
 */
package com.torvenia.ourjiangsu.adapter.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.devlib.model.BaseBean;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.application.MyApplication;
import com.torvenia.ourjiangsu.base.BaseViewHolder;
import com.torvenia.ourjiangsu.model.ColumnListBean;

public class TitleHolder extends BaseViewHolder {

    TextView tv_title;

    public TitleHolder(Context context,View itemView) {
        super(context,itemView);
        tv_title=(TextView) getView(itemView,R.id.tv_title);

        View item = getView(itemView, R.id.item);
        // These new params replace whatever the layout declared: the width becomes
        // MyApplication.width in pixels and the height wraps the content.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.width= MyApplication.width;
        item.setLayoutParams(layoutParams);
    }

    @Override
    public void refreshUi(int position, BaseBean model) {

        // Other bean types are ignored, so the view keeps whatever text it showed last.
        if(model instanceof ColumnListBean){
            ColumnListBean bean = (ColumnListBean) model;
            tv_title.setText(bean.NodeName);
        }
    }
}
