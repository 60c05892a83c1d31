/*
 * Starts the real splash screen, Welcome, under Robolectric with the app's own Application, unlike
 * AgentRecordsTest, and with StubServer collecting. It checks that the agent the app's start
 * brings up uploads to /v1/upload several records: a click on the skip view, an activity trace and
 * an action_activity record for Welcome, and a record mentioning SQLiteDatabase. uploaded scans
 * every stored upload on each call, so it can be polled and then queried again.
 */
package com.welvilio;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torvenia.ourjiangsu.AppTestRunner;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.UiWait;
import com.torvenia.ourjiangsu.Welcome;
import com.torvenia.stubserver.StubServer;
import com.welvilio.agent.android.Agent;
import com.welvilio.config.AgentContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The performance agent, as the app starts it: what it records of a screen reaches the collector. */
@RunWith(AppTestRunner.class)
public class AgentReportTest {

    /** The first uploaded record of the type (any type when null) whose content holds the text. */
    private static JsonObject uploaded(String type, String text) {
        // Each report has a Path and a Body whose data array holds records with an mType and an
        // mContent string.
        for (JsonObject report : StubServer.store().agentReports()) {
            if (!report.get("Path").getAsString().equals("/v1/upload")) {
                continue;
            }
            for (JsonElement e : report.getAsJsonObject("Body").getAsJsonArray("data")) {
                JsonObject record = e.getAsJsonObject();
                // A null type matches a record of any type; otherwise the type must match exactly,
                // and the content must contain the text.
                if ((type == null || type.equals(record.get("mType").getAsString()))
                        && record.get("mContent").getAsString().contains(text)) {
                    return record;
                }
            }
        }
        return null;
    }

    @Test
    public void theSplashStartsTheAgentWhichReportsTheScreenTheClickAndTheCalls() {
        StubServer.start();
        // Granted before the splash is built, so its start runs with these permissions already
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // setup drives the activity through create, start and resume, so the splash's startup code
        // runs here.
        ActivityController<Welcome> splash = Robolectric.buildActivity(Welcome.class).setup();

        assertTrue("the agent runs", Agent.getImpl() instanceof AgentContext);
        splash.get().findViewById(R.id.redirecting_tv).performClick();
        // Pausing and stopping leaves the screen, after which a record of its stay is expected
        // among the uploads.
        splash.pause().stop();

        String click = "onClicked(";
        // The click record names the view by its id in hex, the same 0x form AgentRecordsTest
        // checks.
        String skip = "0x" + Integer.toHexString(R.id.redirecting_tv);
        // Only the click is waited for; the screen's trace, its stay and the SQLiteDatabase record
        // must already be uploaded by then.
        UiWait.until("the upload of the click", () -> uploaded("action", skip) != null);
        assertTrue(uploaded("action", skip).get("mContent").getAsString().contains(click));
        assertNotNull("the splash's trace", uploaded("activity", "\"mActivityName\":\"com.torvenia.ourjiangsu.Welcome\""));
        assertNotNull("the splash's stay", uploaded("action_activity", "\"mActivityName\":\"com.torvenia.ourjiangsu.Welcome\""));
        assertNotNull("the channel table written through the wrapper", uploaded(null, "SQLiteDatabase"));
    }
}
