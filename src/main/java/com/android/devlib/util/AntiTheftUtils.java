/*
 * Signs request URLs for the API. The public transform overloads flatten their parameters into one
 * sorted string, and transformUrl appends an AppID, an MD5 Sign over secret, path, parameters and
 * time, and a scrambled timestamp TT. The JSON text and JSONObject overloads fall back to signing
 * without parameters when flattening fails. timeStampExtra shifts the device clock by the server
 * offset that HttpRequestUtil learns. A URL containing "api-litchi" picks the second AppID and
 * secret pair.
 */
package com.android.devlib.util;

import com.loopj.android.http.RequestParams;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AntiTheftUtils {

    private static final String appID = "APP_ID_PLACEHOLDER";// AppID

    private static final String lizhiappID = "LITCHI_APP_ID_PLACEHOLDER";

    /**
     * 客户端密钥
     */
    private static final String appSecret = "APP_SECRET_PLACEHOLDER";

    private static final String lizhiAppSecret = "LITCHI_APP_SECRET_PLACEHOLDER";

    /**
     * RequestParams请求参数签名
     */
    public static String transform(String url, RequestParams param, int timeStampExtra) {
        StringBuffer paramSource = new StringBuffer();
        if (param != null) {
            String query = param.toString();
            if (query != null && !"".equals(query)) {
                query = query.replaceAll("=", "");
                String[] items = query.split("&");
                Arrays.sort(items);
                for (int i = 0; i < items.length; i++) {
                    paramSource.append(items[i]);
                }
            }
            return transformUrl(url, paramSource.toString(), timeStampExtra);
        } else {
            return transformUrl(url, paramSource.toString(), timeStampExtra);
        }

    }

    /**
     * 请求参数即JSON请求信息
     */
    public static String transform(String url, String param, int timeStampExtra) {
        try {
            JSONObject jsonObj = new JSONObject(param);
            return transform(url, jsonObj, timeStampExtra);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return transform(url, timeStampExtra);
    }

    /**
     * 请求参数即JSON请求信息
     */
    public static String transform(String url, JSONObject params, int timeStampExtra) {
        try {
            List<String> paramsList = new ArrayList<String>();
            parseJsonObj(params, paramsList, null);
            String[] items = new String[paramsList.size()];
            paramsList.toArray(items);
            Arrays.sort(items);
            StringBuffer paramSource = new StringBuffer();
            for (int i = 0; i < items.length; i++) {
                paramSource.append(items[i]);
            }
            return transformUrl(url, paramSource.toString(), timeStampExtra);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return transform(url, timeStampExtra);
    }

    /**
     * 解析JsonObject对象
     */
    private static void parseJsonObj(JSONObject params, List<String> list, StringBuffer paramSource) throws JSONException {

        JSONArray nameArr = params.names();
        for (int i = 0, len = nameArr.length(); i < len; i++) {
            String key = nameArr.getString(i);
            Object values = params.get(key);
            if (values instanceof JSONObject) {
                if (null == paramSource) {
                    paramSource = new StringBuffer();
                }
                paramSource.append(key);
                parseJsonObj(params.getJSONObject(key), list, paramSource);
            } else if (values instanceof JSONArray) {
                if (null == paramSource) {
                    paramSource = new StringBuffer();
                }
                parseJsonArray(params.getJSONArray(key), list, paramSource);
            } else {
                if (null == paramSource) {
                    list.add(key + params.getString(key));
                } else {
                    paramSource.append(key + params.getString(key));
                    list.add(paramSource.toString());
                }
            }
        }

    }

    /**
     * 解析JSONArray对象
     */
    private static void parseJsonArray(JSONArray jsonArr, List<String> list, StringBuffer paramSource) throws JSONException {
        boolean isValue = false;
        for (int i = 0, len = jsonArr.length(); i < len; i++) {
            Object obj = jsonArr.get(i);
            if (obj instanceof JSONObject) {
                parseJsonObj(jsonArr.getJSONObject(i), list, paramSource);
            } else {
                paramSource.append(obj.toString());
                isValue = true;
            }
        }
        if (isValue)
            list.add(paramSource.toString());
    }

    /**
     * 无请求参数
     */
    public static String transform(String url, int timeStampExtra) {
        return transformUrl(url, null, timeStampExtra);
    }

    /**
     * 该方法无论GET请求还是非GET请求，只要有参数，均需要对参数进行md5加密
     */
    private static String transformUrl(String url, String paramSource, int timeStampExtra) {
        if (url != null) {
            try {
                String encodeUrl = Utils.getUrlAppendParam(url, "AppID="
                        + (url.contains("api-litchi") ? lizhiappID : appID));
                URL obj = new URL(encodeUrl);
                String host = obj.getHost();
                String uri = obj.getFile();
                // Seconds since the epoch, shifted by the server offset and kept as int.
                int time = (int) (System.currentTimeMillis() / 1000) + timeStampExtra;

                String source = ((url.contains("api-litchi")) ? lizhiAppSecret : appSecret) + uri
                        + (paramSource == null ? "" : paramSource) + time;

                String token = MD5.Md5(source);

                byte[] bb = intToBytes(time);
                byte[] currentBytes = new byte[4];

                // 每个字节高4位取反、低4位加1，并倒序排列
                for (int i = 0; i < 4; i++) {
                    // Each byte keeps its high nibble flipped and its low nibble plus one,
                    // wrapping 0xF to 0x0: 0x12 becomes 0xE3. With intToBytes putting the low byte
                    // first and the reversal here, time 0x12345678 gives bytes 78 56 34 12, then
                    // TT = 0x89A7C5E3, which prints as a negative int.
                    currentBytes[4 - i - 1] = (byte) (((int) ((int) bb[i] & 0xF) + 1 & 0xF) | (((int) bb[i] & 0xF0) ^ 0xF0));
                }

                int bba = bytesToInt(currentBytes, 0);

                return obj.getProtocol() + "://" + host + uri + "&Sign=" + token + "&TT=" + bba;
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
        return url;
    }

    /**
     * Little-endian: b[0] holds the lowest byte and only the low 32 bits of n are kept.
     */
    public static byte[] intToBytes(long n) {
        byte[] b = new byte[4];
        long tem = n >> 24;
        b[3] = (byte) (tem & 0xff);
        tem = n >> 16;
        b[2] = (byte) (tem & 0xff);
        tem = n >> 8;
        b[1] = (byte) (tem & 0xff);
        b[0] = (byte) (n & 0xff);
        return b;
    }

    /**
     * Inverse of intToBytes: reads four bytes from offset s, lowest first, so s + 3 must be inside
     * the array.
     */
    public static int bytesToInt(byte[] b, int s) {
        int byte_0 = b[s] & 0xff;
        int byte_1 = ((b[s + 1] & 0xff) << 8);
        int byte_2 = ((b[s + 2] & 0xff) << 16);
        int byte_3 = ((b[s + 3] & 0xff) << 24);
        return byte_3 | byte_2 | byte_1 | byte_0;
    }
}
