/*
 * Supplies channel titles to a list and highlights one selected row. index names the selected
 * position and starts at the first row. setPosition moves it and redraws, so the old row returns
 * to the plain style.
 */
package com.torvenia.ourjiangsu.activity.localmatrix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.devlib.base.MyBaseAdapter;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.activity.home.model.PublishChannelBean;
import com.torvenia.ourjiangsu.views.ColorFilterImageView;

import java.util.List;

public class LeftListviewAdapter extends MyBaseAdapter {

    public List<PublishChannelBean> left_list;
    /**
     * view_line and tv_title hold the views of whichever row was bound last; they are looked up
     * again on each getView call.
     */
    public View view_line;
    public int index = 0;
    private TextView tv_title;

    public LeftListviewAdapter(Context context) {
        super(context);
    }

    @Override
    public int getCount() {
        return left_list == null ? 0 : left_list.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.left_listview_adapter_item, null);
        }
        // The views are found afresh on each call, so a reused convertView gets the right style
        // for its new position.
        view_line = getView(convertView, R.id.view_line);
        tv_title = getView(convertView, R.id.tv_title);
        String title = left_list.get(position).Title;
        tv_title.setText(title);
        if (index == position) {
            // Selected row: white background, visible marker line, and a text colour chosen by the
            // shared ColorFilterImageView.isFilter flag.
            tv_title.setTextColor(context.getResources().getColor(ColorFilterImageView.isFilter ? R.color.black : R.color.menu_default));
            tv_title.setBackgroundColor(context.getResources().getColor(R.color.white));
            view_line.setVisibility(View.VISIBLE);
        } else {
            tv_title.setTextColor(context.getResources().getColor(R.color.black));
            tv_title.setBackgroundColor(context.getResources().getColor(R.color.gray_bg));
            view_line.setVisibility(View.GONE);
        }
        return convertView;
    }

    public void setData(List<PublishChannelBean> left_list) {
        this.left_list = left_list;
        notifyDataSetChanged();
    }

    /**
     * The position is not checked against getCount; an index outside the list leaves every row
     * unselected.
     */
    public void setPosition(int position) {
        index = position;
        notifyDataSetChanged();
    }
}
