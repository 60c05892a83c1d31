package com.torvenia.ourjiangsu.views;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;

/**
 * List that asks for the next page when it comes to rest on its last row (LoadingListener), until
 * loadMoreComplete(). With setActivityAdapter, image requests of the activity pause while the list
 * flings, and no page is asked for while the list adapter has no rows.
 */
public class MyRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onLoadMore();
    }

    private LoadingListener mLoadingListener;
    private boolean isLoadingData;
    private Activity activity;
    private Adapter listAdapter;

    public MyRecyclerView(Context context) {
        super(context);
    }

    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    public void setActivityAdapter(Activity activity, Adapter adapter) {
        this.activity = activity;
        this.listAdapter = adapter;
    }

    public void loadMoreComplete() {
        isLoadingData = false;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            if (state == SCROLL_STATE_SETTLING) {
                Glide.with(activity).pauseRequests();
            } else {
                Glide.with(activity).resumeRequests();
            }
        }
        if (state != SCROLL_STATE_IDLE || mLoadingListener == null || isLoadingData
                || !(getLayoutManager() instanceof LinearLayoutManager) || getAdapter() == null) {
            return;
        }
        if (listAdapter != null && listAdapter.getItemCount() == 0) {
            return;
        }
        int lastVisible = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        if (lastVisible >= getAdapter().getItemCount() - 1) {
            isLoadingData = true;
            mLoadingListener.onLoadMore();
        }
    }
}
