/*
 * Lays out a list of image URLs either as one large image or as a grid of square thumbnails, and
 * handles taps on them. Sizes come from the static MAX_WIDTH, which all instances share. While it
 * is 0, initView adds only an empty placeholder; onMeasure then records the first exact width it
 * is given and calls setList again to build the real views. Four images form a 2 × 2 grid and
 * other counts use rows of three. A tap goes to onImageItemClickListener if one is set, and
 * otherwise opens FullImagesActivity at the tapped index.
 */
package com.torvenia.ourjiangsu.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.devlib.application.BaseApplication;
import com.android.devlib.listener.ImageLoadingListenerAdapter;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.torvenia.ourjiangsu.activity.live.FullImagesActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * ClassName: LzxwMultiImageView
 * <p>
 * 多张图片显示处理
 */
public class LzxwMultiImageView extends LinearLayout {

    private LinearLayout.LayoutParams onePicPara;
    private LinearLayout.LayoutParams morePara;
    private LinearLayout.LayoutParams rowPara;
    /**
     * Static: the first exact width measured by any instance is reused by every instance and every
     * later setList call.
     */
    public static int MAX_WIDTH = 0;

    public LzxwMultiImageView(Context context) {
        super(context);
    }

    public LzxwMultiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Adds 0.5 to round to the nearest pixel, e.g. 115 dp at density 2.0 gives 230.5, stored as
     * 230.
     */
    public int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private ArrayList<String> images = new ArrayList<String>();
    /**
     * Field initializers run after the superclass constructor, so getContext is already available;
     * setList replaces these defaults once a positive width is known.
     */
    private int pxOneWidth = dip2px(getContext(), 115);
    private int pxOneHeight = dip2px(getContext(), 150);
    private int pxMoreWandH = 0; // 多张图片的宽和高
    private int pxImagePadding = dip2px(getContext(), 3); // 图片间的间距

    private int MAX_PER_ROW_COUNT = 3;// 每行显示最大数

    public OnImageItemClickListener onImageItemClickListener;
    private boolean isAutoSize = true;

    /**
     * 根据imageView的数量初始化不同的View布局,还要为每一个View作点击效果
     *
     * @param list
     */
    public void setList(ArrayList<String> list, boolean isAutoSize) {
        this.isAutoSize = isAutoSize;
        setList(list, MAX_WIDTH);
    }

    public void setList(List<String> lists) {
        setList(lists, MAX_WIDTH);
    }

    /**
     * 组装图片列表
     *
     * @param lists
     * @param IMAGE_MAX_WIDTH 指定图片区域最大宽度
     */

    public void setList(List<String> lists, int IMAGE_MAX_WIDTH) throws IllegalArgumentException {
        // A null or empty list returns here and leaves the previous images and child views in
        // place.
        if (lists == null || lists.isEmpty()) {
            return;
        }
        images.clear();
        images.addAll(lists);
        // Sizes follow from the width, e.g. 900 px with 6 px padding gives 294 px thumbnails (900
        // / 3 − 6), and a single image of 450 × 600.
        if (IMAGE_MAX_WIDTH > 0) {
            pxMoreWandH = IMAGE_MAX_WIDTH / 3 - pxImagePadding;
            pxOneWidth = IMAGE_MAX_WIDTH / 2;
            pxOneHeight = IMAGE_MAX_WIDTH * 2 / 3;
            initVariable();
        }
        // When the width is 0, initVariable is skipped; initView then takes the placeholder path,
        // which does not use the layout params.
        initView();
    }

