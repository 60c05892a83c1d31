/*
 * Runs one AMap location request per start and turns the result into the app's current province,
 * city and district. onCreate builds the client and its options, onStartCommand starts locating,
 * and the first onLocationChanged call does the work, then destroys the client and stops the
 * service. Saved override values beat located ones, and the results go into MyApplication's static
 * fields. Only a province containing the R.string.jingsu text is passed on to IndexFragment,
 * CityIndexFragment and the saved preferences. Listeners learn of each non-null result through a
 * local LOCAL_ACTION broadcast.
 */
package com.torvenia.ourjiangsu.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.android.devlib.util.JsonUtils;
import com.android.devlib.util.Utils;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.activity.IndexFragment;
import com.torvenia.ourjiangsu.activity.city.CityIndexFragment;
import com.torvenia.ourjiangsu.application.MyApplication;

/**
 * 监听地理位置
 */
public class LocalService extends Service implements AMapLocationListener {

    //声明AMapLocationClient类对象
    private AMapLocationClient mlocationClient;
    //声明AMapLocationClientOption对象
    public AMapLocationClientOption mLocationOption = null;
    //广播名称
    public static final String LOCAL_ACTION="com.torvenia.ourjiangsu.local_action";

    @Override
    public void onCreate() {
        // The client must exist before onStartCommand calls startLocal, which does nothing while
        // the client is null, as it is after destroyLocation has run.
        initOptions(); //初始化定位
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startLocal();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 初始化地理位置的一些属性
     */
    private void initOptions(){
        //初始化定位
        mlocationClient = new AMapLocationClient(this);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(this);
        //设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔
        mLocationOption.setInterval(2000);
        //设置定位超时时间
        mLocationOption.setHttpTimeOut(30000);
        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
    }

    private void startLocal(){
        if (null!=mlocationClient) {
            mlocationClient.startLocation();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            // Each temp ends up holding one of two values: the saved value under temp_p, temp_c or
            // temp_a when it passes JsonUtils.checkStringIsNull, or else the value from this
            // location result.
            String temp="";
            String temp2="";
            String temp3="";
            String province=Utils.obtainData(getApplicationContext(),"temp_p",null);
            String localCity=Utils.obtainData(getApplicationContext(),"temp_c",null);
            String district=Utils.obtainData(getApplicationContext(),"temp_a",null);
            if(JsonUtils.checkStringIsNull(province)){
                temp=province;
            }else{
                temp = amapLocation.getProvince();//当前定位省信息
            }
            if(JsonUtils.checkStringIsNull(localCity)){
                temp2=localCity;
            }else{
                temp2 = amapLocation.getCity();//当前定位市信息
            }
            if(JsonUtils.checkStringIsNull(district)){
                temp3=district;
            }else{
                temp3 = amapLocation.getDistrict();//当前定位区信息
            }
            //当前定位省市区信息
            MyApplication.province=temp;
            // Province is always overwritten, but city and district keep their previous
            // MyApplication values when the chosen text fails the check; replace strips every
            // occurrence of the suffix text, not only a trailing one.
            if (JsonUtils.checkStringIsNull(temp2))
                MyApplication.localCity=temp2.replace(getString(R.string.city), "");
            if (JsonUtils.checkStringIsNull(temp3))
                MyApplication.district=temp3.replace(getString(R.string.district), "");
            // The gate reads the MyApplication fields, so a city left over from an earlier result
            // can still pass it together with the new province.
            if(JsonUtils.checkStringIsNull(MyApplication.localCity)
                && JsonUtils.checkStringIsNull(MyApplication.province)
                    && MyApplication.province.contains(getString(R.string.jingsu))){
                String select_city = MyApplication.localCity;
                // District is not checked by the gate and may be an older value or null.
                String select_district = MyApplication.district;
                /**
                 * 主客户端首选城市
                 */
                IndexFragment.selectCity = select_city;
                /**
                 * 主客户端首选城市下的区
                 */
                IndexFragment.selectArea = select_district;
                // The handler is null until the index screen exists; the static selectCity and
                // selectArea above still hold the choice in that case.
                if (null != IndexFragment.handler) {
                    Message msg = IndexFragment.handler.obtainMessage(1);
                    // Message.getData creates the Bundle if the message has none, so extras can be
                    // put on it directly.
                    msg.getData()
                            .putString("index_select_city",select_city);
                    msg.getData().putString("index_select_district",
                            select_district);
                    msg.sendToTarget();
                }
                // 更换新的城市以及地区
                changeCityAndDistrict(select_city,select_district);
                //保存

                Utils.saveData(getApplicationContext(),"index_select_city",select_city);
                // These preference keys match the extra keys used in both handler messages.
                Utils.saveData(getApplicationContext(),"index_select_district",select_district);
            }
            // 发送广播
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent(LOCAL_ACTION));
        }
        // Also reached with a null result, so even an empty callback ends locating and stops the
        // service.
        destroyLocation();
    }

    /**
     * Posts message 2 with the same keys used for the saved preferences. The handler is null
     * until a city screen has been created (the splash starts this service before any).
     */
    private void changeCityAndDistrict(String select_city,String select_district) {
        if (null == CityIndexFragment.handler) {
            return;
        }
        Message msg = CityIndexFragment.handler.obtainMessage(2);
        // The Strings go in through putSerializable here, while message 1 to IndexFragment uses
        // putString.
        msg.getData().putSerializable("index_select_city",select_city);
        msg.getData().putSerializable("index_select_district",select_district);
        msg.sendToTarget();
    }

    /**
     * 停止定位后，本地定位服务并不会被销毁
     */
    private void destroyLocation(){
        if (null != mlocationClient) {
            /**
             * 如果AMapLocationClient是在当前Activity实例化的，
             * 在Activity的onDestroy中一定要执行AMapLocationClient的onDestroy
             */
            mlocationClient.onDestroy();
            // Clearing the fields lets onDestroy, which stopSelf leads to, skip a second client
            // onDestroy.
            mlocationClient = null;
            mLocationOption = null;
        }
        stopSelf();
    }

    @Override
    public void onDestroy() {
        // Covers a service that is stopped before any location result arrived, when
        // destroyLocation has not run.
        if (null != mlocationClient) {
            mlocationClient.onDestroy();
            mlocationClient = null;
            mLocationOption = null;
        }
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
