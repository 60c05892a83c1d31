package com.android.devlib.util;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;
import android.widget.EditText;

// 倒计时
public class CountDownTimerUtils extends CountDownTimer {
    private Button mTextView;
    private EditText phone;

    /**
     * @param phone             The phone number input, checked when the countdown finishes
     * @param textView          The button showing the countdown
     * @param millisInFuture    The number of millis in the future from the call to start() until the countdown is done and onFinish() is called.
     * @param countDownInterval The interval along the way to receive onTick(long) callbacks.
     */
    public CountDownTimerUtils(EditText phone, Button textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        mTextView = textView;
        this.phone = phone;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Disabled on every tick so the button cannot be pressed while the countdown runs.
        mTextView.setEnabled(false);
        // Integer division truncates, so 59999 ms left shows as 59 and the last tick can show 0.
        mTextView.setText(millisUntilFinished / 1000 + "秒后重试");
        // The span covers the whole label just set, so all of the countdown text is drawn white.
        SpannableString spannableString = new SpannableString(mTextView.getText().toString());
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.WHITE);
        spannableString.setSpan(colorSpan, 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mTextView.setText(spannableString);
    }

    @Override
    public void onFinish() {
        mTextView.setText("重新获取");
        // The button is re-enabled only if the trimmed phone field passes Utils.isMobile;
        // otherwise it stays disabled with grey text.
        if (Utils.isMobile(phone.getText().toString().trim())) {
            mTextView.setEnabled(true);
            mTextView.setTextColor(Color.parseColor("#168466"));
        } else {
            mTextView.setEnabled(false);
            mTextView.setTextColor(Color.parseColor("#dBd8d8"));
        }
    }
}
