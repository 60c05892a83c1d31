/*
 * Restores the user's session when the service is started, then stops itself. With a saved uid it
 * asks MeBiz for the user's information. Without one, it logs in with the saved username and
 * password if both pass the check, and otherwise stops at once.
 */
package com.torvenia.ourjiangsu.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.android.devlib.listener.OnHttpRequestListener;
import com.android.devlib.model.BaseBean;
import com.android.devlib.util.JsonUtils;
import com.android.devlib.util.Utils;
import com.torvenia.ourjiangsu.activity.me.model.MeBiz;

/**
 * 关闭程序之后再次自动登录
 */
public class LoginService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        login();
        // Each start runs login again and sends a new request whenever something is saved to log
        // in with.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 登录
     */
    private void login() {
        String uid=Utils.obtainData(getApplicationContext(),"uid",null);
        if(JsonUtils.checkStringIsNull(uid)){
            MeBiz.getInstance().getUserInformation(getApplicationContext(), uid, new OnHttpRequestListener<BaseBean>() {
                @Override
                public void onResult(int resultcode, String reson, BaseBean bean) {
                    // The callback stops the service whatever the result code, so a failed refresh
                    // is not retried here; the login callback below does the same.
                    stopSelf();
                }
            });
        }else {
            String username=Utils.obtainData(getApplicationContext(),"username",null);
            String password=Utils.obtainData(getApplicationContext(),"password",null);
            if (JsonUtils.checkStringIsNull(username)&&JsonUtils.checkStringIsNull(password)) {
                MeBiz.getInstance().obtainLogin(LoginService.this, username,
                        password, new OnHttpRequestListener<String>() {
                            @Override
                            public void onResult(int resultCode, String reson, String nul) {
                                stopSelf();
                            }
                        });
            }else{
                // Nothing is saved to log in with, so the service ends without sending a request.
                stopSelf();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
