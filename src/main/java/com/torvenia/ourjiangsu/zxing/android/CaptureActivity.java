package com.torvenia.ourjiangsu.zxing.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.activity.comment.WebContentActivity;

/**
 * STAND-IN for the QR code scanner: the camera is a device this build has no access to, so the
 * "scanned" text is typed into a field and handed on as a
 * decoded code is: a web address opens in WebContentActivity, other text is shown. The text is
 * also returned as the result ("codedContent"), and the scanner closes.
 */
public class CaptureActivity extends Activity {
    public static final String DECODED_CONTENT_KEY = "codedContent";

    private EditText capture_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        capture_text = (EditText) findViewById(R.id.capture_text);
        findViewById(R.id.capture_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleDecode(capture_text.getText().toString().trim());
            }
        });
    }

    public void handleDecode(String text) {
        if (text.length() == 0) {
            return;
        }
        if (text.startsWith("http://") || text.startsWith("https://")) {
            startActivity(new Intent(this, WebContentActivity.class).putExtra("url", text));
        } else {
            Toast.makeText(this, text, Toast.LENGTH_LONG).show();
        }
        setResult(RESULT_OK, new Intent().putExtra(DECODED_CONTENT_KEY, text));
        finish();
    }
}
