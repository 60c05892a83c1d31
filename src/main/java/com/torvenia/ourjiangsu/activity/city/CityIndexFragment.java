/*
 * Shows the city tab as either a news view for a chosen city and district or a city picker, and
 * switches between the two when messages arrive. The static handler takes SELECT_CITY, CHANGE_CITY
 * and LOCAL_CITY messages from CityListFragment and others. After each message it passes the
 * chosen city and district names on to IndexFragment.handler. The handler exists from onCreateView
 * until onDestroyView, so messages sent outside that span find no handler. Clicking the search
 * header opens CityListActivity with the current names.
 */
package com.torvenia.ourjiangsu.activity.city;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.devlib.base.BaseFragment;
import com.android.devlib.util.JsonUtils;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.activity.IndexFragment;
import com.torvenia.ourjiangsu.activity.city.model.CityBean;
import com.torvenia.ourjiangsu.activity.city.model.CityData;

public class CityIndexFragment extends BaseFragment {
    /**
     * Message codes read from msg.what by the handler; CityListFragment sends the first two with
     * CityBean extras, while LOCAL_CITY carries plain name strings.
     */
    public static final int SELECT_CITY = 0;
    public static final int CHANGE_CITY = 1;
    public static final int LOCAL_CITY = 2;

    private CityNewsFragment newsFragment;
    private CityListFragment cityListFragment;
    View head_rl_search;
    private CityBean city;
    private CityBean district;
    /**
     * Shared by every instance and set to the handler of the view created last; onDestroyView
     * clears it only while it still points at this instance's handler.
     */
    public static Handler handler;
    private Handler ownHandler;
    private boolean isTest = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View localView = inflater.inflate(R.layout.city_index_layout, container, false);
        head_rl_search = getView(localView, R.id.head_rl_search);
        head_rl_search.setOnClickListener(this);
        // When IndexFragment already holds a city name, the tab starts on news and the header is
        // shown; otherwise it starts on the picker with the header hidden.
        if (JsonUtils.checkStringIsNull(IndexFragment.selectCity)) {
            head_rl_search.setVisibility(View.VISIBLE);
            city = CityData.cityMap.get(IndexFragment.selectCity);
            if (JsonUtils.checkStringIsNull(IndexFragment.selectArea)) {
                // Districts are looked up in two steps, first by city name and then by area name
                // within that city.
                district = CityData.cityDistrictMap.get(IndexFragment.selectCity).get(IndexFragment.selectArea);
            }
            // Falling back to the city bean gives the news view an ID even when no district is
            // chosen.
            if (district == null) {
                district = city;
            }
            newsFragment = new CityNewsFragment();
            // The inherited fragment field records the current content, and the handler later uses
            // it as the "from" side of switchContent.
            fragment = newsFragment;
            if (city != null && district != null) {
                newsFragment.id = district.ID;
            }
            changeContent(fragment, R.id.content);
        } else {
            head_rl_search.setVisibility(View.GONE);
            cityListFragment = new CityListFragment();
            fragment = cityListFragment;
            changeContent(fragment, R.id.content);
        }
        // The same object goes into both fields: the static one so others can send to it, the
        // private one so onDestroyView can tell whether the static field still belongs to this
        // view.
        handler = ownHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case SELECT_CITY:
                        // The beans arrive under the keys used by
                        // CityListFragment.changeCityAndDistrict; the city bean is the parent
                        // whose districts were listed.
                        city = (CityBean) msg.getData().getSerializable("index_select_city");
                        district = (CityBean) msg.getData().getSerializable("index_select_district");
                        if (newsFragment == null) {
                            newsFragment = new CityNewsFragment();
                            newsFragment.id = district.ID;
                        }
                        if (head_rl_search != null) {
                            head_rl_search.setVisibility(View.VISIBLE);
                        }
                        switchContent(fragment, newsFragment);
                        break;
                    // Only an existing news view is updated and refreshed in place; the visible
                    // content is not switched.
                    case CHANGE_CITY:
                        city = (CityBean) msg.getData().getSerializable("index_select_city");
                        district = (CityBean) msg.getData().getSerializable("index_select_district");
                        if (newsFragment != null) {
                            newsFragment.id = district.ID;
                            newsFragment.refreshData(false, true);
                        }
                        break;
                    case LOCAL_CITY:
                        // Names are resolved through the CityData maps in the same way as in
                        // onCreateView.
                        String city_string = msg.getData().getString("index_select_city");
                        String district_string = msg.getData().getString("index_select_district");
                        city = CityData.cityMap.get(city_string);
                        // Cleared first so that a district left from an earlier message is not
                        // kept when no district name is sent.
                        district = null;
                        if (JsonUtils.checkStringIsNull(district_string)) {
                            district = CityData.cityDistrictMap.get(city_string).get(district_string);
                        }
                        if (district == null) {
                            district = city;
                        }
                        head_rl_search.setVisibility(View.VISIBLE);
                        if (newsFragment != null) {
                            newsFragment.id = district.ID;
                            switchContent(fragment, newsFragment);
                            newsFragment.refreshData(false, true);
                        } else {
                            // With no news view yet, a new one replaces the content through
                            // changeContent rather than switchContent.
                            fragment = newsFragment = new CityNewsFragment();
                            newsFragment.id = district.ID;
                            changeContent(fragment, R.id.content);
                        }
                        break;
                }
                // Forwarded as message 1 with the bean names, so IndexFragment receives strings
                // and not beans.
                if (city != null && district != null) {
                    if (IndexFragment.handler != null) {
                        Message msg_send = IndexFragment.handler.obtainMessage(1);
                        msg_send.getData().putString("index_select_city", city.Name);
                        msg_send.getData().putString("index_select_district", district.Name);
                        msg_send.sendToTarget();
                    }
                }
                super.handleMessage(msg);
            }
        };
        return localView;
    }

    @Override
    public void onDestroyView() {
        if (ownHandler != null) {
            // Dropping pending messages keeps any queued selection from touching this fragment
            // after its view is gone.
            ownHandler.removeCallbacksAndMessages(null);
            if (handler == ownHandler) {
                handler = null;
            }
            ownHandler = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_rl_search:
                // The names are passed so the picker starts with the current choice; without a
                // selection the activity opens with no extras.
                if (city != null && district != null) {
                    startActivity(new Intent(getActivity(), CityListActivity.class).putExtra("index_select_city", city.Name).putExtra("index_select_district", district.Name));
                } else {
                    startActivity(new Intent(getActivity(), CityListActivity.class));
                }
                break;
        }
    }
}
