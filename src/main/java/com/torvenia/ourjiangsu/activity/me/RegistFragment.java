/*
 * Registration screen that collects a phone number, an SMS code, a password and an optional
 * recommendation code. Tapping get_code either calls MeBiz.obtainCode directly or, when
 * HomBiz.UseCheckCode is 1, first runs the Geetest custom captcha flow. Both paths end in
 * getCode(String), which on a zero Code records the phone in checkPhone, sets getStrCode and
 * starts a 60-second countdown on the button. Tapping regist checks those fields and sends them to
 * MeBiz.checkCode. On success it opens EditInforActivity with the entered values, and a RESULT_OK
 * reply to request 1314 closes this screen.
 */
package com.torvenia.ourjiangsu.activity.me;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.devlib.base.BaseFragment;
import com.android.devlib.listener.OnHttpRequestListener;
import com.android.devlib.util.JsonUtils;
import com.android.devlib.util.ToastUtils;
import com.android.devlib.util.Utils;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.geetest.sdk.GT3GeetestUtils;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.activity.home.model.HomBiz;
import com.torvenia.ourjiangsu.activity.me.model.MeBiz;
import com.torvenia.ourjiangsu.base.BaseCompatActivity;
import com.torvenia.ourjiangsu.geetest.MyGT3ConfigBean;
import com.torvenia.ourjiangsu.geetest.MyGT3Listener;
import com.torvenia.ourjiangsu.geetest.RequestAPI1;
import com.torvenia.ourjiangsu.geetest.RequestAPI2;
import com.android.devlib.util.CountDownTimerUtils;
import com.torvenia.ourjiangsu.views.ColorFilterImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistFragment extends BaseFragment {

	/**
	 * Created once in initSdk and reused by each captcha run; customVerity re-initialises it with
	 * a new config bean every time.
	 */
	private GT3GeetestUtils gt3GeetestUtils;
	private MyGT3ConfigBean gt3ConfigBean;
	private EditText phone, code, password,recomcode;
	private Button get_code;
	private TextView regist;
	/**
	 * checkPhone holds the number a code was last sent for, and getRegist rejects any other
	 * number; validatc is passed to checkCode as it stands.
	 */
	private String checkPhone, validatc;
	/**
	 * Set when a code request returns Code 0 and never cleared afterwards; getRegist refuses to
	 * continue while it is false.
	 */
	private Boolean getStrCode = false;
	private CountDownTimer mCountDownTimer;
	private String strPhone, strPassword, strCode;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View full = View.inflate(getActivity(), R.layout.fragment_regist, null);
		// initView must run first, because initListener and the click handlers use the view fields
		// it fills.
		initView(full);
		initListener();
		initSdk();
		return full;
	}

	@Override
	public void onDestroyView() {
		// Cancelling stops the countdown from updating get_code after the view hierarchy is gone.
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
		}
		super.onDestroyView();
	}

	private void initView(View full) {
		phone = getView(full, R.id.phone);
		code = getView(full, R.id.code);
		password = getView(full, R.id.password);
		get_code = getView(full, R.id.get_code);
		recomcode = getView(full, R.id.recomcode);
		regist = getView(full, R.id.regist);
		// onClick here attaches a click listener rather than handling a click; both buttons share
		// the id dispatch below.
		onClick(get_code);
		onClick(regist);
		if (ColorFilterImageView.isFilter) {
			regist.setTextColor(getActivity().getResources().getColor(R.color.login_hint));
			regist.setBackgroundResource(R.drawable.circle_gray_shape);
		}

	}

	private void initSdk() {
		gt3GeetestUtils = new GT3GeetestUtils(getActivity());
	}

	private void initListener() {
		phone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String mobile = phone.getText().toString().trim();
				// A valid number enables get_code. Otherwise the button is disabled but keeps the
				// active colour while its text contains the wait_try string, so a running
				// countdown does not look greyed out.
				if (Utils.isMobile(mobile)) {
					get_code.setTextColor(Color.parseColor(ColorFilterImageView.isFilter ? "#000000" : "#168466"));
					get_code.setEnabled(true);
				} else {
					if(get_code.getText().toString().contains(getString(R.string.wait_try))) {
						get_code.setTextColor(Color.parseColor(ColorFilterImageView.isFilter ? "#000000" : "#168466"));
					}else {
						get_code.setTextColor(Color.parseColor("#dBd8d8"));
					}

					get_code.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public void onClick(View view) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CrashTrail.getInstance().onClickEventEnter(v, RegistFragment.class);
				int id = v.getId();
				if (id == R.id.get_code) {
					geetest();

				} else if (id == R.id.regist) {
					getRegist();

				}

			}
		});

	}

	public void geetest() {
		strPhone = phone.getText().toString().trim();
		// An invalid number returns silently here; the text watcher already keeps the button
		// disabled for it.
		if (!Utils.isMobile(strPhone)) {
			return;
		}
		// A UseCheckCode of 1 adds the captcha step before the SMS request; any other value
		// requests the code directly.
		if (HomBiz.UseCheckCode == 1) {
			customVerity();

		} else {
			getCode();

		}

	}

	//自定义验证流程
	private void customVerity() {
		// Callbacks arrive in this order: the button click fetches captcha parameters through
		// RequestAPI1, the dialog result goes to RequestAPI2 to request the SMS, and a non-empty
		// success result is parsed by getCode(String).
		gt3ConfigBean = new MyGT3ConfigBean();
		gt3ConfigBean.setListener(new MyGT3Listener() {
			@Override
			public void onButtonClick() {
				super.onButtonClick();
				new RequestAPI1(getActivity(), gt3GeetestUtils, gt3ConfigBean).getParam();
			}

			@Override
			public void onDialogResult(String result) {
				super.onDialogResult(result);
				new RequestAPI2(this, getActivity(), phone.getText().toString().trim(), 1, gt3ConfigBean, gt3GeetestUtils).getSms(result);
			}

			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				if (!TextUtils.isEmpty(result)) {
					getCode(result);
				}
			}
		});
		// init must receive the bean, with its listener already set, before startCustomFlow begins
		// the flow.
		gt3GeetestUtils.init(gt3ConfigBean);
		gt3GeetestUtils.startCustomFlow();
	}


	public void getCode() {
		// The listener ignores resultCode and message and hands the raw body to getCode(String),
		// so both request paths are parsed the same way.
		MeBiz.getInstance().obtainCode(getActivity(), 1, phone.getText().toString().trim(), new OnHttpRequestListener<String>() {
			@Override
			public void onResult(int resultCode, String message, String body) {
				getCode(body);

			}
		});
	}

	public void getCode(String body) {
		// If body is not valid JSON, the exception is only printed and statusCode stays -1, so no
		// countdown starts and getStrCode is unchanged.
		int statusCode = -1;
		String msg = "";
		try {
			JSONObject object = new JSONObject(body);
			statusCode = JsonUtils.validIntIsNull(object, "Code");
			msg = JsonUtils.validStringIsNull(object, "Message");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The server Message is shown whatever the status turns out to be.
		ToastUtils.showToast(getActivity(), msg);
		if (statusCode == 0) {
			// strPhone was set in geetest() when the button was tapped, so checkPhone records the
			// number the code was requested for.
			checkPhone = strPhone;
			getStrCode = true;
			// Posting to the main looper creates the timer and touches the views on the UI thread,
			// whichever thread delivered the response.
			new Handler(getActivity().getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					// 设置倒计时的
					mCountDownTimer = new CountDownTimerUtils(phone, get_code, 60000, 1000);
					// The timer runs 60000 ms with a 1000 ms tick, giving 60 one-second updates. A
					// later successful request replaces the field, and onDestroyView cancels only
					// the latest timer.
					mCountDownTimer.start();

				}
			});

		}

	}

	public void getRegist() {
		strPhone = phone.getText().toString().trim();
		strPassword = password.getText().toString().trim();
		strCode = code.getText().toString().trim();
		String strRecomcode = recomcode.getText().toString().trim();
		// Checks run in order and stop at the first failure: a valid number, a code already
		// requested, a non-empty code, then the password length.
		if (!Utils.isMobile(strPhone)) {
			Toast.makeText(getActivity(), getString(R.string.phone_error), Toast.LENGTH_SHORT).show();
			return;
		}
		if (!getStrCode) {
			Toast.makeText(getActivity(), getString(R.string.please_get_code), Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(strCode)) {
			Toast.makeText(getActivity(), getString(R.string.code_error), Toast.LENGTH_SHORT).show();
			return;
		}
		// The length check is inclusive from 6 to 12 after trimming; for example, "abc12" (5
		// characters) gets model_error and "abc123" (6 characters) passes.
		if (strPassword.length() >= 6 && strPassword.length() <= 12) {
			// The number must equal the one the code was sent to, so editing the field to another
			// number after requesting a code is rejected here.
			if (!strPhone.equals(checkPhone)) {
				Toast.makeText(getActivity(), getString(R.string.not_equite), Toast.LENGTH_SHORT).show();
				return;
			}
			((BaseCompatActivity) getActivity()).showLoading(getActivity(), R.string.checking);
			// The callback dismisses the loading dialog shown above first, on both success and
			// failure.
			MeBiz.getInstance().checkCode(getActivity(), strPhone, strCode, "1", validatc,strRecomcode, new OnHttpRequestListener<String>() {
				@Override
				public void onResult(int resultCode, String message, String body) {
					((BaseCompatActivity) getActivity()).dismissLoading();
					if (resultCode == 0) {
						ToastUtils.showToast(getActivity(), getString(R.string.check_success));
						// Request code 1314 links this launch to onActivityResult, which closes
						// the screen when the next step returns RESULT_OK.
						startActivityForResult(new Intent(getActivity(), EditInforActivity.class).putExtra("username", strPhone).putExtra("password", strPassword).putExtra("smscode", strCode).putExtra("recomcode",strRecomcode),1314);
					} else {
						ToastUtils.showToast(getActivity(), message);
					}
				}
			});

		} else {
			Toast.makeText(getActivity(), getString(R.string.model_error), Toast.LENGTH_SHORT).show();
		}

	}
@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed result leaves the registration screen open so the user can retry.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		if (requestCode == 1314) {
			getActivity().onBackPressed();
		}
	}
}
