/*
 * Shows the same full-screen pager gallery as a dialog over an Activity. Callers set the public
 * images, select_index and isShowDown fields before the first show, since onCreate reads them
 * once. Unlike the activity, every page is first fetched through ImageLoader. When the file lands
 * in the disk cache, its header gives the MIME type: GIFs are replayed through Glide and other
 * formats go to the SubsamplingScaleImageView. Tapping either image view dismisses the dialog, and
 * the download button saves the image at the current pager index.
 */
package com.torvenia.ourjiangsu.activity.live;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.devlib.application.BaseApplication;
import com.android.devlib.listener.ImageLoadingListenerAdapter;
import com.android.devlib.util.JsonUtils;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.activity.live.adapter.MyBaseViewPagerAdapter;
import com.torvenia.ourjiangsu.util.RecyclingImageView;
import com.torvenia.ourjiangsu.util.SavePicUtils;
import com.torvenia.ourjiangsu.views.subscaleview.ImageSource;
import com.torvenia.ourjiangsu.views.subscaleview.SubsamplingScaleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@Instrumented
public class ImagesDialog extends Dialog implements View.OnClickListener {

    private ViewPager viewpager;

    private TextView pagenum_textview;

    /**
     * URLs in page order; must be set before the first show because initData runs only from
     * onCreate. Null or empty leaves the pager without an adapter.
     */
    public List<String> images;

    private TextView download_tv;

    private SavePicUtils picUtils;

    /**
     * False hides the download button with INVISIBLE, so it keeps its space in the layout.
     */
    public boolean isShowDown = true;
    /**
     * The constructor's context as an Activity, used for isFinishing, the Application's loader
     * options, inflation and Glide.
     */
    private Activity mContext;

    /**
     * Zero-based page shown first; read once in initData.
     */
    public int select_index;

    public ImagesDialog(Context context) {
        super(context, R.style.dialog);
        // The context must be an Activity; any other Context throws ClassCastException here.
        mContext = (Activity) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fullimages_layout);
        View main_content = findViewById(R.id.main_content);
        ViewGroup.LayoutParams layoutParams = main_content.getLayoutParams();
        // LayoutParams.width is in pixels, so the content spans BaseApplication.width pixels
        // whatever width the dialog style gives.
        int width = BaseApplication.width;
        layoutParams.width = width;
        main_content.setLayoutParams(layoutParams);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        pagenum_textview = (TextView) findViewById(R.id.pagenum_textview);
        download_tv = (TextView) findViewById(R.id.download_tv);
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                CrashTrail.getInstance().onPageSelectedEnter(position, ImagesDialog.class);
                // Checks the host activity, not the dialog; position 0 of 4 shows "1/4".
                if (images != null && !mContext.isFinishing()) {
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
        download_tv.setOnClickListener(this);
        // The layout is shared with FullImagesActivity; here the back button is hidden and tapping
        // an image dismisses instead.
        findViewById(R.id.back_btn).setVisibility(View.GONE);
        // Runs last so the pager and its listener exist before pages and the start index are set.
        initData();
    }

