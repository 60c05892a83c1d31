/*
 * Runs a drag in three steps: a long press on an eligible cell snapshots it into a bitmap, hides
 * the real cell through the adapter and records its position; moves over another cell ask the
 * adapter to reorder and follow the item to its new position; lifting either hands the item to the
 * other grid or just ends the drag. The snapshot is drawn above the children at the finger, offset
 * by where the cell was grabbed. mDownX and mDownY are shared by touch dispatch, drag start and
 * drawing.
 */
package com.torvenia.ourjiangsu.views.draggrid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * Grid of channels whose cells can be dragged while edit_flag is on: a long press lifts a cell,
 * moving over another cell reorders the adapter, and letting go over the other grid
 * (setOtherGrdiView) moves the channel there. With isFirstAble false the first cell stays put.
 * The adapter must be a DragGridBaseAdapter. The grid is as tall as all its rows, to sit in a
 * scrolling page.
 */
public class DragSortGridView extends GridView {
    /**
     * When false, position 0 can neither be lifted nor become a reorder target.
     */
    public boolean isFirstAble = true;
    /**
     * While off, startDrag refuses and the long press is left unconsumed.
     */
    public boolean edit_flag = false;

    private DragSortGridView otherGridView;
    /**
     * INVALID_POSITION means no drag is under way; onTouchEvent then behaves like a plain
     * GridView.
     */
    private int mDragPosition = AdapterView.INVALID_POSITION;
    private Bitmap mDragBitmap;
    /**
     * The offsets are the finger's distance from the grabbed cell's top-left, so the snapshot does
     * not jump under the finger.
     */
    private int mDownX, mDownY, mOffsetX, mOffsetY;

    public DragSortGridView(Context context) {
        super(context);
        init();
    }

    public DragSortGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DragSortGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return startDrag(view, position);
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a huge height lets GridView measure every row and report its full height;
        // shifting by two keeps the value within the size bits a MeasureSpec can hold.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    public void setOtherGrdiView(DragSortGridView other) {
        otherGridView = other;
    }

    private DragGridBaseAdapter dragAdapter() {
        return (DragGridBaseAdapter) getAdapter();
    }

    private boolean startDrag(View view, int position) {
        // Returning false leaves the long press unconsumed.
        if (!edit_flag || (!isFirstAble && position == 0) || !(getAdapter() instanceof DragGridBaseAdapter)) {
            return false;
        }
        view.setDrawingCacheEnabled(true);
        // Copied because the cache is released when caching is turned off on the next line.
        mDragBitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        // Uses the down position saved in dispatchTouchEvent, since the long-press callback
        // carries no coordinates.
        mOffsetX = mDownX - view.getLeft();
        mOffsetY = mDownY - view.getTop();
        mDragPosition = position;
        // The real cell is hidden, so only the floating snapshot shows the item.
        dragAdapter().setHideItem(position);
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = (int) ev.getX();
            mDownY = (int) ev.getY();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mDragPosition == AdapterView.INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                mDownX = (int) ev.getX();
                mDownY = (int) ev.getY();
                int target = pointToPosition(mDownX, mDownY);
                // Moving onto a gap, the same cell or a locked first cell leaves the order as it
                // is.
                if (target != AdapterView.INVALID_POSITION && target != mDragPosition && (isFirstAble || target != 0)) {
                    dragAdapter().reorderItems(mDragPosition, target);
                    // The item now lives at target, so later moves reorder from there; e.g.
                    // dragging from 2 over 5 reorders 2 to 5, then hides cell 5.
                    mDragPosition = target;
                    dragAdapter().setHideItem(target);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                drop(ev);
                break;
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                break;
        }
        // Consumes every event of the drag so the grid does not scroll or click meanwhile.
        return true;
    }

    /**
     * A drop over the other grid adds the channel there (at the cell under the finger, or at the
     * end) and removes it here.
     */
    private void drop(MotionEvent ev) {
        if (otherGridView != null && otherGridView.getAdapter() instanceof DragGridBaseAdapter) {
            int[] mine = new int[2];
            int[] other = new int[2];
            getLocationOnScreen(mine);
            otherGridView.getLocationOnScreen(other);
            // Converts the finger into the other grid's coordinates by the difference of screen
            // positions; e.g. finger y 300, this grid at screen y 100 and the other at 350 gives y
            // = 50 there.
            int x = (int) ev.getX() + mine[0] - other[0];
            int y = (int) ev.getY() + mine[1] - other[1];
            // Only a drop inside the other grid's bounds moves the item; anywhere else the drag
            // just ends.
            if (x >= 0 && y >= 0 && x < otherGridView.getWidth() && y < otherGridView.getHeight()) {
                DragGridBaseAdapter otherAdapter = (DragGridBaseAdapter) otherGridView.getAdapter();
                // May be INVALID_POSITION when the drop lands off any cell; both adapters receive
                // it as given.
                int dropPosition = otherGridView.pointToPosition(x, y);
                int position = mDragPosition;
                // The position is saved first because endDrag resets mDragPosition.
                endDrag();
                otherAdapter.crossAddItem(otherAdapter, position, dropPosition);
                dragAdapter().crossRemoveItem(dragAdapter(), position, dropPosition);
                return;
            }
        }
        endDrag();
    }

    private void endDrag() {
        mDragPosition = AdapterView.INVALID_POSITION;
        mDragBitmap = null;
        // Clears the hidden position so the adapter stops hiding a cell.
        dragAdapter().setHideItem(-1);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mDragBitmap != null) {
            // Drawn after the children so the snapshot floats above them, its top-left kept at the
            // grab offset from the finger.
            canvas.drawBitmap(mDragBitmap, mDownX - mOffsetX, mDownY - mOffsetY, null);
        }
    }
}
