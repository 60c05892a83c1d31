/*
 * Shows a titled column whose articles appear as a grid of image tiles, each opening its article
 * on tap. GridHolder binds a ColumnListBean: it sets the title, builds a fresh MyAdapter over the
 * bean's newList on every bind and installs an item-click listener that looks the tapped item up
 * in that same list. MyAdapter inflates or reuses a child view per item, sizes its image from the
 * screen width and shows a play icon for ArticleType 2 entries. getTextViewLength is a static
 * helper returning how wide a string is drawn in a given TextView.
 */
package com.torvenia.ourjiangsu.adapter.holder;

import android.content.Context;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.devlib.base.MyBaseAdapter;
import com.android.devlib.model.BaseBean;
import com.android.devlib.util.Utils;
import com.android.devlib.view.MyGridView;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.application.MyApplication;
import com.torvenia.ourjiangsu.base.BaseViewHolder;
import com.torvenia.ourjiangsu.model.ColumnListBean;
import com.torvenia.ourjiangsu.model.NewsListBean;
import com.torvenia.ourjiangsu.util.BannerRedirectUtils;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

public class GridHolder extends BaseViewHolder {
	TextView tv_title;
	MyGridView gridview;

	public GridHolder(Context context, View view) {
		super(context, view);
		this.tv_title = (TextView) getView(view, R.id.tv_title);
		this.gridview = (MyGridView) getView(view, R.id.gridview);

		// The grid width is the screen width less 30dp of margin; it is set once at construction
		// because it does not depend on the data.
		ViewGroup.LayoutParams params = gridview.getLayoutParams();
		params.width = MyApplication.width - Utils.dip2px(context, 30.0f);
		gridview.setLayoutParams(params);
	}

	@Override
	public void refreshUi(int position, BaseBean data) {

		final ColumnListBean columnListBean = (ColumnListBean) data;
		this.tv_title.setText(columnListBean.NodeName);

		// A new adapter is created on each bind and holds a reference to the bean's list rather
		// than a copy, so the grid and the click handler below read the same items.
		MyAdapter adapter = new MyAdapter(context);
		adapter.newList = columnListBean.newList;
		gridview.setAdapter(adapter);

		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					CrashTrail.getInstance().onItemClickEnter(view, position, GridHolder.class);
					// position matches the index in newList because the adapter shows that list in
					// order, with no header or filtering.
					BannerRedirectUtils.recirect(GridHolder.this.context, columnListBean.newList.get(position));
				}
			});
	}

	class MyAdapter extends MyBaseAdapter{

		public ArrayList<NewsListBean> newList;

		public MyAdapter(Context context) {
			super(context);
		}

		@Override
		public int getCount() {
			// A null list yields an empty grid instead of an exception.
			if (newList == null){
				return 0;
			}
			return newList.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// getView runs only for positions below getCount(), so the list is non-null here.
			final NewsListBean dataBean = newList.get(position);

			Holder holder;
			// Child views are reused; a new view is inflated, and its subviews cached in a Holder
			// stored as the tag, only when there is nothing to recycle.
			if (convertView == null){
				holder = new Holder();
				convertView = inflater.inflate(R.layout.item_homepage_gridview_childitem, null);

				holder.iv_left = getView(convertView, R.id.iv_left);
				holder.iv_play = getView(convertView, R.id.iv_play);
				holder.newstitle_tv = getView(convertView, R.id.newstitle_tv);

				convertView.setTag(holder);
			}else {
				holder = (Holder) convertView.getTag();
			}

			//修改显示图片的尺寸
			int width = (MyApplication.width - Utils.dip2px(context, 40.0f)) / 2;
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.iv_left.getLayoutParams();
			params.height = width * 260 / 330;
			holder.iv_left.setLayoutParams(params);

			imageLoader.displayImage(dataBean.Photo, holder.iv_left, MyApplication.initDisplayImageDefaultOptions(context, R.mipmap.default_secondcolumn_gridview));


			// The play icon is set both ways because a recycled view may still show it from an
			// earlier item.
			if (dataBean.ArticleType == 2){
				holder.iv_play.setVisibility(View.VISIBLE);
			}else {
				holder.iv_play.setVisibility(View.GONE);
			}

			holder.newstitle_tv.setText(dataBean.Title);

			return convertView;
		}


		public class Holder{
			public RoundedImageView iv_left;
			public ImageView iv_play;
			public TextView newstitle_tv;

			public void update(){

				newstitle_tv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						try {
							// 根据中文标题的高度，设置 较小的图片的 高度
							int position = (int) newstitle_tv.getTag();
							if (position > 0 && position % 2 == 1) {
								// 通过tag，拿到图片的父控件
								View image_parent = (View) iv_left.getTag();
								int height = image_parent.getHeight();


								View right_child = gridview.getChildAt(position - 1);
								if (right_child != null) {
									int height_min = right_child.getHeight();
									if (height > height_min) {
										right_child.setLayoutParams(new AbsListView.LayoutParams(-1, height));
									} else if (height < height_min) {
										image_parent.setLayoutParams(new AbsListView.LayoutParams(-1, height_min));
									}
								}
							}
						}catch (Exception e){}

					}
				});
			}
		}

	}

	/**
	 * 计算字符串在控件中的显示宽度
	 */
	public static float getTextViewLength(Context ctx, TextView vw, String str) {
		// 设置一个控件，看控件的宽度
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		vw.measure(w, h);
		int width = vw.getMeasuredWidth();
		TextPaint paint = new TextPaint();
		paint.setTextSize(15 * ctx.getResources().getDisplayMetrics().scaledDensity);
		float textWidth = paint.measureText(str);
		// The returned width uses the view's own paint, so it depends on the text size and
		// typeface currently set on vw.
		float length = vw.getPaint().measureText(str);// 控件中字符串的宽度和
		return length;
	}
}
