/*
 * Collects a free-text feedback message and submits it, along with the current connection type,
 * through MeBiz. The commit button's click handler calls commitFeedback, which rejects blank
 * input, shows a loading dialog and on success shows a dialog whose OK clears the text and leaves
 * the screen. getNetInfo maps the active network to the label sent with the request. The remaining
 * overrides wrap lifecycle calls with ActivityInfo tracing.
 */
package com.torvenia.ourjiangsu.activity.me;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.devlib.listener.OnHttpRequestListener;
import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.activity.me.model.MeBiz;
import com.torvenia.ourjiangsu.base.BaseCompatActivity;
import com.torvenia.ourjiangsu.views.ColorFilterImageView;

/**
  意见反馈
 */
@Instrumented
public class FeedbackActivity extends BaseCompatActivity {

    private EditText feedback_content;
    private TextView commit;

    @Override
    public int getContentView() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initViews() {
        feedback_content= (EditText) getView(R.id.feedback_content);
        commit= (TextView) getView(R.id.commit);
        // Under the global gray filter the submit button is drawn with gray text and a gray
        // background.
        if (ColorFilterImageView.isFilter){
            commit.setTextColor(getResources().getColor(R.color.login_hint)); //开启灰色状态
            commit. setBackgroundResource(R.drawable.circle_gray_shape);
        }
    }

    @Override
    protected void initListener() {
        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, FeedbackActivity.class);
                commitFeedback();
            }
        });
    }

    @Override
    protected void initData() {
        // The label returned here is not kept; commitFeedback reads the network again at submit
        // time.
        getNetInfo();
    }

    //提交反馈
    public void commitFeedback(){
        // Input is trimmed, so text of only spaces counts as empty and gets the toast without any
        // request.
        String content = feedback_content.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, getString(R.string.empty), Toast.LENGTH_SHORT).show();
            return;
        }
        showLoading(this,R.string.commit_ing);
        // getNetInfo is evaluated at submit time, so the label matches the network in use when the
        // request is sent.
        MeBiz.getInstance().obtainFeedBack(this,content,getNetInfo(), new OnHttpRequestListener<String>() {
            @Override
            public void onResult(int errCode, String msg, String result) {
                dismissLoading();
                // Success is errCode 0; loading is dismissed first so it closes on both outcomes.
                if (errCode == 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(FeedbackActivity.this);
                    // Because the dialog cannot be cancelled, it closes only through OK, which
                    // clears the text and leaves the screen.
                    builder.setTitle(R.string.prompt).setMessage(R.string.feedback_success).setCancelable(false);
                    builder.setPositiveButton(R.string.ok,new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            feedback_content.getText().clear();
                            onBackPressed();
                        }
                    }).show();
                } else {
                    Toast.makeText(FeedbackActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    //获取连接网络类型
    public String getNetInfo(){
        // Returns "" when there is no active network, "WIFI" for Wi-Fi and "3G/4G" for every other
        // type, so an Ethernet connection is also reported as "3G/4G".
        String netType="";
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        if (networkInfo != null) {
            int nType = networkInfo.getType();
            if (nType == ConnectivityManager.TYPE_WIFI) {
                netType="WIFI";
            }else {
                netType="3G/4G";
            }
        }
        return  netType;
    }

    /**
     * This and the lifecycle overrides below surround the superclass call with ActivityInfo
     * tracing, keeping the super call between the start and end trace calls.
     */
    @Override
    public void finish() {
        super.finish();
        ActivityInfo.finishActivity(getClass().getName());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    @Override
    public void onPause() {
        ActivityInfo.pauseActivity(getClass().getName());
        super.onPause();
    }

    @Override
    public void onResume() {
        ActivityInfo.resumeActivity("com.torvenia.ourjiangsu.activity.me.FeedbackActivity",
                "com.torvenia.ourjiangsu.base.BaseCompatActivity");
        super.onResume();
        ActivityInfo.endResumeTrace("com.torvenia.ourjiangsu.activity.me.FeedbackActivity");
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
