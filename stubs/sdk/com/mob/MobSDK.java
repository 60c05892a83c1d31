// Stand-in for the Mob SDK's com.mob.MobSDK (the base of ShareSDK): keeps the application context it is started with.
package com.mob;

import android.content.Context;

public class MobSDK {
    private static Context context;

    public static void init(Context context) {
        MobSDK.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
