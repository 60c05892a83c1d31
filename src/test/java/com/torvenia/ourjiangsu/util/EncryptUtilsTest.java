/*
 * Checks the MD5 signature val that EncryptUtils adds to requests. The hashed text is the private
 * SALT, then the path when one is given, then each name and value joined in name order, with the
 * time t among them. The expectations are built from the same SALT, read by reflection, so the
 * test never copies its value.
 */
package com.torvenia.ourjiangsu.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.android.devlib.util.MD5;
import com.torvenia.ourjiangsu.AppTestRunner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** The signature (val) the user API's SMS requests carry. */
@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class EncryptUtilsTest {

    /**
     * Reads the private static field, so the expected hash is built from whatever SALT currently
     * holds.
     */
    private static String salt() throws Exception {
        Field f = EncryptUtils.class.getDeclaredField("SALT");
        f.setAccessible(true);
        return (String) f.get(null);
    }

    @Test
    public void postJsonSignsTheParametersSortedByNameIgnoringCase() throws Exception {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("type", "1");
        params.put("Phone", "13900000000");
        params.put("id", "7");

        JSONObject signed = EncryptUtils.enrtyptPostJsonValue(params, "/Sms");

        String t = signed.getString("t");
        // t is in seconds, and the test allows 5 seconds from now.
        assertEquals(System.currentTimeMillis() / 1000, Long.parseLong(t), 5);
        assertEquals("13900000000", signed.getString("Phone"));
        // Names are ordered ignoring case: id, Phone, t, type. A plain String sort would put Phone
        // first, which would change the hash.
        assertEquals(MD5.Md5(salt() + "/Sms" + "id7" + "Phone13900000000" + "t" + t + "type1"), signed.getString("val"));
    }

    @Test
    public void getAppendsTheSignatureAndTimeToTheUrl() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("b", "2");
        params.put("a", "1");

        // A null path leaves only the salt and the sorted pairs in the hashed text.
        String url = EncryptUtils.enrtyptGetValue("http://api.example/x?c=3", params, null);

        // enrtyptGetValue writes t into the caller's map, which is how the test learns the time it
        // used.
        String t = params.get("t");
        // With a query already present, the signature and time are added with &. Without one, the
        // next call's URL is expected to open with ?val=.
        assertEquals("http://api.example/x?c=3&val=" + MD5.Md5(salt() + "a1b2t" + t) + "&t=" + t, url);
        assertTrue(EncryptUtils.enrtyptGetValue("http://api.example/x", params, "k").startsWith("http://api.example/x?val="));
    }
}
