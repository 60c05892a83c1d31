/*
 * Bottom-anchored dialog that lets the user pick one of four text sizes on a seek bar and previews
 * the choice in a sample text view. On creation it restores the saved step, snaps the bar to a
 * step and sizes the preview. When a user drag ends, it snaps again, saves the snapped progress
 * and calls the registered listener. Touches on the backdrop above the panel, the cancel image or
 * the empty view close it.
 */
package com.torvenia.ourjiangsu.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.devlib.util.Utils;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.torvenia.ourjiangsu.R;

public class TextSizeSetDialog extends Dialog {
    public TextSizeSetDialog(@NonNull Context context) {
        super(context, R.style.MyDialogStyleBottom);
    }

    private TextView textView;

    /**
     * Optional callback set by the caller; when it is null, size changes are saved but not
     * reported.
     */
    public OnTextSizeChangeListener onTextSizeChangeListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Window window = getWindow();
        setContentView(R.layout.textsizeset_layout);
        setCanceledOnTouchOutside(false);
        window.setGravity(Gravity.BOTTOM);  //此处可以设置dialog显示的位置
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);  //设置dialog宽度
        final View pop_layout = findViewById(R.id.pop_layout);
        pop_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, TextSizeSetDialog.class);
            }
        });
        // Consumes every touch on the root view and dismisses only when a finger lifts above the
        // panel's top edge, e.g. a release at y 120 over a panel whose top is 300.
        findViewById(R.id.mainview).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int top = pop_layout.getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < top) {
                        dismiss();
                    }
                }
                return true;
            }
        });
        // Must be assigned before the first resetProgress call, which sizes this view.
        textView = (TextView) findViewById(R.id.textView);
        findViewById(R.id.image_cancle).setOnClickListener(onClickListener);
        findViewById(R.id.emptyview).setOnClickListener(onClickListener);
        TextSeekBar seekBar = (TextSeekBar) findViewById(R.id.textsize_seekbar);
        // When the filter flag is set, a grey thumb replaces the default one.
        if (ColorFilterImageView.isFilter) {
            seekBar.setThumb(getContext().getResources().getDrawable(R.mipmap.btn_font_grey));
        }
        // Defaults to 33, the 16sp step, when nothing has been saved.
        int progress = Utils.obtainIntData(getContext(), "textprogress", 33);
        resetProgress(seekBar, progress);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {


            // Last value reported by the bar; snapping waits until the drag ends.
            int progress;
            boolean fromUser;

            @Override
            public void onProgressChanged(SeekBar seekBar, int newProgress, boolean fromUser) {

                this.progress = newProgress;
                this.fromUser = fromUser;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {


            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only user drags are saved, and the snapped value is stored rather than the raw
                // one, so a release at 40 stores 33.
                if (fromUser) {
                    resetProgress(seekBar, progress);
                    Utils.saveIntData(getContext(), "textprogress", seekBar.getProgress());
                    if (onTextSizeChangeListener != null) {
                        onTextSizeChangeListener.onTextSizeChange();
                    }
                }
            }
        });
    }

    // Snaps the bar to one of four steps and applies the matching text size.
    private void resetProgress(SeekBar seekBar, int progress) {
        // Thresholds sit roughly halfway between the steps 0, 33, 66 and 100, so 15 snaps to 0 and
        // 50 snaps to 66.
        if (progress < 16) {
            seekBar.setProgress(0);
            Utils.setTextSizeSP(textView, 14.0f);
        } else if (progress >= 16 && progress < 50) {
            seekBar.setProgress(33);
            Utils.setTextSizeSP(textView, 16.0f);
        } else if (progress >= 50 && progress < 84) {
            seekBar.setProgress(66);
            Utils.setTextSizeSP(textView, 18.0f);
        } else {
            seekBar.setProgress(100);
            Utils.setTextSizeSP(textView, 20.0f);
        }
    }

    /**
     * Shared by the cancel image and the empty view: it records the click, then closes the dialog.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CrashTrail.getInstance().onClickEventEnter(v, TextSizeSetDialog.class);
            dismiss();
        }
    };

    public interface OnTextSizeChangeListener {
        void onTextSizeChange();
    }
}
