/*
 * Handles password login: reads and checks the phone number and password, then calls MeBiz. On
 * success it asks MeFragment's handler to reload the user info and closes the host activity. The
 * password-reset screen opens for result, and a RESULT_OK answer closes the host too. The loading
 * dialog needs a BaseCompatActivity as host.
 */
package com.torvenia.ourjiangsu.activity.me;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.devlib.base.BaseFragment;
import com.android.devlib.listener.OnHttpRequestListener;
import com.android.devlib.util.ToastUtils;
import com.android.devlib.util.Utils;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.activity.MeFragment;
import com.torvenia.ourjiangsu.activity.me.model.ConstData;
import com.torvenia.ourjiangsu.activity.me.model.MeBiz;
import com.torvenia.ourjiangsu.base.BaseCompatActivity;
import com.torvenia.ourjiangsu.views.ColorFilterImageView;

public class LoginFragment extends BaseFragment {

    private TextView login;
    private EditText phone, password;
    private String strPhone, strPassword;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_login, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        phone = (EditText) getView(view, R.id.phone);
        password = (EditText) getView(view, R.id.password);
        login = (TextView) getView(view, R.id.login);
        // Despite its name, onClick here only attaches a listener, so these two calls register the
        // reset link and the login button.
        onClick(getView(view, R.id.forget_password));
        onClick(login);
        if (ColorFilterImageView.isFilter) {
            login.setTextColor(getActivity().getResources().getColor(R.color.login_hint));
            login.setBackgroundResource(R.drawable.circle_gray_shape);
        }
    }

    /**
     * Click handling for every registered view goes through one listener and is chosen by view id.
     */
    @Override
    public void onClick(View view) {
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, LoginFragment.class);
                switch (v.getId()) {
                    case R.id.forget_password:
                        startActivityForResult(new Intent(getActivity(), ForgetPasswordActivity.class), 1314);
                        break;
                    case R.id.login:
                        getLogin();
                        break;
                }
            }
        });
    }

    /**
     * Stops at the first problem found: a phone number that is not a valid mobile number, then an
     * empty password. Each gets its own toast, and nothing is sent until both pass.
     */
    private void getLogin() {
        strPhone = phone.getEditableText().toString().trim();
        strPassword = password.getEditableText().toString().trim();
        if (!Utils.isMobile(strPhone)) {
            Toast.makeText(getActivity(),  getString(R.string.phone_error), Toast.LENGTH_SHORT).show();
            return;
        }

        if (strPassword.isEmpty()) {
            Toast.makeText(getActivity(),  getString(R.string.password_error), Toast.LENGTH_SHORT).show();
            return;
        }
        Utils.hideSoftKeyboard(getActivity());
        ((BaseCompatActivity) getActivity()).showLoading(getActivity(), R.string.logining);
        MeBiz.getInstance().obtainLogin(getActivity(), strPhone, strPassword, new OnHttpRequestListener<String>() {

            @Override
            public void onResult(int resultCode, String message, String result) {
                ((BaseCompatActivity) getActivity()).dismissLoading();
                // 0 means the login worked. The server message is shown in both branches, but only
                // success notifies MeFragment and leaves the screen.
                if (resultCode == 0) {
                    ToastUtils.showToast(getActivity(), message);
                    Message msg1 = new Message();
                    msg1.what = ConstData.UPUSERINFOR;
                    if (MeFragment.mhandle != null) {
                        MeFragment.mhandle.sendMessage(msg1);
                    }
                    getActivity().onBackPressed();
                } else {
                    ToastUtils.showToast(getActivity(), message);
                }

            }
        });

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK answer from ForgetPasswordActivity (request 1314) closes the host;
        // other answers leave the form in place.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1314:
                getActivity().onBackPressed();
                break;
        }
    }

}
