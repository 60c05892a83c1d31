/*
 * Holds a history divider row whose line is colored once in the constructor: black when the
 * ColorFilterImageView filter is on, login green otherwise. Binding data changes nothing.
 */
package com.torvenia.ourjiangsu.adapter.holder;

import android.content.Context;
import android.view.View;

import com.android.devlib.model.BaseBean;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.base.BaseViewHolder;
import com.torvenia.ourjiangsu.views.ColorFilterImageView;

public class HistoryTextHolder extends BaseViewHolder{


    public HistoryTextHolder(Context context, View view) {
        super(context, view);

        (view.findViewById(R.id.line)).setBackgroundColor(context.getResources().getColor(
                ColorFilterImageView.isFilter ? R.color.black : R.color.login_green));
    }

    @Override
    public void refreshUi(int position, BaseBean data) {

    }
}
