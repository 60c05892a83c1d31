/*
 * Reports the device's current network as strings. getNetStateInfo fills a NetStateInfoBean from
 * four static lookups, and any of them can also be called alone. Three of them read a system
 * service through ContextProvider's context, and localAddress walks the network interfaces
 * instead. Each lookup catches exceptions from its service or interface call and answers "" for an
 * unknown value, or "NONE" for the type when no network is active.
 */
package com.welvilio.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.welvilio.agent.android.comm.data.NetStateInfoBean;
import com.welvilio.agent.android.util.ContextProvider;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The network the device uses now: type, subtype, carrier and local address ("" where unknown).
 */
public class NetworkStatus {

    public NetStateInfoBean getNetStateInfo() {
        NetStateInfoBean bean = new NetStateInfoBean();
        bean.mNetType = networkType();
        bean.mNetSubtype = networkSubtype();
        bean.mCarrier = carrier();
        bean.mLocalAddress = localAddress();
        return bean;
    }

    public static String networkType() {
        NetworkInfo info = activeNetwork();
        // No active network is the one case that gives "NONE" rather than the empty string.
        return info == null ? "NONE" : info.getTypeName();
    }

    public static String networkSubtype() {
        NetworkInfo info = activeNetwork();
        // A network whose subtype name is null, as well as no network at all, gives "".
        return info == null || info.getSubtypeName() == null ? "" : info.getSubtypeName();
    }

    public static String carrier() {
        Context context = ContextProvider.getContext();
        try {
            String name = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    public static String localAddress() {
        try {
            // The first address in interface order, then address order, that is neither loopback
            // nor link-local wins, so with several usable addresses the result depends on the
            // order the system lists them. If getNetworkInterfaces returns null, Collections.list
            // throws, and the catch turns that into "".
            for (NetworkInterface face : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(face.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && !address.isLinkLocalAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // no interface to read
        }
        return "";
    }

    private static NetworkInfo activeNetwork() {
        Context context = ContextProvider.getContext();
        try {
            // getActiveNetworkInfo answers null when nothing is connected, and a failed service
            // call is mapped to null too, so both callers treat the two cases alike.
            return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }
}
