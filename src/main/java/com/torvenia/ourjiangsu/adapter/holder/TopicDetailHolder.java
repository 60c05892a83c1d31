/*
 * Shows a NewsListBean's NodeName, not its Title, in a single title view.
 */
package com.torvenia.ourjiangsu.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.android.devlib.model.BaseBean;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.base.BaseViewHolder;
import com.torvenia.ourjiangsu.model.NewsListBean;

public class TopicDetailHolder extends BaseViewHolder {


    private TextView tv_title;

    public TopicDetailHolder(Context context, View itemView) {
        super(context,itemView);
        tv_title=(TextView)itemView.findViewById(R.id.tv_title);
    }


    @Override
    public void refreshUi(int position, BaseBean model) {
        // The cast throws ClassCastException if the adapter passes any other kind of BaseBean.
        NewsListBean bean= (NewsListBean) model;

        tv_title.setText(bean.NodeName);
    }
}
