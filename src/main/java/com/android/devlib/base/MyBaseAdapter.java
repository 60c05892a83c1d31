/*
 * Base for list adapters that sets up its collaborators once in the constructor and gives fixed
 * answers for item lookups, so a subclass supplies only its rows; the generic getView helper saves
 * a cast when finding a row's child.
 */
package com.android.devlib.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import com.android.devlib.application.BaseApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * List adapter base: holds the context, an inflater and the shared image loader with its options.
 * Subclasses give getCount and getView.
 */
public abstract class MyBaseAdapter extends BaseAdapter {
    protected Context context;
    protected LayoutInflater inflater;
    protected ImageLoader imageLoader;
    protected DisplayImageOptions options;

    public MyBaseAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.imageLoader = ImageLoader.getInstance();
        this.options = BaseApplication.initDisplayImageOptions(context);
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Ids follow the row position, so they shift when rows are inserted or removed.
        return position;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(View parent, int id) {
        // The cast is unchecked; a wrong T fails with ClassCastException at the caller's
        // assignment, not here.
        return (T) parent.findViewById(id);
    }
}
