/*
 * Contract that a drag-enabled grid's adapter implements, so items can be hidden, removed,
 * reordered or moved between two adapters by position.
 */
package com.torvenia.ourjiangsu.views.draggrid;

public interface DragGridBaseAdapter {
    void setHideItem(int hidePosition);

    void removeItem(int mDragPositon);
	
	void crossAddItem(DragGridBaseAdapter adapter, int position, int dropPosition);

	void crossRemoveItem(DragGridBaseAdapter adapter, int mDragPositon, int hidePosition);

	void reorderItems(int originalPosition, int currentPosition);
}
