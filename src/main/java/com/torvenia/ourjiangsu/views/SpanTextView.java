/*
 * Builds one spannable string from a list of models. Each model's content is appended in order,
 * and each ClickSpanModel gets a ClickableSpan over exactly its own characters that calls back
 * with the model's list index. Other models are appended with no span. The link movement method
 * set afterwards is what turns taps into span clicks.
 */
package com.torvenia.ourjiangsu.views;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import com.torvenia.ourjiangsu.R;

import java.util.List;

/**
 * TextView made of a list of pieces shown one after another: plain text pieces and clickable
 * ones. A tap on a clickable piece reports that piece's index in the list.
 */
public class SpanTextView extends AppCompatTextView {

    public SpanTextView(Context context) {
        super(context);
    }

    public SpanTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setText(List<BaseSpanModel> models, final SpanClickListener listener) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (int i = 0; i < models.size(); i++) {
            BaseSpanModel model = models.get(i);
            // The start offset is taken before appending; e.g. models "Hi " then "Tom" give the
            // click span range 3..6, and the listener gets index 1.
            int start = builder.length();
            builder.append(model.getContent());
            if (model instanceof ClickSpanModel) {
                // Copied to a final local because the anonymous span must capture a fixed value,
                // not the changing loop counter.
                final int position = i;
                builder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // With a null listener the text is still styled and tappable but does
                        // nothing.
                        if (listener != null) {
                            listener.OnClickListener(position);
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // Read on every redraw, so flipping the shared grey switch changes link
                        // colour on the next draw without rebuilding the text.
                        ds.setColor(ColorFilterImageView.isFilter ? getResources().getColor(R.color.black)
                                : getResources().getColor(R.color.theme_color));
                        ds.setUnderlineText(false);
                    }
                }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // Without this movement method the ClickableSpans are drawn but never receive taps.
        setMovementMethod(LinkMovementMethod.getInstance());
        // Zero is a fully transparent colour, so no highlight shows behind a tapped piece.
        setHighlightColor(0);
        setText(builder);
    }

    public interface SpanClickListener {
        void OnClickListener(int position);
    }

    public static class BaseSpanModel {
        private String content;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }

    public static class TextSpanModel extends BaseSpanModel {
    }

    public static class ClickSpanModel extends BaseSpanModel {
    }
}
