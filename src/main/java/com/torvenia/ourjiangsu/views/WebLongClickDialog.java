/*
 * Shows a bottom-styled dialog of actions for an image URL: open it full screen, save it, or
 * close. On creation it passes imgUrl and handler to QrCodeUtils.getQrcode. A string that comes
 * back in a message with what 10101 goes to showQrcodeBtn, which reveals a button that opens the
 * text as a web page or shows it in a toast. Each action dismisses the dialog first.
 */
package com.torvenia.ourjiangsu.views;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.android.devlib.util.JsonUtils;
import com.android.devlib.util.ToastUtils;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.activity.comment.FullImageActivity;
import com.torvenia.ourjiangsu.activity.comment.WebContentActivity;
import com.torvenia.ourjiangsu.application.MyApplication;
import com.torvenia.ourjiangsu.util.QrCodeUtils;
import com.torvenia.ourjiangsu.util.SavePicUtils;

@Instrumented
public class WebLongClickDialog extends Dialog implements View.OnClickListener {
    private View qrcode_btn;
    private Context context;
    private String imgUrl;
    private SavePicUtils picUtils;

    public WebLongClickDialog(Context context, String imgUrl) {
        super(context, R.style.MyDialogStyleBottom);
        this.context = context;
        this.imgUrl = imgUrl;
    }

    /**
     * Sets the content width to MyApplication.width and registers this dialog as the click handler
     * for each button and the empty area before calling QrCodeUtils.getQrcode.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weblongclick_dialog_layout);
        View main_content = findViewById(R.id.main_content);
        ViewGroup.LayoutParams layoutParams = main_content.getLayoutParams();
        layoutParams.width = MyApplication.width;
        main_content.setLayoutParams(layoutParams);

        qrcode_btn = findViewById(R.id.qrcode_btn);
        findViewById(R.id.showpic_btn).setOnClickListener(this);
        findViewById(R.id.save_btn).setOnClickListener(this);
        findViewById(R.id.close_btn).setOnClickListener(this);
        findViewById(R.id.emptyview).setOnClickListener(this);
        // Until showQrcodeBtn replaces this listener, a tap on this button matches no branch in
        // onClick and does nothing.
        findViewById(R.id.qrcode_btn).setOnClickListener(this);
        QrCodeUtils.getQrcode(context, imgUrl, handler);
    }

    /**
     * Binds to the looper of the thread that creates the dialog, and handles only what 10101,
     * turning obj into a string.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 10101) {
                String value = msg.obj.toString();
                showQrcodeBtn(value);
            }
        }
    };

    public void showQrcodeBtn(final String value) {
        if (JsonUtils.checkStringIsNull(value)) {
            qrcode_btn.setVisibility(View.VISIBLE);
            qrcode_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CrashTrail.getInstance().onClickEventEnter(v, WebLongClickDialog.class);
                    WebLongClickDialog.this.dismiss();
                    if (JsonUtils.checkStringIsNull(value) && (value.startsWith("http://") || value.startsWith("https://"))) {
                        context.startActivity(new Intent(context, WebContentActivity.class).putExtra("url", value));
                    } else
                        ToastUtils.showLong(context, value, 17);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, WebLongClickDialog.class);
        int id = v.getId();
        // Tapping outside the content (emptyview) or the close button only dismisses.
        if (id == R.id.emptyview || id == R.id.close_btn) {
            WebLongClickDialog.this.dismiss();
        } else if (id == R.id.showpic_btn) {
            WebLongClickDialog.this.dismiss();
            if (JsonUtils.checkStringIsNull(imgUrl)) {
                context.startActivity(new Intent(context, FullImageActivity.class).putExtra("image", imgUrl));
            }
        } else if (id == R.id.save_btn) {
            WebLongClickDialog.this.dismiss();
            if (JsonUtils.checkStringIsNull(imgUrl)) {
                // SavePicUtils is created on the first save and reused afterwards.
                if (picUtils == null)
                    picUtils = new SavePicUtils(context);
                picUtils.downloadAndSave(context, imgUrl);
            }
        }

    }
}
