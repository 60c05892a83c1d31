/*
 * Abstract RecyclerView holder that, on construction, looks up optional swipe-delete, content and
 * checkbox views by id, and prepares an inflater and the shared ImageLoader with plain and rounded
 * display options from BaseApplication. Subclasses bind data in refreshUi and can use getView and
 * startActivity through the stored context.
 */
package com.torvenia.ourjiangsu.base;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.devlib.application.BaseApplication;
import com.android.devlib.model.BaseBean;
import com.torvenia.ourjiangsu.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

	protected LayoutInflater inflater;

	public ImageLoader imageLoader = ImageLoader.getInstance();
	public DisplayImageOptions options;
	public DisplayImageOptions roundedOptions;

	/**
	 * Hides the inherited itemView field; both refer to the same view passed to the constructor.
	 */
	public View itemView;
	public TextView delete;
	public LinearLayout content;
	public CheckBox checkBox;

	protected Context context;

	public BaseViewHolder(Context context, View view) {
		super(view);
		itemView = view;
		this.context = context;

		// findViewById returns null when the item layout lacks one of these ids, so subclasses
		// must null-check delete, content and checkBox.
		delete = (TextView) view.findViewById(R.id.delete);
		content = (LinearLayout) view.findViewById(R.id.content);
		checkBox = (CheckBox) view.findViewById(R.id.checkbox);

		inflater = LayoutInflater.from(context);
		options = BaseApplication.initDisplayImageOptions(context);
		roundedOptions = BaseApplication.initDisplayImageRoundedOptions(context);
	}

	/**
	 * The return type is inferred from the assignment target; a view of another type fails with
	 * ClassCastException at that assignment.
	 */
	protected <T extends View> T getView(View convertView, int id) {
		return convertView.findViewById(id);
	}

	/**
	 * Starts through the holder's context; a non-Activity context requires FLAG_ACTIVITY_NEW_TASK
	 * on the intent.
	 */
	public void startActivity(Intent intent) {
		context.startActivity(intent);
	}

	/**
	 * Receives the item's adapter position and its data bean, and should update this holder's
	 * views from them.
	 */
	public abstract void refreshUi(int position, BaseBean object);
}
