/*
 * Shows a two-column picker: the left column lists cities fetched through HomBiz, and the right
 * column lists the districts of the chosen city. A header shows the located city or district from
 * MyApplication, updates again on a local broadcast, and offers a GPS button when there is no
 * location, passing that request to the host activity. Picking a district posts a message to
 * CityIndexFragment.handler. Inside CityListActivity the pick also closes the activity.
 */
package com.torvenia.ourjiangsu.activity.city;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.devlib.base.BaseFragment;
import com.android.devlib.listener.OnHttpRequestListListener;
import com.android.devlib.util.JsonUtils;
import com.torvenia.ourjiangsu.MainActivity;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.activity.city.model.CityAdapter;
import com.torvenia.ourjiangsu.activity.city.model.CityAreaAdapter;
import com.torvenia.ourjiangsu.activity.city.model.CityBean;
import com.torvenia.ourjiangsu.activity.city.model.CityData;
import com.torvenia.ourjiangsu.activity.home.model.HomBiz;
import com.torvenia.ourjiangsu.application.MyApplication;
import com.torvenia.ourjiangsu.util.ViewTool;

import java.util.ArrayList;
import java.util.Map;

public class CityListFragment extends BaseFragment {
    private TextView local_tv;
    private TextView opengps_tv;
    /**
     * These fields are set by CityListActivity before the fragment is added and are read once in
     * onCreateView to seed the district adapter.
     */
    public String city;
    public String district;
    private RecyclerView city_listview;
    private CityAdapter adapter;
    private CityAreaAdapter areaAdapter;
    private RecyclerView city_area_listview;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View localView = inflater.inflate(R.layout.city_fragment_layout, container, false);
        local_tv = (TextView) getView(localView, R.id.local_tv);
        opengps_tv = (TextView) getView(localView, R.id.opengps_tv);
        // This must come after both TextViews are bound, because initLocal writes to them.
        initLocal();
        opengps_tv.setOnClickListener(this);
        city_listview = (RecyclerView) getView(localView, R.id.city_listview);
        // city column takes 94/439 of the screen width
        ViewGroup.LayoutParams city_listview_params = city_listview.getLayoutParams();
        city_listview_params.width = MyApplication.width * 94 / 439;
        city_listview.setLayoutParams(city_listview_params);
        city_area_listview = (RecyclerView) getView(localView, R.id.city_area_listview);
        ViewTool.setListviewStyleVertical(getActivity(), city_listview);
        ViewTool.setListviewStyleVertical(getActivity(), city_area_listview);
        adapter = new CityAdapter(getActivity());
        // Tapping a city points the right column at that city's own List and keeps the bean as
        // parent, which changeCityAndDistrict later sends as the city.
        adapter.citySelectListener = new CityAdapter.OnCitySelectListener() {
            @Override
            public void onCitySelect(CityBean selectCity) {
                areaAdapter.parent = selectCity;
                areaAdapter.city = selectCity.Name;
                areaAdapter.list = selectCity.List;
                areaAdapter.notifyDataSetChanged();
            }
        };
        city_listview.setAdapter(adapter);
        areaAdapter = new CityAreaAdapter(getActivity());
        areaAdapter.city = city;
        areaAdapter.district = district;
        areaAdapter.citySelectListener = new CityAreaAdapter.OnCitySelectListener() {

            @Override
            public void onCitySelect(CityBean selectCity) {
                // With no live CityIndexFragment handler, a district tap does nothing.
                if (CityIndexFragment.handler != null) {
                    // Embedded (the city tab of MainActivity, or a nav button's page) the view
                    // swaps to news. Inside CityListActivity the open news view refreshes and the
                    // activity closes.
                    if (!(getActivity() instanceof CityListActivity)) {
                        changeCityAndDistrict(CityIndexFragment.SELECT_CITY, selectCity);
                    } else if (getActivity() instanceof CityListActivity) {
                        changeCityAndDistrict(CityIndexFragment.CHANGE_CITY, selectCity);
                        getActivity().finish();
                    }
                }
            }
        };
        city_area_listview.setAdapter(areaAdapter);
        // Registered here and unregistered in onDestroy, so location updates refresh the header
        // while the fragment lives.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, new IntentFilter("com.torvenia.ourjiangsu.local_action"));
        refreshCity();
        return localView;
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "com.torvenia.ourjiangsu.local_action".equals(intent.getAction())) {
                initLocal();
            }
        }
    };

    /**
     * A district is shown only if it is a known key under the located city in cityDistrictMap. For
     * example, a located district missing from that city's map falls back to the city name, and so
     * does a city with no map at all.
     */
    private void initLocal() {
        if (JsonUtils.checkStringIsNull(MyApplication.localCity)) {
            opengps_tv.setVisibility(View.GONE);
            Map<String, CityBean> localDisMap = CityData.cityDistrictMap.get(MyApplication.localCity);
            if (JsonUtils.checkStringIsNull(MyApplication.district) && localDisMap != null && localDisMap.containsKey(MyApplication.district)) {
                local_tv.setText(getString(R.string.current_local) + MyApplication.district);
            } else {
                local_tv.setText(getString(R.string.current_local) + MyApplication.localCity);
            }
        } else {
            local_tv.setText(getString(R.string.nolocal));
            opengps_tv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The city bean is areaAdapter.parent, meaning the city whose districts are listed, not one
     * taken from the tapped item.
     */
    private void changeCityAndDistrict(int ID, CityBean selectCity) {
        Message msg = CityIndexFragment.handler.obtainMessage(ID);
        msg.getData().putSerializable("index_select_city", areaAdapter.parent);
        msg.getData().putSerializable("index_select_district", selectCity);
        msg.sendToTarget();
    }

    private void refreshCity() {
        // The fetch is asynchronous, and its callback replaces the whole left list.
        HomBiz.getInstance().obtainCityList(getActivity(), new OnHttpRequestListListener<CityBean>() {
            @Override
            public void onResult(int retcode, String msg, ArrayList<CityBean> list) {
                adapter.list = list;
                adapter.notifyDataSetChanged();
                // The first city is preselected in the right column; a null or empty result leaves
                // that column as it was.
                if (list != null && !list.isEmpty()) {
                    CityBean location = list.get(0);
                    areaAdapter.parent = location;
                    areaAdapter.list = location.List;
                    areaAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.opengps_tv:
                //开启GPS
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).checkPermissionAndGps();
                } else if (getActivity() instanceof CityListActivity) {
                    ((CityListActivity) getActivity()).checkPermissionAndGps();
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }
}
