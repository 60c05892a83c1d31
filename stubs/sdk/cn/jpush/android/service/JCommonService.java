// Stand-in for the JPush SDK's cn.jpush.android.service.JCommonService: the Service the app's PushService extends so the
// push SDK can bind to it. There is no push SDK here, so binding yields no interface.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
