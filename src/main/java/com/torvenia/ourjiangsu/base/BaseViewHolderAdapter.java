/*
 * Abstract RecyclerView adapter typed to BaseViewHolder that only keeps the Context; subclasses
 * must implement holder creation, binding and the item count.
 */
package com.torvenia.ourjiangsu.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public abstract class  BaseViewHolderAdapter extends RecyclerView.Adapter<BaseViewHolder> {

	public Context context;

	public BaseViewHolderAdapter(Context context) {
		this.context = context;
	}

	@Override
	public abstract BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

	@Override
	public abstract void onBindViewHolder(BaseViewHolder baseViewHolder, int position);

	@Override
	public abstract int getItemCount();

}
