/*
 * Popup dialog that shows one promotional image taken from a NewsListBean. setData must be called
 * before the dialog is shown, because onCreate leads to initData, which reads data.Photo.
 * Universal Image Loader fetches the image, and the cached file's MIME type then decides the
 * display: GIFs are passed to Glide so they animate, and other images are set from the loaded
 * bitmap. Tapping the image redirects through BannerRedirectUtils and closes the dialog, and the
 * close icon only dismisses it.
 */
package com.torvenia.ourjiangsu.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.devlib.listener.ImageLoadingListenerAdapter;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.application.MyApplication;
import com.torvenia.ourjiangsu.model.NewsListBean;
import com.torvenia.ourjiangsu.util.BannerRedirectUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.io.File;

@Instrumented
public class IndexShowDialog extends UpPopBottomDialog1 implements View.OnClickListener {


    private ImageView image_close, image_index_icon;

    public Context context;
    public NewsListBean data;
    public ImageLoader imageLoader = ImageLoader.getInstance();

    public IndexShowDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * setContentView has to run before initView, because findViewById returns views only from the
     * inflated layout, and initListener needs those views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.index_show_dialog);

        initView();

        initListener();

        initData();
    }


    private void initView() {
        image_close = (ImageView) findViewById(R.id.image_close);
        image_index_icon = (ImageView) findViewById(R.id.image_index_icon);

    }


    private void initListener() {
        image_close.setOnClickListener(this);
        image_index_icon.setOnClickListener(this);
    }


    /**
     * Needs data to be set, otherwise data.Photo throws a NullPointerException here.
     */
    private void initData() {
        ImageLoader.getInstance().loadImage(data.Photo, null, MyApplication.initDisplayImageOptions(context), new ImageLoadingListenerAdapter() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
                // The format is read from the cached file because the decoded Bitmap does not
                // carry it.
                File cacheFile = ImageLoader.getInstance().getDiskCache().get(data.Photo);
                if (cacheFile != null) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // With inJustDecodeBounds only the header is read, which fills outMimeType
                    // without allocating pixels.
                    options.inJustDecodeBounds = true;
                    BitmapFactoryInstrumentation.decodeFile(cacheFile.getPath(), options);
                    String imgType = options.outMimeType;
                    // When no type can be read, the method returns before the image, its size and
                    // the close button are changed.
                    if (TextUtils.isEmpty(imgType)) {
                        return;
                    }
                    // Removes the six-character "image/" prefix, e.g. "image/gif" becomes "gif".
                    imgType = imgType.substring(6, imgType.length());
                    if (imgType.equals("gif")) {
                        // Glide loads the same URL again as a GIF; SOURCE caches the original
                        // bytes so the animation frames are kept.
                        Glide.with(context).load(data.Photo).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(image_index_icon);
                    } else {
                        image_index_icon.setImageBitmap(loadedImage);
                    }
                    ViewGroup.LayoutParams layoutParams = image_index_icon.getLayoutParams();
                    // The image is 80 % of the screen width at a 750:800 ratio, e.g. 1080 px wide
                    // gives 864 × 921 (864 × 800 / 750 = 921.6, truncated).
                    layoutParams.width = MyApplication.width * 80 / 100;
                    layoutParams.height = (layoutParams.width * 800) / 750;
                    image_index_icon.setLayoutParams(layoutParams);
                    // The close button is made visible only after the image has been placed and
                    // sized.
                    image_close.setVisibility(View.VISIBLE);
                }
            }
        }, new ImageLoadingProgressListener() {
            @Override
            public void onProgressUpdate(String imageUri, View view, int current, int total) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, IndexShowDialog.class);
        switch (v.getId()) {
            case R.id.image_close:
                dismiss();
                break;
            case R.id.image_index_icon:
                // The banner data decides the redirect target; the dialog closes after the
                // redirect call.
                BannerRedirectUtils.recirect(context, data);
                dismiss();
                break;
        }
    }

    public void setData(NewsListBean data) {
        this.data = data;
    }
}
