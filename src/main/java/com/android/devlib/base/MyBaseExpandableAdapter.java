package com.android.devlib.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.BaseExpandableListAdapter;

import com.android.devlib.application.BaseApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Expandable list adapter base: holds the context and the shared image loader with its options,
 * and finds a row's child views once, keeping them in the row's tag.
 */
public abstract class MyBaseExpandableAdapter extends BaseExpandableListAdapter {
    protected Context context;
    protected ImageLoader imageLoader;
    protected DisplayImageOptions options;

    public MyBaseExpandableAdapter(Context context) {
        this.context = context;
        this.imageLoader = ImageLoader.getInstance();
        this.options = BaseApplication.initDisplayImageOptions(context);
    }

    /** The child view id of row, looked up on the first call and then taken from the row's holder. */
    @SuppressWarnings("unchecked")
    public <T extends View> T getViewFromHolder(View row, int id) {
        SparseArray<View> holder = (SparseArray<View>) row.getTag();
        if (holder == null) {
            holder = new SparseArray<>();
            row.setTag(holder);
        }
        View child = holder.get(id);
        if (child == null) {
            child = row.findViewById(id);
            holder.put(id, child);
        }
        return (T) child;
    }
}
