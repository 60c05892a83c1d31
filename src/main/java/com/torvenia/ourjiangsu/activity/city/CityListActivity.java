/*
 * Hosts a CityListFragment on its own screen, seeding it with the city and district names from the
 * launching intent. It also runs the flow for enabling location: checkPermissionAndGps, then
 * permission request 102 if needed, then the system location settings under request 2011. On
 * return, the GPS state is checked again and LocalService is restarted if GPS is now on. The
 * lifecycle overrides wrap each super call in ActivityInfo trace calls.
 */
package com.torvenia.ourjiangsu.activity.city;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.application.MyApplication;
import com.torvenia.ourjiangsu.base.BaseCompatActivity;
import com.torvenia.ourjiangsu.service.LocalService;
import com.torvenia.ourjiangsu.util.Const;

@Instrumented
public class CityListActivity extends BaseCompatActivity {
    public static final String CITY = "city";

    @Override
    protected void initData() {
        CityListFragment cityListFragment = new CityListFragment();
        // Both extras are null when CityIndexFragment had no current city and district and so
        // launched the activity without extras.
        cityListFragment.city = getIntent().getStringExtra("index_select_city");
        cityListFragment.district = getIntent().getStringExtra("index_select_district");
        getSupportFragmentManager().beginTransaction().add(R.id.content, cityListFragment).commit();
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    public int getContentView() {
        return R.layout.city_list_layout;
    }

    public void checkPermissionAndGps() {
        // A true result goes straight to settings; otherwise the outcome arrives in
        // onRequestPermissionsResult under code 102.
        boolean flag = MyApplication.checkPermession(CityListActivity.this, Const.PERMESSION_LOCATION, 102);
        if (flag) {
            //权限通过
            openGps();
        }
    }

    private void openGps() {

        // Code 2011 is the one onActivityResult checks for before it reads the GPS state.
        startActivityForResult(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"), 2011);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (null != grantResults && grantResults.length > 0) {
            if (requestCode == 102) {
                // The permission request here is judged by its first two results, and both must be
                // granted before settings open.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    startActivityForResult(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"), 2011);

                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The GPS provider is queried again on return because the user may have changed it while
        // on the settings screen.
        if (resultCode == RESULT_CANCELED && requestCode == 2011) {
            LocationManager manager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
            // 判断GPS模块是否开启
            if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                //重启localservice
                Intent localIntent = new Intent(CityListActivity.this, LocalService.class);
                // Stopping before starting makes the service begin again instead of staying in its
                // running state.
                stopService(localIntent);
                startService(localIntent);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void finish() {
        super.finish();
        // The trace end is recorded after super.finish has run.
        ActivityInfo.finishActivity(getClass().getName());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Each trace call pair brackets the matching super call, so the recorded span covers the
        // base class's own work.
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    @Override
    public void onPause() {
        ActivityInfo.pauseActivity(getClass().getName());
        super.onPause();
    }

    @Override
    public void onResume() {
        // The class names are written out as literals here, where the other hooks use getClass().
        ActivityInfo.resumeActivity("com.torvenia.ourjiangsu.activity.city.CityListActivity",
                "com.torvenia.ourjiangsu.base.BaseCompatActivity");
        super.onResume();
        ActivityInfo.endResumeTrace("com.torvenia.ourjiangsu.activity.city.CityListActivity");
    }

    @Override
    public void onStart() {
        ActivityInfo.onStartTrace(getClass().getSimpleName());
        super.onStart();
        ActivityInfo.endStartTrace(getClass().getSimpleName());
    }

    @Override
    public void onStop() {
        super.onStop();
        ActivityInfo.stopActivity();
    }
}
