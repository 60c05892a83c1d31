/*
 * RecyclerView whose adapter is wrapped so that position 0 is a refresh header, followed by any
 * added header views, the caller's rows and, when load-more is on, a footer. onTouchEvent feeds
 * vertical drags at the top to RefreshHeader. The header grows, changes state once past its full
 * height, and on release either springs back or stays open while the listener refreshes.
 * onScrollStateChanged starts load-more when scrolling stops on the last position. A data observer
 * on the caller's adapter forwards its change notices to the wrapper, with positions shifted by
 * offset().
 */
package com.torvenia.ourjiangsu.views.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvenia.ourjiangsu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView with pull-to-refresh and load-more. Pulling down from the top past the header's
 * height and letting go calls LoadingListener.onRefresh until refreshComplete(); coming to rest on
 * the last row calls onLoadMore until loadMoreComplete(). Header views added with addHeaderView
 * sit above the adapter's rows.
 */
public class XRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Fixed view types for the wrapper's own rows. Added headers use HEADER_INIT_INDEX upward, so
     * the caller's adapter must avoid these values.
     */
    private static final int TYPE_REFRESH_HEADER = 10000;
    private static final int TYPE_FOOTER = 10001;
    private static final int HEADER_INIT_INDEX = 10002;
    /**
     * Finger movement is divided by this, so a 300 px drag grows the header by 100 px.
     */
    private static final float DRAG_RATE = 3;

    private final List<View> mHeaderViews = new ArrayList<>();
    private RefreshHeader mRefreshHeader;
    private LoadingMoreFooter mFootView;
    private WrapAdapter mWrapAdapter;
    private LoadingListener mLoadingListener;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    /**
     * While true, a second load-more and a pull on the header are both blocked; loadMoreComplete
     * clears it.
     */
    private boolean isLoadingData;
    private int mRefreshProgressStyle;
    /**
     * -1 means no drag is being tracked. It is reset when the finger goes up or the gesture is
     * cancelled.
     */
    private float mLastY = -1;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mRefreshHeader = new RefreshHeader(context);
        mFootView = new LoadingMoreFooter(context);
    }

    public void addHeaderView(View view) {
        mHeaderViews.add(view);
        if (mWrapAdapter != null) {
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    public void removeFootView() {
        setLoadingMoreEnabled(false);
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    /**
     * Turning load-more off hides the footer. Notifying the wrapper adds or drops the footer row
     * that getItemCount counts.
     */
    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        if (!enabled) {
            mFootView.setState(LoadingMoreFooter.STATE_COMPLETE);
        }
        if (mWrapAdapter != null) {
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    public void setRefreshProgressStyle(int style) {
        mRefreshProgressStyle = style;
    }

    public void setLaodingMoreProgressStyle(int style) {
        mFootView.setProgressStyle(style);
    }

    public void setArrowImageView(int resId) {
        mRefreshHeader.arrow.setImageResource(resId);
    }

    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    /**
     * Collapses the header and returns it to the pull state, so the next pull can arm a refresh
     * again.
     */
    public void refreshComplete() {
        mRefreshHeader.refreshComplete();
    }

    /**
     * Lets load-more fire again the next time scrolling stops at the end.
     */
    public void loadMoreComplete() {
        isLoadingData = false;
        mFootView.setState(LoadingMoreFooter.STATE_COMPLETE);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The observer moves from the old caller adapter to the new one, so only the current
        // adapter's changes are forwarded.
        if (mWrapAdapter != null) {
            mWrapAdapter.adapter.unregisterAdapterDataObserver(mDataObserver);
        }
        mWrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(mWrapAdapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mDataObserver);
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Load-more needs all of these: scrolling has settled, a listener is set, nothing is
        // loading, load-more is enabled and no refresh is running.
        if (state != SCROLL_STATE_IDLE || mLoadingListener == null || isLoadingData || !loadingMoreEnabled
                || mRefreshHeader.state == RefreshHeader.STATE_REFRESHING) {
            return;
        }
        LayoutManager layoutManager = getLayoutManager();
        int lastVisible;
        if (layoutManager instanceof LinearLayoutManager) {
            lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // Staggered grids report one last position per span, and the largest of them is used.
            int[] into = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            lastVisible = into[0];
            for (int value : into) {
                lastVisible = Math.max(lastVisible, value);
            }
        } else {
            return;
        }
        // lastVisible is a wrapper position. Example: refresh header + 10 rows + footer = 12
        // items, so this fires when position 11 is visible and fewer than 12 children are laid
        // out. A list that fits on one screen never triggers it.
        if (layoutManager.getChildCount() > 0 && lastVisible >= layoutManager.getItemCount() - 1
                && layoutManager.getItemCount() > layoutManager.getChildCount()) {
            isLoadingData = true;
            mFootView.setState(LoadingMoreFooter.STATE_LOADING);
            mLoadingListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The first event may be a move with no down before it, so the tracker is seeded here.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                if (isOnTop() && pullRefreshEnabled && !isLoadingData) {
                    mRefreshHeader.onMove(deltaY / DRAG_RATE);
                    // While the header is open and not yet refreshing, this returns without
                    // calling super, so the list does not scroll as the header grows.
                    if (mRefreshHeader.getVisibleHeight() > 0 && mRefreshHeader.state < RefreshHeader.STATE_REFRESHING) {
                        return false;
                    }
                }
                break;
            default:
                // Up, cancel and every other action end the drag. releaseAction runs only when the
                // header is attached and pull is enabled. It returns true only on the release that
                // starts a refresh, so onRefresh fires once per pull.
                mLastY = -1;
                if (isOnTop() && pullRefreshEnabled && mRefreshHeader.releaseAction() && mLoadingListener != null) {
                    mLoadingListener.onRefresh();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * The refresh header has a parent only while its position 0 row is attached to the list, which
     * serves as the test for being at the top.
     */
    private boolean isOnTop() {
        return mRefreshHeader.getParent() != null;
    }

    private final AdapterDataObserver mDataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            if (mWrapAdapter != null) {
                mWrapAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            // Caller positions are shifted by offset() to match wrapper positions. Example: with
            // one added header, an insert at caller position 0 is reported at wrapper position 2.
            mWrapAdapter.notifyItemRangeInserted(positionStart + mWrapAdapter.offset(), itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            mWrapAdapter.notifyItemRangeChanged(positionStart + mWrapAdapter.offset(), itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            mWrapAdapter.notifyItemRangeRemoved(positionStart + mWrapAdapter.offset(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            // Moved positions are shifted by offset() the same way.
            mWrapAdapter.notifyItemMoved(fromPosition + mWrapAdapter.offset(), toPosition + mWrapAdapter.offset());
        }
    };

    /**
     * Refresh header row at position 0, zero high until pulled.
     */
    static class RefreshHeader extends LinearLayout {
        /**
         * States run from NORMAL to RELEASE_TO_REFRESH while dragging, to REFRESHING after a
         * release past full height, then to DONE and back to NORMAL in refreshComplete. The code
         * compares them with < and <=, so their order matters.
         */
        static final int STATE_NORMAL = 0;
        static final int STATE_RELEASE_TO_REFRESH = 1;
        static final int STATE_REFRESHING = 2;
        static final int STATE_DONE = 3;

        final ImageView arrow;
        final TextView status;
        /**
         * Full header height of 60 dp. Pulling beyond it arms a refresh, and the header is held
         * open at this height while refreshing.
         */
        final int mMeasuredHeight;
        int state = STATE_NORMAL;

        RefreshHeader(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER);
            // Example: at density 2.0 this is 120 px.
            mMeasuredHeight = (int) (60 * getResources().getDisplayMetrics().density);
            arrow = new ImageView(context);
            addView(arrow);
            status = new TextView(context);
            status.setText(R.string.xr_pull);
            addView(status);
            // The row starts zero high, so it is invisible. Its layout params height serves as the
            // visible height.
            setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        }

        int getVisibleHeight() {
            return getLayoutParams().height;
        }

        void setVisibleHeight(int height) {
            ViewGroup.LayoutParams lp = getLayoutParams();
            // Height never goes below 0, so pushing up collapses the header and stops there.
            lp.height = Math.max(0, height);
            setLayoutParams(lp);
        }

        void setState(int newState) {
            state = newState;
            switch (newState) {
                case STATE_RELEASE_TO_REFRESH:
                    status.setText(R.string.xr_release);
                    break;
                case STATE_REFRESHING:
                    status.setText(R.string.loading);
                    break;
                default:
                    status.setText(R.string.xr_pull);
                    break;
            }
        }

        void onMove(float delta) {
            // The header grows only when it is already open or is pulled downward. An upward drag
            // on a closed header changes nothing, and the touch is left to the list.
            if (getVisibleHeight() > 0 || delta > 0) {
                // The cast truncates. Example: a 2 px move gives 2 / DRAG_RATE, about 0.67, which
                // adds 0 px.
                setVisibleHeight((int) delta + getVisibleHeight());
                // During a refresh the label stays as it is. Otherwise, crossing mMeasuredHeight
                // switches between the pull text and the release text.
                if (state <= STATE_RELEASE_TO_REFRESH) {
                    setState(getVisibleHeight() > mMeasuredHeight ? STATE_RELEASE_TO_REFRESH : STATE_NORMAL);
                }
            }
        }

        boolean releaseAction() {
            boolean refreshing = false;
            // A refresh starts only if the header was pulled past full height and is not already
            // refreshing. The header then snaps to full height while refreshing, and to 0
            // otherwise.
            if (getVisibleHeight() > mMeasuredHeight && state < STATE_REFRESHING) {
                setState(STATE_REFRESHING);
                refreshing = true;
            }
            setVisibleHeight(state == STATE_REFRESHING ? mMeasuredHeight : 0);
            return refreshing;
        }

        void refreshComplete() {
            // It ends in NORMAL so that the next pull can arm a refresh again.
            setState(STATE_DONE);
            setVisibleHeight(0);
            setState(STATE_NORMAL);
        }
    }

    /**
     * Maps wrapper positions as follows: 0 is the refresh header, 1 to mHeaderViews.size() are the
     * added headers, then come the caller's rows, then the footer when load-more is enabled.
     */
    private class WrapAdapter extends Adapter<ViewHolder> {
        private final Adapter adapter;

        WrapAdapter(Adapter adapter) {
            this.adapter = adapter;
        }

        /**
         * Count of rows before the caller's first row: the refresh header plus the added headers.
         */
        int offset() {
            return 1 + mHeaderViews.size();
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            LayoutManager manager = recyclerView.getLayoutManager();
            if (manager instanceof GridLayoutManager) {
                final GridLayoutManager gridManager = (GridLayoutManager) manager;
                gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // Every row that is not a caller row (refresh header, added headers,
                        // footer) spans the whole grid row.
                        return isAdapterRow(position) ? 1 : gridManager.getSpanCount();
                    }
                });
            }
        }

        private boolean isAdapterRow(int position) {
            return position >= offset() && position < offset() + adapter.getItemCount();
        }

        @Override
        public int getItemCount() {
            // Example: 2 added headers, 10 rows and load-more on give 3 + 10 + 1 = 14.
            return offset() + adapter.getItemCount() + (loadingMoreEnabled ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_REFRESH_HEADER;
            }
            if (position < offset()) {
                // The first added header, at position 1, gets HEADER_INIT_INDEX, and the next one
                // gets HEADER_INIT_INDEX + 1.
                return HEADER_INIT_INDEX + position - 1;
            }
            int adjPosition = position - offset();
            if (adjPosition < adapter.getItemCount()) {
                return adapter.getItemViewType(adjPosition);
            }
            // Past the caller's rows, only the footer remains.
            return TYPE_FOOTER;
        }

        @Override
        public long getItemId(int position) {
            int adjPosition = position - offset();
            if (adjPosition >= 0 && adjPosition < adapter.getItemCount()) {
                return adapter.getItemId(adjPosition);
            }
            // Wrapper rows report -1, the same value as RecyclerView.NO_ID.
            return -1;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            if (viewType == TYPE_REFRESH_HEADER) {
                view = mRefreshHeader;
            } else if (viewType == TYPE_FOOTER) {
                view = mFootView;
            } else if (viewType >= HEADER_INIT_INDEX && viewType < HEADER_INIT_INDEX + mHeaderViews.size()) {
                view = mHeaderViews.get(viewType - HEADER_INIT_INDEX);
            } else {
                return adapter.onCreateViewHolder(parent, viewType);
            }
            // Wrapper views are single instances, so a view still held by an earlier parent is
            // detached before a new holder takes it.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            return new ViewHolder(view) {
            };
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Header and footer rows have fixed content and are not bound.
            if (isAdapterRow(position)) {
                adapter.onBindViewHolder(holder, position - offset());
            }
        }
    }
}
