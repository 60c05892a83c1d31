/*
 * Holds process-wide server settings in static fields and pulls the host part out of an absolute
 * URL when host injection is on. HttpRequestUtil reads NEW_SERVER to reroute requests and calls
 * getHost to build a Host header.
 */
package com.android.devlib.model;

import com.android.devlib.util.JsonUtils;

public class ConfigData {

    public static String SERVER = null;

    public static String NEW_SERVER;
    public static boolean isTest = false;
    public static final String HOST_HEADER_HTTP = "http://";
    public static final String HOST_HEADER_HTTPS = "https://";

    public static boolean isAddHost;

    public static String getHost(String uri) {
        String hostNeaderString = null;
        if (JsonUtils.checkStringIsNull(uri) && isAddHost) {
            if (uri.startsWith(HOST_HEADER_HTTP)) {
                hostNeaderString = HOST_HEADER_HTTP;
            } else if (uri.startsWith(HOST_HEADER_HTTPS)) {
                hostNeaderString = HOST_HEADER_HTTPS;
            }

            if (JsonUtils.checkStringIsNull(hostNeaderString)) {
                int temp;
                String domainOrIp = uri.substring(hostNeaderString.length());
                temp = domainOrIp.indexOf("/");
                if (-1 != temp) {
                    domainOrIp = domainOrIp.substring(0, temp);
                }
                return domainOrIp;

            }
        }


        return null;
    }
}
