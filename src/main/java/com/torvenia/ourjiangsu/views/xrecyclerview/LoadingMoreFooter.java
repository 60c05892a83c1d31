package com.torvenia.ourjiangsu.views.xrecyclerview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvenia.ourjiangsu.R;

/**
 * Row at the end of an XRecyclerView: a spinner and "loading" while the next page is fetched,
 * "no more" once the list has ended, hidden otherwise. mText is the text of the footer made or
 * started loading last, and is cleared when that footer leaves its window.
 */
public class LoadingMoreFooter extends LinearLayout {
    public static final int STATE_LOADING = 0;
    public static final int STATE_COMPLETE = 1;
    public static final int STATE_NOMORE = 2;

    public static TextView mText;
    private TextView text;
    private ProgressBar progressBar;
    private int progressStyle;

    public LoadingMoreFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setLayoutParams(new android.support.v7.widget.RecyclerView.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        setPadding(0, pad, 0, pad);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        addView(progressBar);
        text = new TextView(context);
        text.setText(R.string.loading);
        text.setPadding(pad, 0, 0, 0);
        addView(text);
        mText = text;
        setVisibility(GONE);
    }

    public void setProgressStyle(int style) {
        progressStyle = style;
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mText == text) {
            mText = null;
        }
        super.onDetachedFromWindow();
    }

    public void setState(int state) {
        switch (state) {
            case STATE_LOADING:
                mText = text;
                progressBar.setVisibility(View.VISIBLE);
                text.setText(R.string.loading);
                setVisibility(VISIBLE);
                break;
            case STATE_NOMORE:
                progressBar.setVisibility(View.GONE);
                text.setText(R.string.xr_nomore);
                setVisibility(VISIBLE);
                break;
            default:
                setVisibility(GONE);
                break;
        }
    }
}
