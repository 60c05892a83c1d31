/*
 * Shows a swipeable full-screen gallery of image URLs passed in through the Intent, opening at a
 * chosen page. initData inflates one page view per URL up front and hands them to the pager
 * adapter. When the pager instantiates a page, URLs containing ".gif" go to Glide for animation,
 * and all others are loaded through ImageLoader's disk cache into a SubsamplingScaleImageView. The
 * counter text follows the pager's selection, and the download button saves the URL at the current
 * pager index.
 */
package com.torvenia.ourjiangsu.activity.live;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.devlib.application.BaseApplication;
import com.android.devlib.listener.ImageLoadingListenerAdapter;
import com.android.devlib.util.JsonUtils;
import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.activity.live.adapter.MyBaseViewPagerAdapter;
import com.torvenia.ourjiangsu.base.BaseCompatActivity;
import com.torvenia.ourjiangsu.util.RecyclingImageView;
import com.torvenia.ourjiangsu.util.SavePicUtils;
import com.torvenia.ourjiangsu.views.subscaleview.ImageSource;
import com.torvenia.ourjiangsu.views.subscaleview.SubsamplingScaleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Instrumented
public class FullImagesActivity extends BaseCompatActivity {

	/**
	 * Intent extra key for a Serializable ArrayList<String> of URLs; a non-ArrayList value fails
	 * the cast in initData.
	 */
	public static final String IMAGES_SOURCE = "images";

	public static final String SELECT_INDEX = "select_index";

	private ViewPager viewpager;

	private TextView pagenum_textview;

	/**
	 * URLs in page order: index i is pager page i, which onClick and the adapter rely on. Stays
	 * null when the extra is missing.
	 */
	private ArrayList<String> images;

	private TextView download_tv;


