/*
 * Holds a web-type row whose refreshUi binds nothing; the constructor only passes its arguments on
 * to BaseViewHolder.
 */
package com.torvenia.ourjiangsu.adapter.holder;

import android.content.Context;
import android.view.View;

import com.android.devlib.model.BaseBean;
import com.torvenia.ourjiangsu.base.BaseViewHolder;

public class VodWebHolder extends BaseViewHolder {

    public VodWebHolder(Context context, View convertView) {
        super(context, convertView);

    }

    @Override
    public void refreshUi(final int position, BaseBean news) {

    }
}
