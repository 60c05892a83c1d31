/*
 * Drives HttpRequestUtil against StubServer end to end. Each test sends real GET or POST requests
 * through the listener callbacks, blocks until an answer arrives, then checks the parsed JSON and
 * what StubServer recorded or stored. setUp starts StubServer and builds a fresh HttpRequestUtil
 * on the test application before every test. Each endpoint names its result field in its own
 * casing (ResultCode, Code, code), and the asserts follow that.
 */
package com.android.devlib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.JsonObject;
import com.torvenia.ourjiangsu.AppTestRunner;
import com.torvenia.ourjiangsu.UiWait;
import com.torvenia.stubserver.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

/** HttpRequestUtil reaches the server stand-in through ConfigData.NEW_SERVER, with signed URLs. */
@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class HttpRequestUtilServerTest {

    private HttpRequestUtil http;

    @Before
    public void setUp() {
        StubServer.start();
        http = new HttpRequestUtil(RuntimeEnvironment.getApplication());
    }

    /**
     * Turns the callback API into a blocking call. The reference stays null until a callback
     * fires. A failure is stored as "failure " plus the body, so the caller's JSON parse throws at
     * once instead of the wait running out.
     */
    private String get(String url) {
        final AtomicReference<String> answer = new AtomicReference<>();
        http.httpGet(url, new HttpRequestUtil.OnRequestListener() {
            @Override
            public void onSuccess(int code, String response) {
                answer.set(response);
            }

            @Override
            public void onFailure(int code, String response, Throwable error) {
                answer.set("failure " + response);
            }
        });
        // UiWait advances the main looper between checks, so callbacks delivered through it get
        // run; if no answer comes within its 15-second limit it throws an AssertionError naming
        // this URL.
        UiWait.until("answer of " + url, () -> answer.get() != null);
        return answer.get();
    }

    /**
     * Same blocking pattern as get, for a POST with a JSON body.
     */
    private String post(String url, String json) {
        final AtomicReference<String> answer = new AtomicReference<>();
        http.post(url, json, new HttpRequestUtil.OnRequestListener() {
            @Override
            public void onSuccess(int code, String response) {
                answer.set(response);
            }

            @Override
            public void onFailure(int code, String response, Throwable error) {
                answer.set("failure " + response);
            }
        });
        UiWait.until("answer of " + url, () -> answer.get() != null);
        return answer.get();
    }

    @Test
    public void signedGetReachesTheStandInWithItsOwnHost() throws Exception {
        JSONObject nav = new JSONObject(get("http://api.citynews.example/v2.0/Nav"));
        assertEquals("要闻", nav.getJSONArray("Data").getJSONObject(0).getString("NodeName"));

        // lastRequest gives what StubServer saw for this path, and the host it received must still
        // be the one written in the URL.
        StubServer.Req req = StubServer.store().lastRequest("/v2.0/Nav");
        assertEquals("api.citynews.example", req.host);
        // The whole query must be AppID, then a 32-hex-digit Sign, then a TT that may be negative,
        // in exactly that order with nothing else; the query itself is the failure message.
        assertTrue(req.query, req.query.matches("AppID=[^&]+&Sign=[0-9a-f]{32}&TT=-?\\d+"));
        assertTrue("the stand-in checked the signature", req.signed);
    }

    @Test
    public void aPostedCommentShowsUpInTheNextAnswer() throws Exception {
        String comments = "http://api.newsapp.example/v2.0/Comment?globalid=20001&pageSize=10";
        // Counting first makes the later check hold whatever comments StubServer already holds for
        // this id.
        int before = new JSONObject(get(comments)).getJSONObject("Data").getJSONArray("List").length();

        JSONObject reply = new JSONObject(post("http://api.newsapp.example/v2.0/Comment/Submit",
                "{\"UID\":\"10001\",\"GlobalID\":\"20001\",\"CommentContent\":\"说得好\",\"Pid\":\"0\"}"));
        assertEquals(0, reply.getInt("ResultCode"));

        JSONObject after = new JSONObject(get(comments)).getJSONObject("Data");
        // The new comment must add exactly one entry and be the first in the listing, so the
        // listing is newest first. The store, by contrast, keeps it at its end.
        assertEquals(before + 1, after.getJSONArray("List").length());
        assertEquals("说得好", after.getJSONArray("List").getJSONObject(0).getString("CommentContent"));
        JsonObject kept = StubServer.store().comments().get(StubServer.store().comments().size() - 1);
        assertEquals("20001", kept.get("GlobalID").getAsString());
    }

    @Test
    public void anExpiredSignatureTimeIsCorrectedAndTheRequestResent() throws Exception {
        // Moving the signing clock back an hour makes the first signature stale. The request must
        // still succeed, and timeStampExtra must end within 5 of zero, so it was corrected from
        // the server's reply.
        HttpRequestUtil.timeStampExtra = -3600;
        try {
            JSONObject nav = new JSONObject(get("http://api.citynews.example/v2.0/Nav"));
            assertNotNull(nav.getJSONArray("Data"));
            assertTrue("offset learned from the server: " + HttpRequestUtil.timeStampExtra,
                    Math.abs(HttpRequestUtil.timeStampExtra) < 5);
        } finally {
            // timeStampExtra is static, so it is reset even when an assert fails, or later tests
            // would sign with the shifted clock.
            HttpRequestUtil.timeStampExtra = 0;
        }
    }

    @Test
    public void channelListsPageByOrderIndex() throws Exception {
        // OrderIndex=0 asks for the first page. The OrderIndex of that page's fifth item is then
        // passed as the cursor. The second page's first item must have a lower index, so pages run
        // in descending OrderIndex. A first page shorter than five fails at getJSONObject(4),
        // before the length assert.
        String url = "http://api.citynews.example/v2.0/Nav/10000001?pageSize=5&OrderIndex=";
        JSONArray first = new JSONObject(get(url + 0)).getJSONObject("Data").getJSONArray("List");
        int last = first.getJSONObject(4).getJSONObject("Data").getInt("OrderIndex");
        JSONArray second = new JSONObject(get(url + last)).getJSONObject("Data").getJSONArray("List");
        assertEquals(5, first.length());
        assertTrue(second.length() > 0);
        assertTrue(second.getJSONObject(0).getJSONObject("Data").getInt("OrderIndex") < last);
    }

    @Test
    public void loginChecksThePasswordOfTheRegisteredUser() throws Exception {
        String login = "https://user-api.newsapp.example/v1.2/Passport/Login";
        // A wrong password gives the error message and a JSON null data; the right one gives code
        // 0 and the uid.
        JSONObject wrong = new JSONObject(post(login, "{\"username\":\"13800000001\",\"password\":\"654321\"}"));
        assertEquals("用户名或密码错误", wrong.getString("msg"));
        assertTrue(wrong.isNull("data"));
        JSONObject right = new JSONObject(post(login, "{\"username\":\"13800000001\",\"password\":\"123456\"}"));
        assertEquals(0, right.getInt("code"));
        assertEquals("10001", right.getJSONObject("data").getString("uid"));
    }

    @Test
    public void registeringTakesTheSmsCodeTheServerSent() throws Exception {
        String phone = "13900000002";
        JSONObject sent = new JSONObject(post("https://user-api.newsapp.example/v1.2/Sms/SendSmsV3", "{\"phone\":\"" + phone + "\",\"type\":\"1\"}"));
        assertEquals(0, sent.getInt("Code"));
        String code = null;
        // The loop keeps the last code StubServer recorded for this phone. If none was recorded,
        // code stays null and the form carries the text null.
        for (JsonObject sms : StubServer.store().smsCodes()) {
            if (phone.equals(sms.get("phone").getAsString())) {
                code = sms.get("code").getAsString();
            }
        }
        String reg = "https://user-api.newsapp.example/v1.2/Passport/Reg";
        String form = "{\"username\":\"" + phone + "\",\"password\":\"abc12345\",\"truename\":\"新用户\",\"smscode\":\"";
        // A code with a letter appended is rejected first. The real code then registers the user,
        // and logging in returns the truename given at registration.
        assertEquals("验证码错误", new JSONObject(post(reg, form + "000000x\"}")).getString("msg"));
        assertEquals(0, new JSONObject(post(reg, form + code + "\"}")).getInt("code"));
        JSONObject login = new JSONObject(post("https://user-api.newsapp.example/v1.2/Passport/Login",
                "{\"username\":\"" + phone + "\",\"password\":\"abc12345\"}"));
        assertEquals("新用户", login.getJSONObject("data").getString("truename"));
    }
}
