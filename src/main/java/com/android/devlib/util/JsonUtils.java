/*
 * Null-tolerant readers for org.json objects that return null, false, 0 or a default instead of
 * throwing when a key is missing or null. It also holds string decoding, encoding and format
 * checks. checkStringIsNull is the "has content" test that ConfigData and HttpRequestUtil rely on.
 */
package com.android.devlib.util;

import android.net.Uri;
import android.text.Html;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    /**
     * Does no decoding; the result is the same as validStringIsNullNoDecode.
     */
    public static String validStringIsNull(JSONObject obj, String key) throws JSONException {
        return validStringIsNullNoDecode(obj, key);
    }

    /**
     * A missing key counts as null and returns null; non-string values come back in their string
     * form.
     */
    public static String validString(JSONObject obj, String key) throws JSONException {
        if (obj != null && !obj.isNull(key)) {
            return obj.getString(key);
        }
        return null;
    }

    /**
     * Unescapes HTML twice, so double-escaped text such as "&amp;lt;" ends as "<". Each "%"
     * becomes "%25" before URL-decoding, so percent escapes survive as written and only "+" turns
     * into a space: "a%20b+c" gives "a%20b c".
     */
    public static String decodeURL(String s) {
        try {
            s = Html.fromHtml(s).toString();
            s = Html.fromHtml(s).toString();
            s = s.replaceAll("%", URLEncoder.encode("%"));
            s = URLDecoder.decode(s, "UTF-8");
            return s;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return s;
    }
    /**
     * Returns "" only if UTF-8 is unsupported; a bad escape such as "%zz" makes URLDecoder throw
     * IllegalArgumentException, which is not caught.
     */
    public static String decode(String s) {
        String result = "";
        try {
            result = URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * null comes back as null, and an exception from Uri.encode returns the input unchanged.
     */
    public static String encode(String s) {
        if (s != null) {
            try {
                s = Uri.encode(s, "UTF-8");
            } catch (Exception e) {
            }
        }
        return s;
    }

    public static String validStringIsNullNoDecode(JSONObject obj, String key) throws JSONException {
        if (obj != null && !obj.isNull(key)) {
            return obj.getString(key);
        }
        return null;
    }

    /**
     * Missing, null or unconvertible values give false.
     */
    public static boolean validBooleanIsNull(JSONObject obj, String key) {
        if (obj != null && !obj.isNull(key)) {
            try {
                return obj.getBoolean(key);
            } catch (JSONException e) {
            }
        }
        return false;
    }

    /**
     * Missing, null or unconvertible values give 0; numeric strings such as "2.5" are converted.
     */
    public static double validDoubleIsNull(JSONObject obj, String key) {
        if (obj != null && !obj.isNull(key)) {
            try {
                return obj.getDouble(key);
            } catch (JSONException e) {
            }
        }
        return 0;
    }

    /**
     * Missing, null or unconvertible values give 0; a double such as 3.7 is truncated to 3.
     */
    public static int validIntIsNull(JSONObject obj, String key) {
        if (obj != null && !obj.isNull(key)) {
            try {
                return obj.getInt(key);
            } catch (JSONException e) {
            }
        }
        return 0;
    }

    /**
     * Same as the two-argument form but returns defValue instead of 0.
     */
    public static int validIntIsNull(JSONObject obj, String key, int defValue) {
        if (obj != null && !obj.isNull(key)) {
            try {
                return obj.getInt(key);
            } catch (JSONException e) {
            }
        }
        return defValue;
    }

    /**
     * A null key gives false even when anthorKey is also null.
     */
    public static boolean checkEquals(String key, String anthorKey) {
        if (key != null) {
            if (key.equals(anthorKey)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only for text with content: null, blank, and exactly "null" give false, but " null "
     * gives true because that check is not trimmed.
     */
    public static boolean checkStringIsNull(String key) {
        if (key != null && !"".equals(key.trim()) && !"null".equals(key)) {
            return true;
        }
        return false;
    }
    
    /**
     * "[0-9]*" also matches the empty string, so "" gives true; null becomes "null" and gives
     * false, as does "12a".
     */
    public static boolean validNum(String mun) {
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(""+mun);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }
    
    /**
     * Needs digits on both sides of one dot: "1.5" is true, while "1", ".5" and "-1.5" are false.
     */
    public static boolean validDouble(String mun) {
        Pattern pattern = Pattern.compile("\\d+\\.\\d+");
        Matcher isNum = pattern.matcher(""+mun);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }
}
