/*
 * Singleton helper that reads and changes the device's network state through ConnectivityManager
 * and WifiManager. getNetworkState ranks the mobile, Ethernet and Wi-Fi links and returns one of
 * the four int constants. getIp uses that result to pick how the address is read: from Wi-Fi
 * connection info, or by scanning network interfaces. The other methods each query or toggle one
 * link on their own and keep no state between calls.
 */
package com.android.devlib.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class NetTools {

    /**
     * Holder idiom: the JVM initializes this class, and so creates the single instance, on the
     * first getInstance call, and does it only once even under concurrent calls.
     */
    private static final class NetToolsInstance {
        private static final NetTools instance = new NetTools();
    }

    public static NetTools getInstance() {
        return NetToolsInstance.instance;
    }

    /**
     * 网络状态
     */
    public static final int NONE = 0;
    /**
     * getNetworkState returns these codes, and returns -1 separately when the context is null or
     * an Activity that is finishing.
     */
    public static final int ETHERNET = 1;
    public static final int WIFI = 2;
    public static final int MOBILE = 3;

    /**
     * 读网络状态
     */
    @SuppressLint("InlinedApi")
    public int getNetworkState(Context context) {
        // The -1 here is distinct from NONE, so callers can tell "no usable context" apart from
        // "no network".
        if (context == null) {
            return -1;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return -1;
            }
        }
        // 得到连接管理器对像
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);

        //3G
        NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(
                ConnectivityManager.TYPE_MOBILE);
        // Links are tested in a fixed order: mobile, then Ethernet, then Wi-Fi. With both mobile
        // and Wi-Fi up, the result is MOBILE, and CONNECTING counts the same as CONNECTED.
        NetworkInfo.State stateGPRS = mobileInfo != null ? mobileInfo.getState() : null;// 3G
        if (stateGPRS == NetworkInfo.State.CONNECTED ||
                stateGPRS == NetworkInfo.State.CONNECTING) {
            return MOBILE;
        }

        //Ethernet
        NetworkInfo networkInfo =
                connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET); // Ethernet
        // getNetworkInfo yields null when the device has no network of that type, so Ethernet is
        // skipped on such devices.
        if (networkInfo != null) {
            NetworkInfo.State stateEth = networkInfo.getState();
            if (stateEth == NetworkInfo.State.CONNECTED ||
                    stateEth == NetworkInfo.State.CONNECTING) {
                return ETHERNET;
            }
        }

        //WIFI
        NetworkInfo.State stateWIFI =
                connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();// WI-FI
        if (stateWIFI == NetworkInfo.State.CONNECTED ||
                stateWIFI == NetworkInfo.State.CONNECTING) {
            return WIFI;
        }
        // Reached only when none of the three links is connected or connecting.
        return NONE;
    }

    /**
     * GPRS网络已连接
     */
    public boolean isGPRSActive(Context ctx) {
        ConnectivityManager connManager =
                (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo mobileInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // Unlike getNetworkState, only the exact CONNECTED detailed state counts; a link that is
        // still connecting gives false.
        NetworkInfo.DetailedState detailedState =
                mobileInfo != null ? mobileInfo.getDetailedState() : null;
        return NetworkInfo.DetailedState.CONNECTED == detailedState;
    }

    /**
     * Wifi网络已连接
     */
    public boolean isWifiActive(Context ctx) {
        ConnectivityManager connManager =
                (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Also true while Wi-Fi is still connecting, not only once it is fully connected.
        return networkInfo.isConnectedOrConnecting();
    }

    /**
     * 设置GPRS状态 －1表示设置失败 ,0 成功
     */
    public int setGPRSStatus(Context ctx, boolean flag) {
        ConnectivityManager connManager =
                (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);

        try {
            // getDeclaredMethod finds only methods declared on the runtime class itself, not
            // inherited ones. A missing method, access failure or invocation error all end in the
            // catch and give -1.
            Class cmClass = connManager.getClass();
            Class[] argClasses = new Class[1];
            argClasses[0] = boolean.class;

            // 反射
            Method method = cmClass.getDeclaredMethod("setMobileDataEnabled", argClasses);
            method.invoke(connManager, flag);
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * 设置WIFI状态
     */
    public void setWifiStatus(Context ctx, boolean flag) {
        ((WifiManager) ctx.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(flag);
    }

    /**
     * 读网络类型
     */
    public Object getNetType(Context ctx) {
        ConnectivityManager connManager =
                (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when there is no default network, which gives the "unkonw"
        // string.
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        if (networkInfo == null) {
            //网络中断
            return "unkonw";
        }
        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            // This branch returns an Integer subtype code while the others return Strings, so
            // callers must check the runtime type.
            return networkInfo.getSubtype();
        } else {
            return "error";
        }
    }

    /**
     * Wifi模块单独获得MAC
     */
    public String getMac(Context ctx) {
        WifiInfo wifiInfo =
                ((WifiManager) ctx.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
        return wifiInfo.getMacAddress();
    }

    /**
     * 根据网络类型获取本机IP地址
     */
    public String getIp(Context ctx) {
        // Ethernet or NONE gives null. getNetworkState runs twice, so the state can change between
        // the two checks.
        if (MOBILE == getNetworkState(ctx))
            return getLocalIpAddress();
        else if (WIFI == getNetworkState(ctx))
            return getIpInWifi(ctx);

        return null;
    }

    /**
     * Wifi模块单独获取IP
     */
    public String getIpInWifi(Context ctx) {
        WifiManager wifiManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        // Has a side effect: if Wi-Fi is off, this turns it on before reading the address.
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }

        // WifiInfo packs the IPv4 address into an int with the first octet in the lowest byte,
        // which intToIp unpacks.
        int ipAddress = wifiManager.getConnectionInfo().getIpAddress();
        return intToIp(ipAddress);
    }

    private String intToIp(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
                + "." + (i >> 24 & 0xFF);
    }

    /**
     * 获取GPRS IP
     */
    public String getLocalIpAddress() {
        try {
            // Returns the first non-loopback address in enumeration order across all interfaces.
            // It is not limited to the mobile interface and may be an IPv6 address.
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
                        .hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
            // A SocketException is only logged, and the method then falls through to return null.
            Log.e("WifiPreference IpAddress", ex.toString());
        }
        return null;
    }

}
