/*
 * Runs a password-reset screen: the user types a phone number, requests an SMS code, then submits
 * the phone, the code and a new password through MeBiz.forgetPassword. The code request goes
 * straight to MeBiz.obtainCode, or through a Geetest captcha flow when HomBiz.UseCheckCode is 1.
 * Both paths end in getCode(String), which on success sets getStrCode and checkPhone, and
 * getRegist checks both before submitting. The screen also offers WeChat, Weibo and QQ login,
 * which signs in to the backend through openLogin and then either closes with RESULT_OK or opens
 * BindingActivity when the account has no phone. The looping banner zoom and the countdown timer
 * are both cancelled in onDestroy.
 */
package com.torvenia.ourjiangsu.activity.me;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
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

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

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
import com.torvenia.ourjiangsu.activity.me.model.UserInforBean;
import com.torvenia.ourjiangsu.application.MyApplication;
import com.torvenia.ourjiangsu.base.BaseCompatActivity;
import com.torvenia.ourjiangsu.geetest.MyGT3ConfigBean;
import com.torvenia.ourjiangsu.geetest.MyGT3Listener;
import com.torvenia.ourjiangsu.geetest.RequestAPI1;
import com.torvenia.ourjiangsu.geetest.RequestAPI2;
import com.android.devlib.util.CountDownTimerUtils;
import com.torvenia.ourjiangsu.util.LayoutParamsUtils;
import com.torvenia.ourjiangsu.util.LoginUtil;
import com.torvenia.ourjiangsu.views.ColorFilterImageView;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class ForgetPasswordActivity extends BaseCompatActivity {

	private ImageView top_image;

	private EditText phone;

	private EditText code;

	private Button get_code;

	private EditText password;

	private TextView regist;


	private CountDownTimer mCountDownTimer;
	private AnimatorSet animationSet;
	/**
	 * Becomes true only after a code request answers with Code 0 and is never reset here;
	 * getRegist refuses to submit while it is false.
	 */
	private Boolean getStrCode = false;
	private String strPhone;
	private String strPassword;
	private String strCode;

	/**
	 * Trimmed phone number that the last successful code was sent to; getRegist rejects a
	 * submission whose phone differs, so changing the number after requesting a code needs a new
	 * request.
	 */
	private String checkPhone;
	// 极验验证
	private GT3GeetestUtils gt3GeetestUtils;
	/**
	 * Built afresh by each customVerity call and handed to RequestAPI1 and RequestAPI2 from inside
	 * the listener.
	 */
	private MyGT3ConfigBean gt3ConfigBean;



	@Override
	@RequiresApi(api = 21)
	protected void onCreate(Bundle savedInstanceState) {
		ActivityInfo.startTraceActivity(getClass().getName());
		isImageTranslucentTheme = true;
		super.onCreate(savedInstanceState);
		ActivityInfo.endTraceActivity(getClass().getName());
	}

	@Override
	protected void initViews() {

		top_image = (ImageView) getView(R.id.top_image);
		phone = (EditText) getView(R.id.phone);
		code = (EditText) getView(R.id.code);
		get_code = (Button) getView(R.id.get_code);
		password = (EditText) getView(R.id.password);
		regist = (TextView) getView(R.id.regist);
		// 使用极验  验证码
		gt3GeetestUtils = new GT3GeetestUtils(this);

		// With the filter flag on, the submit text gets the hint color and a gray background
		// instead of the layout's defaults.
		if (ColorFilterImageView.isFilter) {
			regist.setTextColor(getResources().getColor(R.color.login_hint));
			regist.setBackgroundResource(R.drawable.circle_gray_shape);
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
				// Reads the field itself rather than s; the code button is enabled only while the
				// trimmed text is a valid mobile number, so deleting one digit of a valid number
				// disables it at once.
				String textPhone = phone.getText().toString().trim();
				if (Utils.isMobile(textPhone)) {
					get_code.setTextColor(Color.parseColor(ColorFilterImageView.isFilter?"#000000":"#168466"));
					get_code.setEnabled(true);
				} else {
					//防止出现 已经变为了 60秒 灰色 变为字体黑色 因为是在计时器中还需要判断
					if (get_code.getText().toString().contains(getString(R.string.wait_try))) {
						// While the countdown text is showing, the accent color is kept instead of
						// the disabled gray; either way the button is disabled below.
						get_code.setTextColor(Color.parseColor(ColorFilterImageView.isFilter?"#000000":"#168466"));
					} else {
						get_code.setTextColor(Color.parseColor("#dBd8d8"));
					}
					get_code.setEnabled(false);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// 下面是动画代码  缩放  背景
		animationSet = new AnimatorSet();
		// Scales from 1.0 to 1.4 and back on both axes, repeating forever; the set's 12000 ms
		// duration is applied to each child, so one zoom cycle takes 12 seconds.
		ObjectAnimator animationScaleX = ObjectAnimator.ofFloat(top_image, "scaleX", 1.0f, 1.4f, 1.0f);
		animationScaleX.setRepeatCount(ValueAnimator.INFINITE);
		ObjectAnimator animationScaleY = ObjectAnimator.ofFloat(top_image, "scaleY", 1.0f, 1.4f, 1.0f);
		animationScaleY.setRepeatCount(ValueAnimator.INFINITE);
		animationSet.setDuration(12000);
		animationSet.play(animationScaleX).with(animationScaleY);
		animationSet.start();
	}



	/**
	 * 自定义的验证
	 */
	private void customVerity() {

		/**
		 * 设置验证码的界面 配置示例
		 */
		gt3ConfigBean = new MyGT3ConfigBean();

		//设置回调
		gt3ConfigBean.setListener(new MyGT3Listener() {

			/**
			 * 点击验证的时候
			 */
			@Override
			public void onButtonClick() {
				// Fetches the captcha parameters that the dialog needs before it can be shown.
				super.onButtonClick();
				// 获取 点击后要展示验证的参数
				new RequestAPI1(ForgetPasswordActivity.this, gt3GeetestUtils,gt3ConfigBean).getParam();
			}

			@Override
			public void onDialogResult(String result) {
				super.onDialogResult(result);
				// The captcha result is sent with the current trimmed phone and type 2, the same
				// type that getCode passes to obtainCode.
				String phoneStr=phone.getText().toString().trim();
				RequestAPI2 mRequestAPI2 = new RequestAPI2(this,ForgetPasswordActivity.this, phoneStr, 2, gt3ConfigBean,gt3GeetestUtils);
				mRequestAPI2.getSms(result);
			}

			/**
			 * 验证成功
			 * @param result
			 */
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				// An empty result is ignored; otherwise it is parsed exactly like a direct code
				// response.
				if (!TextUtils.isEmpty(result)) {

					getCode(result);// 获取验证码

				}
			}

		});

		// Installs the config built above and starts the captcha flow; from here the listener
		// callbacks drive the SMS request.
		gt3GeetestUtils.init(gt3ConfigBean);
		gt3GeetestUtils.startCustomFlow();

	}
	
	@Override
	protected void initData() {
		RelativeLayout.LayoutParams params = LayoutParamsUtils.getParams(top_image, 462, 750);
		top_image.setLayoutParams(params);
		
		// With no banner list the default image stays; otherwise one entry is picked at random,
		// e.g. with size 5 nextInt returns 0 to 4.
		if (MyApplication.UserCenterBannerImage==null||MyApplication.UserCenterBannerImage.isEmpty()) {
			return;
		}
		
		int size = MyApplication.UserCenterBannerImage.size();
		int indexImage=new Random().nextInt(size);
		imageLoader.displayImage(MyApplication.UserCenterBannerImage.get(indexImage).Photo_m,top_image);
	}

	@Override
	public int getContentView() {
		return R.layout.factivity_forget_password;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.onBack:
			onBackPressed();
			break;
		// Each third-party button checks connectivity first; the number passed on (3 WeChat, 1
		// Weibo, 2 QQ) reaches the backend login as the login type.
		case R.id.third_wechat:
			if (LoginUtil.isNetworkAvailable(this)){
				thirdLogin(Wechat.NAME,3);
			}else {
				Toast.makeText(getApplicationContext(), R.string.no_net, Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.third_sina:
			if (LoginUtil.isNetworkAvailable(this)){
				thirdLogin(SinaWeibo.NAME,1);
			}else {
				Toast.makeText(getApplicationContext(), R.string.no_net, Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.third_qq:
			if (LoginUtil.isNetworkAvailable(this)){
				thirdLogin(QQ.NAME,2);
			}else {
				Toast.makeText(getApplicationContext(), R.string.no_net, Toast.LENGTH_SHORT).show();
			}
			break;
			
		case R.id.get_code:

			// UseCheckCode 1 routes through the captcha before the SMS request; any other value
			// requests the code directly.
			if (HomBiz.UseCheckCode == 1) {
				customVerity();
			} else {
				getCode();
			}

			break;
		case R.id.regist://更新密码
			getRegist();
			break;
		}
	}

	public void getCode() {
		// The HTTP code is ignored; the raw response string goes to getCode(String), which reads
		// Code and Message from the JSON.
		MeBiz.getInstance().obtainCode(this, 2, phone.getText().toString().trim(), new OnHttpRequestListener<String>() {
			@Override
			public void onResult(int code, String message, String str) {
				getCode(str);

			}
		});
	}


	public void getCode(String str) {


		// These defaults survive a JSON parse failure, so a bad response shows an empty toast and
		// starts no countdown.
		String Message = "";
		int Code = -1;
		try {
			JSONObject mResponseJson = new JSONObject(str);
			Code = JsonUtils.validIntIsNull(mResponseJson, "Code");
			Message = JsonUtils.validStringIsNull(mResponseJson, "Message");
		} catch (JSONException e) {
			e.printStackTrace();
		}


		Toast.makeText(ForgetPasswordActivity.this, Message, Toast.LENGTH_SHORT).show();
		// Only Code 0 unlocks submission: it records the phone the code was sent to and starts a
		// 60000 ms countdown that ticks every 1000 ms.
		if (Code == 0) {
			getStrCode = true;
			checkPhone= phone.getText().toString().trim();
			mCountDownTimer = new CountDownTimerUtils(phone, get_code, 60000, 1000);
			mCountDownTimer.start();

		}
	}

	public void getRegist() {
		strPhone = phone.getText().toString().trim();
		strPassword = password.getText().toString().trim();
		strCode = code.getText().toString().trim();
		// Checks run in this order and stop at the first failure: phone format, code requested,
		// code entered, phone unchanged since the request, then password length.
		if (!Utils.isMobile(strPhone)) {
			Toast.makeText(ForgetPasswordActivity.this, getString(R.string.phone_error), Toast.LENGTH_SHORT).show();
			return;
		}
		if (false == getStrCode) {
			Toast.makeText(ForgetPasswordActivity.this, getString(R.string.please_get_code), Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(strCode)) {
			Toast.makeText(ForgetPasswordActivity.this, getString(R.string.code_error), Toast.LENGTH_SHORT).show();
			return;
		}
		if (!strPhone.equals(checkPhone)) {
			Toast.makeText(ForgetPasswordActivity.this, getString(R.string.not_equite), Toast.LENGTH_SHORT).show();
			return;
		}
		// The trimmed length must be 6 to 12, so a 5- or 13-character password is rejected and a
		// 12-character one is accepted.
		if (strPassword.length() < 6 || strPassword.length() > 12) {
			Toast.makeText(ForgetPasswordActivity.this, getString(R.string.model_error), Toast.LENGTH_SHORT).show();
			return;
		}

		showLoading(ForgetPasswordActivity.this, R.string.uping);
		MeBiz.getInstance().forgetPassword(ForgetPasswordActivity.this, strPhone, strPassword, strCode, new OnHttpRequestListener<BaseBean>() {
			@Override
			public void onResult(int code, String message, BaseBean data) {
				dismissLoading();
				// The server message is shown either way; only code 0 closes the screen.
				if (code == 0) {
					ToastUtils.showToast(ForgetPasswordActivity.this, message);
					onBackPressed();
				} else {
					ToastUtils.showToast(ForgetPasswordActivity.this, message);
				}
			}
		});


	}

	/**
	  第三方登录
	 * @param type
	 * @param loginType
	 */
	private void thirdLogin(String type, final int loginType){
		showLoading(this, R.string.logining);
		LoginUtil.getInstance().otherLogin(type,new LoginUtil.OnLoginListener() {
			@Override
			public void onLogin(Platform platform, int errorCode) {
				// errorCode 0 is treated as failure here; any other value that comes with platform
				// user data goes on to openLogin, which shows its own loading dialog.
				dismissLoading();
				if (errorCode == 0) {
					Toast.makeText(getApplicationContext(), getString(R.string.third_login_error), Toast.LENGTH_SHORT).show();
				} else {
					if (platform != null&&platform.getDb()!=null) {
						String userId = platform.getDb().getUserId();
						String icon = platform.getDb().getUserIcon();
						String nickname = platform.getDb().getUserName();
						openLogin(userId, icon, nickname,loginType);
					}else {
						dismissLoading();
					}
				}
			}
		});
	}

	/**
	 * 第三方登录成功  到自己的后台进行登录的方法
	 * @param userId
	 * @param icon
	 * @param nickname
	 * @param loginType
	 */
	private void openLogin(String userId, String icon, String nickname, final int loginType) {
		Utils.hideSoftKeyboard(ForgetPasswordActivity.this);
		showLoading(this, R.string.logining);
		MeBiz.getInstance().obtainThirdLogin(this, userId, icon, nickname, loginType, new OnHttpRequestListener<UserInforBean>() {
			@Override
			public void onResult(int code, String message, UserInforBean data) {
				dismissLoading();
				if (code == 0) {
					//请求成功
					if (data != null) {
						// An account without a phone goes to BindingActivity, with the uid passed
						// through its static field and the stored uid cleared; the result comes
						// back under request code 1314.
						if (TextUtils.isEmpty(data.phone)){ //手机为空
							//跳转手机绑定页面
							BindingActivity.uid = data.uid;
							Utils.saveData(ForgetPasswordActivity.this,"uid","");
							Intent intent = new Intent(ForgetPasswordActivity.this,BindingActivity.class);
							startActivityForResult(intent,1314);
						}else {
							// Otherwise the login is complete: MeFragment, if its handler exists,
							// is told to refresh user info, and this screen closes with RESULT_OK.
							if (MeFragment.mhandle!=null){
								Message msg = new Message();
								msg.what = ConstData.UPUSERINFOR;
								MeFragment.mhandle.sendMessage(msg);
							}
							setResult(RESULT_OK);
							onBackPressed();
						}
					}

				} else {
					ToastUtils.showToast(ForgetPasswordActivity.this, message);
				}
			}
		});
	}

	/**
	 * BindingActivity 第三方登录绑定手机回调
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from the binding screen counts; it is passed up as RESULT_OK and this
		// screen closes.
		if (resultCode != RESULT_OK) {//结果码与预设结果码不同，直接返回
			return;
		}
		switch (requestCode) {
			case 1314:
				setResult(RESULT_OK);
				onBackPressed();
				break;
		}
	}

	/**
	 * These lifecycle overrides report to ActivityInfo around the superclass calls; finish reports
	 * only after the superclass has finished.
	 */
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
		ActivityInfo.resumeActivity("com.torvenia.ourjiangsu.activity.me.ForgetPasswordActivity",
				"com.torvenia.ourjiangsu.base.BaseCompatActivity");
		super.onResume();
		ActivityInfo.endResumeTrace("com.torvenia.ourjiangsu.activity.me.ForgetPasswordActivity");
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

	@Override
	public void onDestroy() {
		// Stops the endless banner animation and any running countdown together with the screen.
		if (animationSet != null) {
			animationSet.cancel();
		}
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
		}
		super.onDestroy();
	}

}
