/*
 * Exercises the agent's recorders directly, with a plain Application, so the app's own start does
 * not run. It covers the instrumentation wrappers' method trail, ActivityInfo's screen traces, the
 * action and call trail of TraceRecorder and CrashTrail, and the upload of a recorded crash to the
 * StubServer collector. These recorders are read through static calls and outlive a single test.
 * So each test filters by its own start time or screen name, or clears the recorder first. Times
 * are in microseconds, taken as currentTimeMillis times 1000.
 */
package com.welvilio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.widget.Button;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torvenia.ourjiangsu.AppTestRunner;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.UiWait;
import com.torvenia.stubserver.StubServer;
import com.welvilio.action.TraceRecorder;
import com.welvilio.agent.android.Agent;
import com.welvilio.agent.android.comm.data.DefinedCrashLogBean;
import com.welvilio.agent.android.comm.data.ActivityResultBean;
import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.welvilio.agent.android.instrumentation.JSONObjectInstrumentation;
import com.welvilio.agent.android.instrumentation.SQLiteInstrumentation;
import com.welvilio.config.AgentContext;
import com.welvilio.store.Reporter;
import com.welvilio.trace.MethodTrace;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The rules the agent's records rest on (no need of the app's own start here). */
@RunWith(AppTestRunner.class)
@Config(application = android.app.Application.class)
public class AgentRecordsTest {

    /** The calls recorded since the time (microseconds), as "Class/method detail". */
    private static List<String> callsSince(long startUs) {
        List<String> calls = new ArrayList<String>();
        for (MethodTrace t : ActivityInfo.getTrail(Long.MAX_VALUE)) {
            // Only calls starting at or after the time are kept, so calls recorded by earlier
            // tests do not shift the indexes checked below. An entry reads, for example,
            // "SQLiteDatabase/insert t".
            if (t.getStartTime() >= startUs) {
                calls.add(t.getShortName() + " " + t.getSignature());
            }
        }
        return calls;
    }

    @Test
    public void theWrappersGiveTheRealResultAndRecordTheCallAlsoWhenItFails() throws Exception {
        // Microseconds, to compare with MethodTrace start times.
        long start = System.currentTimeMillis() * 1000L;

        Bitmap bitmap = BitmapFactoryInstrumentation.decodeResource(
                RuntimeEnvironment.getApplication().getResources(), R.mipmap.headpic_default);
        // SQLiteDatabase.create(null) opens an in-memory database, so no file is left behind.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        SQLiteInstrumentation.execSQL(db, "create table t(a text)");
        ContentValues values = new ContentValues();
        values.put("a", "x");
        long row = SQLiteInstrumentation.insert(db, "t", null, values);
        Cursor cursor = SQLiteInstrumentation.rawQuery(db, "select a from t where a = ?", new String[]{"x"});
        JSONObject json = new JSONObject().put("k", 1);
        String text = JSONObjectInstrumentation.toString(json);
        try {
            // Dropping a table that does not exist throws SQLiteException. The wrapper must let it
            // through and still record the call, which is checked as the sixth entry.
            SQLiteInstrumentation.execSQL(db, "drop table nothing");
            fail("the failure reaches the caller");
        } catch (SQLiteException expected) {
            // recorded all the same
        }

        assertNotNull(bitmap);
        // The first row of a new table gets rowid 1.
        assertEquals(1, row);
        assertTrue(cursor.moveToFirst());
        assertEquals("x", cursor.getString(0));
        cursor.close();
        db.close();
        assertEquals("{\"k\":1}", text);
        List<String> calls = callsSince(start);
        // decodeResource records the resource id in hex, then " -> " and the decoded width x
        // height.
        assertEquals("BitmapFactory/decodeResource 0x" + Integer.toHexString(R.mipmap.headpic_default)
                + " -> " + bitmap.getWidth() + "x" + bitmap.getHeight(), calls.get(0));
        assertEquals("SQLiteDatabase/execSQL create table t(a text)", calls.get(1));
        // execSQL and rawQuery record their full SQL (rawQuery without its arguments), while
        // insert records only the table name.
        assertEquals("SQLiteDatabase/insert t", calls.get(2));
        assertEquals("SQLiteDatabase/rawQuery select a from t where a = ?", calls.get(3));
        // {"k":1} is 7 characters, so the toString record gives the length of the result, not its
        // text.
        assertEquals("JSONObject/toString 7 chars", calls.get(4));
        assertEquals("SQLiteDatabase/execSQL drop table nothing", calls.get(5));
    }

    /** A screen's onCreate, onStart and onResume pass through its base class's as well. */
    private static List<ActivityResultBean> tracesOf(String name) {
        List<ActivityResultBean> traces = new ArrayList<ActivityResultBean>();
        // The re-entry check at the end expects one trace, not two. So each drain hands a trace
        // out once, and traces of other screens read here are dropped.
        for (ActivityResultBean trace : ActivityInfo.drainTraces()) {
            if (trace.mActivityName.equals(name)) {
                traces.add(trace);
            }
        }
        return traces;
    }

