/*
 * Lets the user attach a phone number to the account whose id is held in the static uid field. The
 * user requests an SMS code, either through the GT3GeetestUtils captcha flow when
 * HomBiz.UseCheckCode is 1 or directly otherwise. The user then submits the phone, the code and an
 * optional recommend code through MeBiz.bingPhone. getCode(String) parses the code reply; on a
 * Code of 0 it sets the getCode flag, records the phone in checkPhone and starts a 60-second
 * countdown. onClick will not submit until that flag is set and the typed phone still equals
 * checkPhone. Leaving while clearInfor is still true wipes the local login state.
 */
package com.torvenia.ourjiangsu.activity.me;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.devlib.listener.OnHttpRequestListener;
import com.android.devlib.model.BaseBean;
import com.android.devlib.util.JsonUtils;
import com.android.devlib.util.ToastUtils;
import com.android.devlib.util.Utils;
import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.geetest.sdk.GT3GeetestUtils;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.activity.MeFragment;
import com.torvenia.ourjiangsu.activity.home.model.HomBiz;
import com.torvenia.ourjiangsu.activity.me.model.ConstData;
import com.torvenia.ourjiangsu.activity.me.model.MeBiz;
import com.torvenia.ourjiangsu.application.MyApplication;
import com.torvenia.ourjiangsu.base.BaseCompatActivity;
import com.torvenia.ourjiangsu.geetest.MyGT3ConfigBean;
import com.torvenia.ourjiangsu.geetest.MyGT3Listener;
import com.torvenia.ourjiangsu.geetest.RequestAPI1;
import com.torvenia.ourjiangsu.geetest.RequestAPI2;
import com.android.devlib.util.CountDownTimerUtils;
import com.torvenia.ourjiangsu.util.LayoutParamsUtils;
import com.torvenia.ourjiangsu.util.ThirdLoginUtils;
import com.torvenia.ourjiangsu.views.ColorFilterImageView;
import com.netease.nis.captcha.Captcha;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class BindingActivity extends BaseCompatActivity {

    private ImageView top_image;
    private EditText phone, code, recomcode;
    private Button get_code;
    private TextView binding;
    private AnimatorSet animatorSet;

    /**
     * Stays true until binding succeeds. While it is true, leaving through onBackPressed or
     * backClick nulls the user bean, removes the third-party account and saves a blank "uid".
     */
    public Boolean clearInfor = true;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        // This is an inherited flag, and it is set before super.onCreate runs.
        isImageTranslucentTheme=true;
        super.onCreate(savedInstanceState);
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    @Override
    protected void initViews() {
        top_image=getView(R.id.top_image);
        phone = getView(R.id.phone);
        code = getView(R.id.code);
        get_code = getView(R.id.get_code);
        recomcode = getView(R.id.recomcode);
        binding = getView(R.id.binding);
        // When the static colour filter is on, the submit button is drawn with grey text and a
        // grey shape.
        if (ColorFilterImageView.isFilter){
            binding.setTextColor(getResources().getColor(R.color.login_hint));
            binding.setBackgroundResource(R.drawable.circle_gray_shape);
        }
    }

    @Override
    protected void initListener() {
        phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This runs on every keystroke. A valid mobile number enables the code button with
                // the active colour. Otherwise the button is disabled, but it keeps the active
                // colour while its text contains the wait_try string, so a running countdown stays
                // readable.
                if (Utils.isMobile(phone.getText().toString().trim())) {
                    get_code.setTextColor(Color.parseColor(ColorFilterImageView.isFilter?"#000000":"#168466"));
                    get_code.setEnabled(true);
                } else {
                    if (get_code.getText().toString().contains(getString(R.string.wait_try))){
                        get_code.setTextColor(Color.parseColor(ColorFilterImageView.isFilter?"#000000":"#168466"));
                    }else {
                        get_code.setTextColor(Color.parseColor("#dBd8d8"));
                    }
                    get_code.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Both scale animators go 1 to 1.4 to 1 in parallel, and the duration set on the set
        // applies to each of them: 12 seconds per cycle, repeated indefinitely. onDestroy cancels
        // the set.
        animatorSet = new AnimatorSet();
        ObjectAnimator animatorX1=ObjectAnimator.ofFloat(top_image, "scaleX", 1f, 1.4f,1f);
        animatorX1.setRepeatCount(ValueAnimator.INFINITE);
        ObjectAnimator animatorY1=ObjectAnimator.ofFloat(top_image, "scaleY", 1f, 1.4f,1f);
        animatorY1.setRepeatCount(ValueAnimator.INFINITE);
        animatorSet.setDuration(12000);
        animatorSet.play(animatorX1).with(animatorY1);
        animatorSet.start();
    }

    @Override
    protected void initData() {
        RelativeLayout.LayoutParams params = LayoutParamsUtils.getParams(top_image, 462, 750);
        top_image.setLayoutParams(params);
        // The null and empty check is required because Random.nextInt(0) throws. With 3 banners,
        // nextInt(3) picks index 0, 1 or 2.
        if (MyApplication.UserCenterBannerImage!=null && !MyApplication.UserCenterBannerImage.isEmpty()){
            int size = MyApplication.UserCenterBannerImage.size();
            Random random =new Random();
            int index = random.nextInt(size);
            imageLoader.displayImage(MyApplication.UserCenterBannerImage.get(index).Photo_m,top_image);
        }
        // This must run before any captcha flow, because customVerity uses gt3GeetestUtils.
        initSdk();
    }

    @Override
    public int getContentView() {
        return R.layout.activity_binding;
    }


    /**
     * geetest() and onClick both overwrite this field. The success callback in commitRegist reads
     * it when the reply arrives, not when the request was sent.
     */
    private String strPhone;
    private String strCode;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_code://再次获取短信验证码事件
                geetest();
                break;
            case R.id.binding:
                strPhone = phone.getText().toString().trim();
                strCode = code.getText().toString().trim();
                // The checks run in this order: empty phone, no code obtained yet, empty code,
                // then phone changed since the code was sent. For example, if a code was sent to
                // number A and the field now holds B, the not_equite toast shows and nothing is
                // submitted.
                if (TextUtils.isEmpty(strPhone)) {
                    Toast.makeText(this, getString(R.string.phone_error), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!getCode){
                    Toast.makeText(this, getString(R.string.please_get_code), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(strCode)) {
                    Toast.makeText(this, getString(R.string.code_error), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!strPhone.equals(checkPhone)){
                    Toast.makeText(this, getString(R.string.not_equite), Toast.LENGTH_SHORT).show();
                    return;
                }
                commitRegist(strPhone, uid, strCode);
                break;
        }
    }


    /**
     * This class never assigns it. commitRegist sends whatever value it holds and, on success,
     * saves it as "uid".
     */
    public static String uid;
    /**
     * 极验初始化等
     */
    private GT3GeetestUtils gt3GeetestUtils;
    private MyGT3ConfigBean gt3ConfigBean;
    private String checkPhone;
    /**
     * 提交注册
     */
    private void commitRegist(final String phone, final String uid, String code) {
        // An empty recommend code is passed through as it is; no check is made.
        final String recommendCode = recomcode.getText().toString().trim();
        showLoading(this, R.string.request_ing);
        MeBiz.getInstance().bingPhone(this, phone, uid, code, recommendCode, new OnHttpRequestListener<BaseBean>() {
            @Override
            public void onResult(int ecode, String emsg, BaseBean result) {
                dismissLoading();
                if (ecode == 0) {
                    ToastUtils.showToast(BindingActivity.this, emsg);
                    Utils.saveData(BindingActivity.this, "uid", uid);
                    // The handler is static, so it is null-checked. When present, it is sent
                    // UPUSERINFOR so it can refresh its user info.
                    if (MeFragment.mhandle != null) {
                        Message message = new Message();
                        message.what = ConstData.UPUSERINFOR;
                        MeFragment.mhandle.sendMessage(message);
                    }
                    if (MyApplication.userBean != null) {
                        MyApplication.userBean.phone = strPhone;
                    }
                    // This must be cleared before onBackPressed below; otherwise that override
                    // would wipe the account that was just bound.
                    clearInfor = false;
                    BindingActivity.this.setResult(RESULT_OK);
                    BindingActivity.this.onBackPressed();
                } else {
                    ToastUtils.showToast(BindingActivity.this, emsg);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The clearing runs after super.onBackPressed, and only while no binding has succeeded.
        super.onBackPressed();
        if (clearInfor) {
            MyApplication.userBean = null;
            ThirdLoginUtils.removeAccount(this);
            Utils.saveData(getApplicationContext(), "uid", "");
        }
    }

    /**
     * The same clearing as onBackPressed runs here first, and onBackPressed then repeats it while
     * clearInfor is still true.
     */
    public void backClick(View view) {
        if (clearInfor) {
            MyApplication.userBean = null;
            ThirdLoginUtils.removeAccount(this);
            Utils.saveData(getApplicationContext(), "uid", "");
        }
        onBackPressed();
    }

    /**
     * Only getCode(String) sets this, after a reply with Code 0. onClick refuses to submit while
     * it is false.
     */
    public Boolean getCode = false;
    private CountDownTimer mCountDownTimer;
    private void initSdk() {
        gt3GeetestUtils = new GT3GeetestUtils(this);
    }

    Captcha mCaptcha = null;


    public void geetest() {
        strPhone = phone.getText().toString().trim();
        // An invalid number returns silently. The button is normally disabled in that case by the
        // phone watcher.
        if (!Utils.isMobile(strPhone)) {
            return;
        }
        // A value of 1 routes through the captcha dialog; any other value requests the SMS
        // directly.
        if (HomBiz.UseCheckCode == 1){
            customVerity();
        }else {
            getCode();
        }
    }

    /**
     * The listener chains the captcha steps. A button click fetches parameters through
     * RequestAPI1, and the dialog result asks RequestAPI2 for the SMS with the current phone and
     * the same type value 4 that getCode() uses. A non-empty success result is handed to
     * getCode(String), exactly like the direct path. The config must be built and passed to init
     * before startCustomFlow.
     */
    private void customVerity(){
        gt3ConfigBean = new MyGT3ConfigBean();
        gt3ConfigBean.setListener(new MyGT3Listener() {
            @Override
            public void onButtonClick() {
                super.onButtonClick();
                new RequestAPI1(BindingActivity.this, gt3GeetestUtils, gt3ConfigBean).getParam();

            }
            @Override
            public void onDialogResult(String result) {
                super.onDialogResult(result);

                new RequestAPI2(this, BindingActivity.this,phone.getText().toString().trim(), 4, gt3ConfigBean, gt3GeetestUtils).getSms(result);
            }
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (!TextUtils.isEmpty(result)) {
                    BindingActivity.this.getCode( result);
                }
            }
        });
        gt3GeetestUtils.init(gt3ConfigBean);
        gt3GeetestUtils.startCustomFlow();
    }

    public void getCode() {
        // ecode and emsg are ignored here; only the raw result string is parsed, by
        // getCode(String).
        MeBiz.getInstance().obtainCode(this, 4, phone.getText().toString().trim(), new OnHttpRequestListener<String>() {
            @Override
            public void onResult(int ecode, String emsg, String result) {
                getCode(result);
            }
        });
    }

    public void getCode(String result) {
        // The defaults make a malformed reply harmless: if JSONException is thrown, code stays -1,
        // so only the toast runs and no countdown starts.
        int code = -1;
        String msg = "";
        try {
            JSONObject json = new JSONObject(result);
            code = JsonUtils.validIntIsNull(json, "Code");
             msg = JsonUtils.validStringIsNull(json, "Message");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        ToastUtils.showToast(this, msg);
        if (code == 0) {
            getCode = true;
            checkPhone = strPhone;
            // Posting to the main looper makes the CountDownTimer and its view updates run on the
            // UI thread, whichever thread delivered the reply.
            new Handler(getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The timer runs 60000 ms with a 1000 ms tick, giving 60 updates of the phone
                    // field and button.
                    mCountDownTimer = new CountDownTimerUtils(phone,get_code, 60000, 1000);
                    mCountDownTimer.start();
                }
            });
        }
    }

    /**
     * Cancelling the timer and the infinite animation stops their callbacks from touching views
     * after the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCountDownTimer!=null){
            mCountDownTimer.cancel();
        }
        if (animatorSet!=null){
            animatorSet.cancel();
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

    /**
     * The ActivityInfo calls here and in the other lifecycle overrides bracket the matching super
     * call with start and end trace events.
     */
    @Override
    public void onResume() {
        ActivityInfo.resumeActivity("com.torvenia.ourjiangsu.activity.me.BindingActivity",
                "com.torvenia.ourjiangsu.base.BaseCompatActivity");
        super.onResume();
        ActivityInfo.endResumeTrace("com.torvenia.ourjiangsu.activity.me.BindingActivity");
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
