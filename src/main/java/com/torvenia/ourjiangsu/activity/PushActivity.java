/*
 * Handles a tapped push notification with no visible UI: it reads the JSON payload, reports the
 * open to JPush, routes the payload and closes itself at once. The payload comes from the intent's
 * data URI when present, otherwise from the JMessageExtra extra; with neither, the activity just
 * finishes. Routing depends on MainActivity.isLanuching: if it is true the payload is handled in
 * place, otherwise Welcome is started with it.
 */
package com.torvenia.ourjiangsu.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;

import com.android.devlib.util.JsonUtils;
import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.torvenia.ourjiangsu.MainActivity;
import com.torvenia.ourjiangsu.Welcome;
import com.torvenia.ourjiangsu.util.BannerRedirectUtils;

import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class PushActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        // A bare LinearLayout is the only content, since the activity finishes within this same
        // onCreate.
        setContentView(new LinearLayout(this));
        Uri mUri = getIntent().getData();
        if (mUri != null) {
            parseData(mUri.toString());
        } else if (getIntent().getExtras() != null && getIntent().getExtras().getString("JMessageExtra") != null) {
            parseData(getIntent().getExtras().getString("JMessageExtra"));
        }
        // Reached on every path through onCreate, whether or not parsing succeeded.
        finish();
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    private void parseData(String pushData) {
        try {
            JSONObject object = new JSONObject(pushData);
            // getString throws JSONException when n_extras is absent, and the catch then skips
            // both the open report and the routing.
            String n_extras = object.getString("n_extras");
            String msg_id = JsonUtils.validStringIsNull(object, "msg_id");
            // rom_type is read as an int and narrowed to the byte that reportNotificationOpened
            // takes here.
            byte rom_type = (byte) JsonUtils.validIntIsNull(object, "rom_type");
            JPushInterface.reportNotificationOpened(getApplicationContext(), msg_id, rom_type);
            if (JsonUtils.checkStringIsNull(n_extras)) {
                // If the flag is true, BannerRedirectUtils handles the payload directly. Otherwise
                // Welcome starts in a new task and receives it as the pushdata extra.
                if (MainActivity.isLanuching) {
                    BannerRedirectUtils.pushData(this, n_extras);
                } else {
                    startActivity(new Intent(this, Welcome.class)
                            .putExtra("pushdata", n_extras)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        super.finish();
        ActivityInfo.finishActivity(getClass().getName());
    }

    @Override
    public void onPause() {
        ActivityInfo.pauseActivity(getClass().getName());
        super.onPause();
    }

    @Override
    public void onResume() {
        ActivityInfo.resumeActivity("com.torvenia.ourjiangsu.activity.PushActivity", "android.app.Activity");
        super.onResume();
        ActivityInfo.endResumeTrace("com.torvenia.ourjiangsu.activity.PushActivity");
    }

    @Override
    public void onStart() {
        ActivityInfo.onStartTrace(getClass().getSimpleName());
        super.onStart();
        ActivityInfo.endStartTrace(getClass().getSimpleName());
    }

    @Override
    public void onStop() {
        super.onStop();
        ActivityInfo.stopActivity();
    }
}
