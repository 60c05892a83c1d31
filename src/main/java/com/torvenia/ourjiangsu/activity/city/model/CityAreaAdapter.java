/*
 * Shows the districts of one city as picture cards, each with a name, a rounded image loaded
 * through imageLoader, and a check mark. The caller sets parent, which is the city whose districts
 * are in list, and sets city and district to the current choice. A card shows its check mark when
 * parent's name matches city and its own name matches district. Tapping a card's image, when a
 * listener is set, saves parent's name and the district name under the index_select_city and
 * index_select_district keys, then passes the district bean to the listener.
 */
package com.torvenia.ourjiangsu.activity.city.model;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.devlib.model.BaseBean;
import com.android.devlib.util.JsonUtils;
import com.android.devlib.util.Utils;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.application.MyApplication;
import com.torvenia.ourjiangsu.base.BaseViewHolder;
import com.torvenia.ourjiangsu.base.BaseViewHolderAdapter;

import java.util.List;

/**
 * 描述: 城市区选择适配器
 */
public class CityAreaAdapter extends BaseViewHolderAdapter {
    public List<CityBean> list;
    public OnCitySelectListener citySelectListener;
    public CityBean parent;
    public String city;
    public String district;
    /**
     * Computed once when the adapter is created, so MyApplication.width must already be set.
     * Integer math: a width of 1080 gives 1080*311/439 = 765.
     */
    private int width = MyApplication.width * 311 / 439;
    /**
     * Gives every card image the same proportions; for a width of 765 the height is 765*217/530 =
     * 313.
     */
    private int height = width * 217 / 530;

    public CityAreaAdapter(Context aContext) {
        super(aContext);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CityViewHolder(context, View.inflate(context, R.layout.city_area_item, null));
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

        ImageView city_img;
        ImageView select_img;
        TextView area_tv;

        public CityViewHolder(Context context, View itemView) {
            super(context, itemView);
            city_img = (ImageView) getView(itemView, R.id.city_img);
            select_img = (ImageView) getView(itemView, R.id.select_img);
            area_tv = (TextView) getView(itemView, R.id.area_tv);
            ViewGroup.LayoutParams params = city_img.getLayoutParams();
            // If city_img has no layout params yet, new ones are created so the fixed size can
            // still be applied.
            if (params == null) {
                params = new ViewGroup.LayoutParams(width, height);
            }
            params.width = width;
            params.height = height;
            city_img.setLayoutParams(params);
        }

        @Override
        public void refreshUi(int position, BaseBean bean) {
            final CityBean info = (CityBean) bean;
            area_tv.setText(info.Name);
            imageLoader.displayImage(info.Photo, city_img, MyApplication.initDisplayImageRoundedOptions(context));
            // This condition is checked only at bind time, and a tap does not rebind. The check
            // marks change only after city or district are updated and the adapter is refreshed.
            select_img.setVisibility(parent != null && JsonUtils.checkStringIsNull(parent.Name) && parent.Name.equals(city)
                    && JsonUtils.checkStringIsNull(district) && district.equals(info.Name) ? View.VISIBLE : View.GONE);
            city_img.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    CrashTrail.getInstance().onClickEventEnter(v, CityAreaAdapter.class);
                    // Both saves depend on a listener being present, so a tap with no listener
                    // stores nothing. parent is read here as well as in the check-mark test.
                    if(citySelectListener != null) {
                        Utils.saveData(context, "index_select_city", parent.Name);
                        Utils.saveData(context, "index_select_district", info.Name);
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