    @Test
    public void aScreenTraceRunsFromTheOutermostOnCreateToTheEndOfTheOutermostOnResume() {
        String name = "com.example.Screen";
        // Two nested start and end pairs under one name stand for a screen's onCreate running its
        // base class's onCreate.
        ActivityInfo.startTraceActivity(name);
        ActivityInfo.startTraceActivity(name);
        ActivityInfo.endTraceActivity(name);
        ActivityInfo.endTraceActivity(name);
        // onStart is traced by the short name.
        ActivityInfo.onStartTrace("Screen");
        ActivityInfo.endStartTrace("Screen");
        // Each onResume names its super class. The base's onResume runs inside the screen's, one
        // level deeper.
        ActivityInfo.resumeActivity(name, "com.example.Base");
        ActivityInfo.resumeActivity("com.example.Base", "android.app.Activity");
        ActivityInfo.endResumeTrace("com.example.Base");
        // The screen trace is done only when the outermost onResume ends, not when the inner one
        // does.
        assertTrue("not done while the outer onResume runs", tracesOf(name).isEmpty());
        ActivityInfo.endResumeTrace(name);

        List<ActivityResultBean> traces = tracesOf(name);
        assertEquals(1, traces.size());
        ActivityResultBean trace = traces.get(0);
        assertEquals(name, trace.mActivityName);
        List<String> calls = new ArrayList<String>();
        for (MethodTrace t : trace.mMethodTraces) {
            calls.add(t.getShortName() + "@" + t.getDepth());
            // Every method trace must lie inside the screen trace's start and end.
            assertTrue(trace.mStartTimeUs <= t.getStartTime() && t.getEndTime() <= trace.mEndTimeUs);
        }
        // Each inner call (depth 1) is listed ahead of the outer call it ran inside (depth 0).
        assertEquals("[Screen/onCreate@1, Screen/onCreate@0, Screen/onStart@0, Base/onResume@1, Screen/onResume@0]",
                calls.toString());

        // Back on the screen later: its onResume alone makes a new trace.
        ActivityInfo.pauseActivity(name);
        // After a pause, onResume alone is enough to start and finish a new trace.
        ActivityInfo.resumeActivity(name, "com.example.Base");
        ActivityInfo.endResumeTrace(name);
        assertEquals(1, tracesOf(name).size());
    }

    @Test
    public void aClickRecordNamesTheViewAndTheCrashTrailTheCallsBeforeIt() {
        // Cleared so the first action dumped is this test's click.
        TraceRecorder.getInstance().clear();
        Button button = new Button(RuntimeEnvironment.getApplication());
        button.setText("Skip");
        // The id and tag show up in the click record as 0x7f0a0001#splash, next to the button
        // text.
        button.setId(0x7f0a0001);
        button.setTag("splash");

        CrashTrail.getInstance().onClickEventEnter(button, this);
        CrashTrail.getInstance().onPageSelectedEnter(2, this);

        String[] actions = TraceRecorder.getInstance().dumpActions().split("\\|");
        // Actions are joined with |. A click reads @onClicked(text,hexId#tag) followed by a number
        // in parentheses.
        assertTrue(actions[0], actions[0].matches("@onClicked\\(Skip,0x7f0a0001#splash\\)\\(\\d+\\)"));
        // The page-selected record carries a fixed label and an empty field, not the position
        // passed.
        assertTrue(actions[1], actions[1].matches("onPageSelected\\(Initiate PageSelected,\\)\\(\\d+\\)"));

        long before = System.currentTimeMillis() * 1000L;
        ActivityInfo.finishActivity("com.example.Screen");
        // The finish call starts at or after the time before, so collect with an earlier time
        // leaves it out. Collect with the largest time ends with it as Screen/finish(n-n).
        assertTrue(CrashTrail.collect(before - 1).indexOf("Screen/finish") < 0);
        assertTrue(CrashTrail.collect(Long.MAX_VALUE).matches(".*Screen/finish\\(\\d+-\\d+\\)"));
    }

    @Test
    public void aRecordedCrashGoesOutWithTheNextUploadWithTheActionsBeforeIt() throws Exception {
        // StubServer collects what the agent sends; agentReports() lists each request with its
        // Path and Body.
        StubServer.start();
        Agent.start(RuntimeEnvironment.getApplication(), "test-token");
        // Once started, the agent's implementation is an AgentContext, which gives access to the
        // data tracker.
        AgentContext agent = (AgentContext) Agent.getImpl();
        Button button = new Button(RuntimeEnvironment.getApplication());
        button.setText("Crash it");
        // This click, recorded before the crash, must reappear in the crash's user track.
        CrashTrail.getInstance().onClickEventEnter(button, this);

        // What the agent's crash handler records of an uncaught exception.
        Reporter.recordCrash("java.lang.RuntimeException", "java.lang.IllegalStateException: root cause",
                "java.lang.RuntimeException: outer");
        agent.getDataTracker().upload(2);

        // The upload finishes later, so the test polls until a /v1/upload body holds a record
        // whose mContent JSON string contains "root cause". It then decodes that record and checks
        // it. The first argument becomes mErrorName, the second follows "Caused by: " in
        // mCausedBy, and mUserTrack holds the click.
        UiWait.until("the crash uploaded", () -> {
            for (JsonObject report : StubServer.store().agentReports()) {
                if (report.get("Path").getAsString().equals("/v1/upload")) {
                    for (JsonElement e : report.getAsJsonObject("Body").getAsJsonArray("data")) {
                        String content = e.getAsJsonObject().get("mContent").getAsString();
                        if (content.contains("root cause")) {
                            DefinedCrashLogBean crash = new Gson().fromJson(content, DefinedCrashLogBean.class);
                            assertEquals("java.lang.RuntimeException", crash.mErrorName);
                            assertTrue(crash.mCausedBy, crash.mCausedBy.startsWith("Caused by: java.lang.IllegalStateException: root cause"));
                            assertTrue(crash.mUserTrack, crash.mUserTrack.contains("onClicked(Crash it"));
                            return true;
                        }
                    }
                }
            }
            return false;
        });
    }
}