	private SavePicUtils picUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActivityInfo.startTraceActivity(getClass().getName());
		// Set before super.onCreate so the flag is already in place while the base class creates
		// the activity.
		isImageTranslucentTheme = true;
		super.onCreate(savedInstanceState);
		ActivityInfo.endTraceActivity(this.getClass().getName());
	}

	@Override
	protected void initViews() {
		viewpager = getView(R.id.viewpager);
		pagenum_textview = getView(R.id.pagenum_textview);
		download_tv = getView(R.id.download_tv);
	}

	@Override
	protected void initListener() {
		download_tv.setOnClickListener(this);
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				CrashTrail.getInstance().onPageSelectedEnter(position, FullImagesActivity.class);
				if (images != null && !isFinishing()) {
					// Positions are zero-based, so position 2 of 5 images shows "3/5"; skipped
					// while the activity is finishing.
					pagenum_textview.setText((position + 1) + "/" + images.size());
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		Serializable serializable = intent.getSerializableExtra(IMAGES_SOURCE);
		int select_index = getIntent().getIntExtra(SELECT_INDEX, 0);
		if (serializable != null) {
			images = (ArrayList<String>) serializable;

		}
		// With a null or empty list no adapter is set, so the pager stays blank and the counter
		// and download button keep their layout defaults.
		if (images != null && !images.isEmpty()) {
			download_tv.setVisibility(View.VISIBLE);
			pagenum_textview.setText("1/" + images.size());
			LayoutInflater inflater = LayoutInflater.from(this);
			int size = images.size();
			List<View> list = new ArrayList<View>();
			for (int i = 0; i < size; i++) {
				// Inflated without a parent; the adapter attaches each view when its page is
				// instantiated.
				View view = inflater.inflate(R.layout.fullimages_item, null);
				list.add(view);
			}
			viewpager.setAdapter(new MyViewPageerAdapter(list));
			viewpager.setCurrentItem(select_index);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.download_tv) {
			int currentItem = viewpager.getCurrentItem();
			// Pager index maps straight into images because pages were built in list order.
			String imageurl = images.get(currentItem);
			if (JsonUtils.checkStringIsNull(imageurl)) {
				if (picUtils == null) {
					picUtils = new SavePicUtils(this);
				}
				picUtils.downloadAndSave(this, imageurl);
			}
		}
	}


	@Override
	public void finish() {
		super.finish();
		ActivityInfo.finishActivity(this.getClass().getName());
	}

	@Override
	public int getContentView() {
		return R.layout.fullimages_layout;
	}

	/**
	 * Pager adapter over the prebuilt views; loading for a page starts only when the pager
	 * instantiates it.
	 */
	private class MyViewPageerAdapter extends MyBaseViewPagerAdapter {
		List<View> list;

		public MyViewPageerAdapter(List<View> list) {
			super(list);
			this.list = list;
		}

		/**
		 * Uses the View-based instantiateItem overload and returns the attached page view itself
		 * as the page key.
		 */
		@Override
		public Object instantiateItem(View view, int position) {
			ViewPager pager = (ViewPager) view;
			final View v = list.get(position);
			pager.addView(v);

			final SubsamplingScaleImageView fullimageview = getView(v, R.id.fullimageview);
			final RecyclingImageView gifImageView = getView(v, R.id.gif_imageview);
			final View progresslayout = getView(v, R.id.progresslayout);
			final TextView progresstext = getView(v, R.id.progresstext);
			String imageurl = images.get(position);
			// GIFs are played by Glide, other images go through the subsampling view
			if (JsonUtils.checkStringIsNull(imageurl) && imageurl.toLowerCase().contains(".gif")) {
				// The type comes from the URL text alone, case-insensitively, so "a.GIF?x=1"
				// counts as a GIF while a GIF URL without ".gif" takes the other branch.
				fullimageview.setVisibility(View.GONE);
				gifImageView.setVisibility(View.VISIBLE);
				progresslayout.setVisibility(View.VISIBLE);
				// SOURCE keeps the original GIF bytes in Glide's disk cache; the overlay stays up
				// until either listener callback hides it.
				Glide.with(FullImagesActivity.this)
						.load(imageurl)
						.asGif()
						.diskCacheStrategy(DiskCacheStrategy.SOURCE)
						.listener(new RequestListener<String, GifDrawable>() {
							@Override
							public boolean onException(Exception e, String model, Target<GifDrawable> target, boolean isFirstResource) {
								progresslayout.setVisibility(View.GONE);
								// Returning false keeps Glide's default handling, so the target
								// still receives the result or error.
								return false;
							}

							@Override
							public boolean onResourceReady(GifDrawable resource, String model, Target<GifDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
								progresslayout.setVisibility(View.GONE);
								return false;
							}
						})
						.into(gifImageView);
			} else {
				fullimageview.setVisibility(View.VISIBLE);
				gifImageView.setVisibility(View.GONE);
				// The decoded bitmap is not used; the cached file's path is given to the
				// subsampling view, which decodes the image itself. If the disk cache has no file
				// for the URL, the page stays empty.
				ImageLoader.getInstance().loadImage(imageurl, null, ((BaseApplication) getApplication()).options,
						new ImageLoadingListenerAdapter() {

							@Override
							public void onLoadingStarted(String imageUri, View view) {
								progresslayout.setVisibility(View.VISIBLE);
							}

							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
								progresslayout.setVisibility(View.GONE);
							}

							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								progresslayout.setVisibility(View.GONE);
								File file = ImageLoader.getInstance().getDiskCache().get(imageurl);
								if (file != null) {
									fullimageview.setImage(ImageSource.uri(file.getPath()));
								}
							}
						}, new ImageLoadingProgressListener() {

							@Override
							public void onProgressUpdate(String imageUri, View view, int current, int total) {
								if (total != 0) {
									// Double math avoids int overflow of current * 100, e.g. 512
									// of 2048 bytes gives 25%; total 0 is skipped to avoid
									// dividing by zero.
									int percent = (int) ((current * 100.0) / total);
									progresstext.setText(percent + "%");
									// The overlay may therefore disappear before onLoadingComplete
									// runs.
									if (percent == 100) {
										progresslayout.setVisibility(View.GONE);
									}
								}
							}
						});
				// Only the non-GIF branch closes the screen on tap; GIF pages get no click
				// listener.
				fullimageview.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						CrashTrail.getInstance().onClickEventEnter(view, FullImagesActivity.class);
						finish();
					}
				});
			}
			return list.get(position);
		}

	}

	@Override
	public void onPause() {
		ActivityInfo.pauseActivity(this.getClass().getName());
		super.onPause();
	}

	@Override
	public void onResume() {
		ActivityInfo.resumeActivity(this.getClass().getName(),"com.torvenia.ourjiangsu.base.BaseCompatActivity");
		super.onResume();
		ActivityInfo.endResumeTrace(this.getClass().getName());
	}

	@Override
	public void onStart() {
		ActivityInfo.onStartTrace(getClass().getSimpleName());
		super.onStart();
		ActivityInfo.endStartTrace(getClass().getSimpleName());
	}

	@Override
	public void onStop() {
		super.onStop();
		ActivityInfo.stopActivity();
	}
}