    public OnImageLoadListener imageLoadListener;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measurement runs only until MAX_WIDTH is set, and then only from the first exact
        // width.
        if (MAX_WIDTH == 0) {
            int width = measureWidth(widthMeasureSpec);
            if (width > 0) {
                MAX_WIDTH = width;
                // A copy is passed because setList clears images before adding the new list;
                // passing images itself would leave it empty.
                setList(new ArrayList<String>(images), MAX_WIDTH);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Only EXACTLY yields a width: AT_MOST takes min(0, size), which is 0, and UNSPECIFIED also
     * returns 0.
     */
    private int measureWidth(int widthMeasureSpec) {
        int specMode = MeasureSpec.getMode(widthMeasureSpec);// 获取宽度的测量模式
        int specSize = MeasureSpec.getSize(widthMeasureSpec);// 宽度的尺寸
        int result = 0;
        // 知道了模式后，就可以进行判断了
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    /**
     * Thumbnails get a right margin and rows get a bottom margin, both equal to the padding, which
     * spaces the grid.
     */
    private void initVariable() {
        onePicPara = new LinearLayout.LayoutParams(pxOneWidth, pxOneHeight);
        morePara = new LinearLayout.LayoutParams(pxMoreWandH, pxMoreWandH);
        morePara.setMargins(0, 0, pxImagePadding, 0);

        rowPara = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rowPara.setMargins(0, 0, 0, pxImagePadding);
    }

    private void initView() {
        setOrientation(VERTICAL);
        removeAllViews();
        // The placeholder keeps the layout non-empty so that onMeasure runs and can record the
        // width.
        if (MAX_WIDTH == 0) { // 为了触发onMeasure()来测量MultiImageView的最大宽度，MultiImageView的宽设置为match_parent
            View view = new View(getContext());
            addView(view);
            return;
        }
        if (images == null || images.size() == 0) {
            return;
        }
        // The view starts at onePicPara. After loading, it is resized to a square of half of
        // BaseApplication.width, and then imageLoadListener is notified.
        if (images.size() == 1 && isAutoSize) {
            for (final String url : images) {
                ColorFilterImageView image = new ColorFilterImageView(getContext());
                // The id comes from the URL hash, so two equal URLs give views with the same id.
                image.setId(url.hashCode());
                image.setLayoutParams(onePicPara);
                image.setMinimumWidth(pxMoreWandH);
                image.setScaleType(ImageView.ScaleType.FIT_XY);
                ImageLoader.getInstance().displayImage(url, image, BaseApplication.initDisplayImageOptions(getContext()), new ImageLoadingListenerAdapter() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (loadedImage != null) {
                            int width = loadedImage.getWidth();
                            int height = loadedImage.getHeight();
                            ViewGroup.LayoutParams params = view.getLayoutParams();
                            params.width = BaseApplication.width / 2;
                            params.height = BaseApplication.width / 2;
                            view.setLayoutParams(params);
                            if (imageLoadListener != null) {
                                imageLoadListener.onImageLoad();
                            }
                        }
                    }
                });
                // Tag 0 is the index that the click listener passes on for the single image.
                image.setTag(0);
                image.setOnClickListener(ImageViewOnClickListener);
                addView(image);
            }
            return;
        }
        int allCount = images.size();
        // Four images use two per row so they form a 2 × 2 grid instead of a row of 3 plus a row
        // of 1.
        if (allCount == 4) {
            MAX_PER_ROW_COUNT = 2;
        } else {
            MAX_PER_ROW_COUNT = 3;
        }
        // Rounds the row count up, e.g. 7 images at 3 per row give 2 + 1 = 3 rows.
        int rowCount = allCount / MAX_PER_ROW_COUNT + (allCount % MAX_PER_ROW_COUNT > 0 ? 1 : 0); // 行数
        // 图片布局处理
        for (int rowCursor = 0; rowCursor < rowCount; rowCursor++) {
            LinearLayout rowLayout = new LinearLayout(getContext());
            rowLayout.setOrientation(HORIZONTAL);
            rowLayout.setLayoutParams(rowPara);
            if (rowCursor == 0) {
                rowLayout.setPadding(0, pxImagePadding, 0, 0);
            }
            // Only the last row holds the remainder, e.g. 7 images give 1 column there and 6
            // images give 3.
            int columnCount = allCount % MAX_PER_ROW_COUNT == 0 ? MAX_PER_ROW_COUNT : allCount % MAX_PER_ROW_COUNT; // 每行的列数
            if (rowCursor != rowCount - 1) {
                columnCount = MAX_PER_ROW_COUNT;
            }
            addView(rowLayout);
            // Each image's position is its column plus the row offset, e.g. row 2, column 0 gives
            // index 6.
            int rowOffset = rowCursor * MAX_PER_ROW_COUNT; // 行偏移
            for (int columnCursor = 0; columnCursor < columnCount; columnCursor++) {
                int position = columnCursor + rowOffset;
                String imgUrl = images.get(position);
                ColorFilterImageView imageView = new ColorFilterImageView(getContext());
                imageView.setId(imgUrl.hashCode());
                imageView.setLayoutParams(morePara);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoader.getInstance().displayImage(imgUrl, imageView, BaseApplication.initDisplayImageOptions(getContext()));
                // The tag carries the list index that ImageViewOnClickListener reads.
                imageView.setTag(position);
                imageView.setOnClickListener(ImageViewOnClickListener);
                rowLayout.addView(imageView);
            }
        }
    }

    /**
     * Reads the index from the tag, which every image view in this layout sets to an Integer.
     */
    private OnClickListener ImageViewOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            CrashTrail.getInstance().onClickEventEnter(v, LzxwMultiImageView.class);
            int index = (Integer) v.getTag();
            if (onImageItemClickListener != null) {
                onImageItemClickListener.onImageItemClick(images, index);
            } else {
                // The full list and the tapped index go to FullImagesActivity under "images" and
                // "select_index".
                Intent intent = new Intent(getContext(), FullImagesActivity.class);
                intent.putExtra("images", images);
                intent.putExtra("select_index", index);
                getContext().startActivity(intent);
            }
        }
    };

    /**
     * Receives the full URL list and the index of the tapped image, and replaces the default
     * full-screen viewer.
     */
    public interface OnImageItemClickListener {
        void onImageItemClick(List<String> images, int position);
    }

    /**
     * Called after the single auto-sized image has loaded and been resized.
     */
    public interface OnImageLoadListener {
        void onImageLoad();
    }
}
