/*
 * Displays a single description string, set from the public desc field when the view is created
 * and through refresh afterwards.
 */
package com.torvenia.ourjiangsu.activity.localmatrix;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.devlib.base.BaseFragment;
import com.torvenia.ourjiangsu.R;

/**
 * description: 描述信息界面
 */
public class LocalDescFragment extends BaseFragment {

    private TextView desc_tv;
    public String desc;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View descview = inflater.inflate(R.layout.localmatrix_desc_layout, container, false);
        desc_tv = getView(descview, R.id.desc_tv);
        desc_tv.setText(desc);
        return descview;
    }

    /**
     * Stores the new text and writes it to desc_tv, which is only assigned in onCreateView.
     */
    public void refresh(String des) {
        desc = des;
        desc_tv.setText(desc);
    }


}