    private void initData() {
        if (images != null && !images.isEmpty()) {
            download_tv.setVisibility(isShowDown ? View.VISIBLE : View.INVISIBLE);
            pagenum_textview.setText("1/" + images.size());
            LayoutInflater inflater = LayoutInflater.from(mContext);
            int size = images.size();
            List<View> list = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                View view = inflater.inflate(R.layout.fullimages_item, null);
                list.add(view);
            }
            viewpager.setAdapter(new ImagesAdapter(list));
            viewpager.setCurrentItem(select_index);
        }
    }

    @Override
    public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, ImagesDialog.class);
        int id = v.getId();
        if (id == R.id.download_tv) {
            int currentItem = viewpager.getCurrentItem();
            // Pager index maps straight into images because pages were built in list order.
            String imageurl = images.get(currentItem);
            if (JsonUtils.checkStringIsNull(imageurl)) {
                if (picUtils == null) {
                    picUtils = new SavePicUtils(mContext);
                }
                picUtils.downloadAndSave(mContext, imageurl);
            }
        }
    }

    /**
     * Adapter over the views inflated in initData; a page starts loading when the pager
     * instantiates it.
     */
    private class ImagesAdapter extends MyBaseViewPagerAdapter {
        List<View> list;

        public ImagesAdapter(List<View> list) {
            super(list);
            this.list = list;
        }

        @Override
        public Object instantiateItem(View view, int position) {
            ViewPager pager = (ViewPager) view;
            final View v = list.get(position);
            pager.addView(v);
            final SubsamplingScaleImageView fullimageview = getView(v, R.id.fullimageview);
            final RecyclingImageView gif_imageview = getView(v, R.id.gif_imageview);
            final View progresslayout = getView(v, R.id.progresslayout);
            final TextView progresstext = getView(v, R.id.progresstext);
            final String imageurl = images.get(position);
            // Every URL goes through ImageLoader whatever its extension; the type is decided
            // afterwards from the file itself.
            ImageLoader.getInstance().loadImage(imageurl, null,
                    ((BaseApplication) mContext.getApplication()).options,
                    new ImageLoadingListenerAdapter() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            progresslayout.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            super.onLoadingFailed(imageUri, view, failReason);
                            progresslayout.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            progresslayout.setVisibility(View.GONE);
                            File file = ImageLoader.getInstance().getDiskCache().get(imageurl);
                            if (file != null) {
                                // read only the header to find out the real image type
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                // No bitmap is allocated; the decoder fills outMimeType, e.g.
                                // "image/gif", or leaves it null for an unrecognised file.
                                options.inJustDecodeBounds = true;
                                BitmapFactoryInstrumentation.decodeFile(file.getPath(), options);
                                String outMimeType = options.outMimeType;
                                // A null or empty MIME type leaves the page blank with the overlay
                                // already hidden.
                                if (!TextUtils.isEmpty(outMimeType)) {
                                    // Drops the 6-character "image/" prefix: "image/gif" gives
                                    // "gif", "image/png" gives "png".
                                    String substring = outMimeType.substring(6, outMimeType.length());
                                    if (substring.equals("gif")) {
                                        gif_imageview.setVisibility(View.VISIBLE);
                                        fullimageview.setVisibility(View.GONE);
                                        // Glide fetches the GIF through its own cache;
                                        // ImageLoader's file served only for the type check.
                                        Glide.with(mContext).load(imageurl).asGif().diskCacheStrategy(DiskCacheStrategy
                                                .SOURCE).into(gif_imageview);
                                    } else {
                                        // Non-GIF formats are shown from the cached file, which
                                        // the subsampling view decodes itself.
                                        fullimageview.setImage(ImageSource.uri(file.getPath()));
                                    }
                                }
                            }
                        }
                    }, new ImageLoadingProgressListener() {

                        @Override
                        public void onProgressUpdate(String imageUri, View view, int current, int total) {
                            if (total != 0) {
                                // E.g. 1536 of 2048 gives 75%; double math avoids int overflow of
                                // current * 100, and total 0 is skipped to avoid dividing by zero.
                                int percent = (int) ((current * 100.0) / total);
                                progresstext.setText(percent + "%");
                                if (percent == 100) {
                                    progresslayout.setVisibility(View.GONE);
                                }
                            }
                        }
                    });
            // Both image views dismiss on tap, so whichever one is visible closes the dialog.
            gif_imageview.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    CrashTrail.getInstance().onClickEventEnter(view, ImagesDialog.class);
                    ImagesDialog.this.dismiss();
                }
            });
            fullimageview.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    CrashTrail.getInstance().onClickEventEnter(view, ImagesDialog.class);
                    ImagesDialog.this.dismiss();
                }
            });
            return list.get(position);
        }

    }

    /**
     * Unchecked cast to the caller's target type: a mismatch throws ClassCastException at the call
     * site, and a missing id gives null.
     */
    protected <T extends View> T getView(View ownerView, int id) {
        return (T) ownerView.findViewById(id);
    }
}
