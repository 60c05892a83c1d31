/*
 * Signs request parameters for the HTTP client. Each signing method stamps the caller's map or
 * RequestParams with a "t" entry holding the current Unix time in seconds. It then joins the
 * entries in sorted order as key followed by value with no separators, and takes MD5 of SALT, then
 * the app key, then that joined text, as the "val" signature. The result comes back as a URL
 * suffix, as loopj RequestParams, or as a JSONObject carrying every entry plus "val". A null
 * parameter map yields null and nothing is signed, and a null app key counts as empty.
 */
package com.torvenia.ourjiangsu.util;

import com.android.devlib.util.MD5;
import com.android.devlib.util.MyComparator;
import com.loopj.android.http.RequestParams;

import java.util.Arrays;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加密工具类
 */

public class EncryptUtils {

    /**
     * Fixed prefix of every digest input, placed ahead of the app key.
     */
    private static final String SALT = "YOUR_SIGNING_SALT";


    /**
     * Only val and t are appended to url; the other parameters take part in the hash but are left
     * for the caller to send. A null url with non-null params throws NullPointerException.
     */
    public static String enrtyptGetValue(String url, Map<String, String> params, String appKey) {

        String result = null;

        if (params != null) {

            long time = System.currentTimeMillis() / 1000;

            // Writes into the caller's map, so t is hashed and stays visible to the caller
            // afterwards; an existing "t" entry is overwritten.
            params.put("t", "" + time);

            Set<String> set = params.keySet();

            int size = set.size();

            String[] array = new String[size];

            set.toArray(array);

            // Natural String order, so for {b=2, a=1} with t=100 the joined text is a1b2t100.
            Arrays.sort(array);

            StringBuffer strBuffer = new StringBuffer();

            String key = null;
            for (int i = 0; i < size; i++) {
                key = array[i];
                // A null value is appended as the text "null".
                strBuffer.append(key).append(params.get(key));
            }

            if (appKey == null) {
                appKey = "";
            }

            String valStr = MD5.Md5(SALT + appKey + strBuffer.toString());

            // Uses & when url already holds a query string and ? otherwise, so a url ending in
            // ?id=5 gains &val=...&t=....
            result = url + (url.contains("?") ? "&" : "?") + "val=" + valStr + "&t=" + time;

        }

        return result;
    }

    private static String appendTime(String url, String time) {
        return url.contains("?") ? (url + "&t=" + time) : (url + "?t=" + time);

    }

    public static RequestParams enrtyptPostValue(Map<String, String> params, String appKey) {
        RequestParams result = null;
        if (params != null) {
            long time = System.currentTimeMillis() / 1000;
            params.put("t", "" + time);
            RequestParams requestParamse = new RequestParams();
            Set<String> set = params.keySet();
            int size = set.size();
            String[] array = new String[size];
            set.toArray(array);
            Arrays.sort(array);
            StringBuffer strBuffer = new StringBuffer();
            String key = null;
            String value = null;
            for (int i = 0; i < size; i++) {
                key = array[i];
                value = params.get(key);
                strBuffer.append(key).append(value);
                // Entries are copied in the same sorted order used for the hash, and val is added
                // after them.
                requestParamse.put(key, value);
            }

            if (appKey == null) {
                appKey = "";
            }

            String valStr = MD5.Md5(SALT + appKey + strBuffer.toString());

            requestParamse.put("val", valStr);

            result = requestParamse;
        }


        return result;
    }

    public static JSONObject enrtyptPostJsonValue(Map<String, String> params, String appKey) {
        JSONObject result = null;
        if (params != null) {
            long time = System.currentTimeMillis() / 1000;
            params.put("t", "" + time);
            JSONObject requestParams = new JSONObject();
            Set<String> set = params.keySet();
            int size = set.size();
            String[] array = new String[size];
            set.toArray(array);
            // Sorted with MyComparator rather than natural order, so the hashed order follows that
            // comparator and may differ from the other signing methods.
            Arrays.sort(array, new MyComparator());
            StringBuffer strBuffer = new StringBuffer();
            String key = null;
            String value = null;
            try {
                for (int i = 0; i < size; i++) {
                    key = array[i];
                    value = params.get(key);
                    strBuffer.append(key).append(value);
                    requestParams.put(key, value);
                }

                if (appKey == null) {
                    appKey = "";
                }

                String valStr = MD5.Md5(SALT + appKey + strBuffer.toString());

                requestParams.put("val", valStr);

            } catch (JSONException e) {
                // On a JSONException the partly filled object is still returned, possibly without
                // val.
                e.printStackTrace();
            }

            result = requestParams;

        }


        return result;
    }

    /**
     * Copies the map into a JSONObject with no t and no signature; at the first JSONException the
     * loop stops and returns the entries copied so far.
     */
    public static JSONObject postJsonValue(Map<String, String> params) {
        JSONObject result = null;
        if (params != null) {
            JSONObject requestParams = new JSONObject();
            Set<String> set = params.keySet();
            int size = set.size();
            String[] array = new String[size];
            set.toArray(array);
            for (int i = 0; i < size; i++) {
                String key = array[i];
                try {
                    requestParams.put(key, params.get(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                    break;
                }
            }
            result = requestParams;
        }
        return result;

    }

    /**
     * Signs an existing RequestParams in place and returns that same object, or null when given
     * null.
     */
    public static RequestParams enrtyptPostValue(RequestParams params, String appKey) {
        if (params != null) {

            long time = System.currentTimeMillis() / 1000;

            params.put("t", "" + time);

            // Builds the hash text from the params' query-string form, key=value pairs joined by
            // &.
            String str = params.toString();

            if (str != null && !"".equals(str)) {

                // Removing every = turns each pair into keyvalue; a = or & inside a value
                // therefore changes the split and the hashed text.
                str = str.replaceAll("=", "");

                String[] array = str.split("&");

                // Sorts whole keyvalue strings rather than keys: key a with value z and key ab
                // with value 1 hash as ab1 then az here, but as az then ab1 in the Map overloads.
                Arrays.sort(array);

                StringBuffer stringBuffer = new StringBuffer();

                for (int i = 0; i < array.length; i++) {
                    stringBuffer.append(array[i]);
                }

                if (appKey == null) {
                    appKey = "";
                }

                String valStr = MD5.Md5(SALT + appKey + stringBuffer.toString());

                params.put("val", valStr);
            }


        }

        return params;
    }

}
