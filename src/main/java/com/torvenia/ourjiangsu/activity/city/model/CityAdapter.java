/*
 * Shows a list of CityBean names as selectable rows; the row whose position equals selectIndex
 * gets the selected colors and a visible underline view. Tapping a row stores its position in
 * selectIndex, rebinds all rows with notifyDataSetChanged so the old highlight is cleared, and
 * then passes the tapped bean to citySelectListener if one is set.
 */
package com.torvenia.ourjiangsu.activity.city.model;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.devlib.model.BaseBean;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.base.BaseViewHolder;
import com.torvenia.ourjiangsu.base.BaseViewHolderAdapter;

import java.util.List;

/**
 * 描述: 城市选择适配器
 */
public class CityAdapter extends BaseViewHolderAdapter {
    /**
     * Set from outside; while it is null getItemCount returns 0, so onBindViewHolder runs only
     * after it has been assigned.
     */
    public List<CityBean> list;
    /**
     * Only the position is kept, not the bean, so if list is replaced the highlight stays on the
     * same index.
     */
    public int selectIndex;
    public OnCitySelectListener citySelectListener;
    private int bgColor = Color.rgb(239, 239, 239);
    private int selectedBgColor = Color.WHITE;
    private int textColor = Color.rgb(70, 76, 86);
    private int selectedTextColor = Color.rgb(22, 132, 102);

    public CityAdapter(Context aContext) {
        super(aContext);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CityViewHolder(context, View.inflate(context, R.layout.city_item, null));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.refreshUi(position, list.get(position));
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    class CityViewHolder extends BaseViewHolder {

        TextView city_tv;
        View city_selected_line;

        public CityViewHolder(Context context, View itemView) {
            super(context, itemView);
            city_tv = (TextView) getView(itemView, R.id.city_tv);
            city_selected_line = getView(itemView, R.id.city_selected_line);
        }

        @Override
        public void refreshUi(final int position, BaseBean bean) {
            final CityBean info = (CityBean) bean;
            city_tv.setText(info.Name);
            // For example, with selectIndex 2 the row at position 2 gets a VISIBLE line,
            // selectedTextColor and selectedBgColor, and every other row gets GONE and the plain
            // colors. Each branch sets all three properties, so a reused holder keeps nothing from
            // its previous row.
            boolean selected = position == selectIndex;
            city_selected_line.setVisibility(selected ? View.VISIBLE : View.GONE);
            city_tv.setTextColor(selected ? selectedTextColor : textColor);
            city_tv.setBackgroundColor(selected ? selectedBgColor : bgColor);
            city_tv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    CrashTrail.getInstance().onClickEventEnter(v, CityAdapter.class);
                    // selectIndex is set before notifyDataSetChanged so the rebind draws the new
                    // row as selected. The listener is called after the list state has been
                    // updated.
                    selectIndex = position;
                    notifyDataSetChanged();
                    if(citySelectListener != null) {
                        citySelectListener.onCitySelect(info);
                    }
                }
            });
        }
    }

    public interface OnCitySelectListener {
        void onCitySelect(CityBean bean);
    }
}
