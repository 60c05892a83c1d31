/*
 * Lays out a list of image URLs as either one large picture or a grid of square thumbnails, loaded
 * through Universal Image Loader, and reports taps to an OnPicClickListener. Sizes come from a
 * width shared by all instances in the static MAX_WIDTH: until some instance measures a nonzero
 * width in onMeasure, setList only stores the URLs and initView shows a placeholder, and onMeasure
 * then re-runs setList with the measured width. setList computes the pixel sizes, initVariable
 * turns them into reusable layout params, and initView rebuilds every child view from imagesList.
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
 * 显示多张图片的View
 */
public class MultiImageView extends LinearLayout{
    /**
     * 照片的Url列表
     */
    private ArrayList<String> imagesList = new ArrayList<>();
    /**
     * 单张图的宽高
     */
    private int pxOneWidth = dip2px(getContext(),115);
    /**
     * Defaults for one picture, 115 by 150 dp in pixels; setList replaces them once a width above
     * zero is known.
     */
    private int pxOneHeight= dip2px(getContext(),150);
    /**
     * 多张图时每张图的宽高
     */
    private int pxMoreWandH = 0;
    /**
     * 图片的间距
     */
    private int pxImagePadding = dip2px(getContext(),3);

    /**
     * 每行显示的最大数量
     */
    private int MAX_PER_ROW_COUNT = 3;
    /**
     * Receives the tapped index and the full URL list; setList(List) and setList(List, int) leave
     * it unchanged.
     */
    public OnPicClickListener onPicClickListener;

    /**
     * Built by initVariable from the pixel sizes; morePara is shared by every grid image and
     * rowPara by every row, so they are rebuilt rather than edited when the width changes.
     */
    private LinearLayout.LayoutParams onePicPara;
    private LinearLayout.LayoutParams morePara;
    private LinearLayout.LayoutParams rowPara;

    public OnImageLoadListener imageLoadListener;

    public OnImageItemClickListener onImageItemClickListener;
    public MultiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiImageView(Context context) {
        super(context);
    }
    /**
     * Rounds to the nearest pixel: 3 dp at density 3.0 gives 9.5, truncated to 9.
     */
    public int dip2px(Context context,float dpValue){
        final float scale=context.getResources().getDisplayMetrics().density;
        return (int) (dpValue*scale+0.5f);
    }
    /**
     * A null or empty list returns before the listener is stored, leaving the view and the
     * previous listener as they were.
     */
    public void setList(ArrayList<String>lists,OnPicClickListener onPicClickListener)throws IllegalArgumentException{
        if(lists==null||lists.isEmpty()) {
            return;
        }
        this.onPicClickListener=onPicClickListener;
        setList(lists, MAX_WIDTH);
    }
    public void setList(List<String> lists){
        // This uses the shared measured width. If it is still 0, the sizes are not recomputed and
        // initView shows only the placeholder until onMeasure lays the list out.
        setList(lists, MAX_WIDTH);
    }
    /**
     * Replaces the URL list and, for a positive width, recomputes sizes; e.g. width 900 with 9 px
     * padding gives 900/3 - 9 = 291 px thumbnails and a 450 by 600 single picture. A null or empty
     * list returns early and leaves the old images showing.
     */
    public void setList(List<String> lists,int width) throws IllegalArgumentException{
        if(lists==null||lists.isEmpty()) {
            return;
        }
        imagesList.clear();
        imagesList.addAll(lists);
        if(width>0){
            pxMoreWandH=(width/3)-pxImagePadding;
            pxOneWidth=width/2;
            pxOneHeight=(width*2)/3;
            initVariable();
        }
        initView();
    }
    /**
     * 多宫格显示模式增加回调接口
     *
     */
    public interface OnPicClickListener{
        /**
         * 当前的index
         * @param index   当前
         * @param list   全部显示数据
         */
        void onPicClick(int index,ArrayList<String> list);
    }
    /*
     * 单击图片显示
     * */
    public interface OnImageItemClickListener{
        public void onImageItemClick(List<String> imageInfo,int index);
    }
    /*
     * 图片加载回调接口
     * */
    public interface OnImageLoadListener{
        public void onImageLoad();
    }

    //测量获取宽度
    public static int MAX_WIDTH=0;
    /**
     * Measures only while no instance has set MAX_WIDTH, so the first view to get a nonzero width
     * fixes it for all later instances.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(MAX_WIDTH==0)
        {
            int width=measureWidth(widthMeasureSpec);   //获取最大宽度
            if(width > 0)
            {
                MAX_WIDTH=width;
                // Passes a copy because setList clears imagesList before adding the new items;
                // passing imagesList itself would empty it.
                setList(new ArrayList<String>(imagesList), MAX_WIDTH);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    /**
     * Only an EXACTLY spec yields a nonzero width here: AT_MOST gives Math.min(0, size), which is
     * 0 for any non-negative size, and UNSPECIFIED falls through to 0.
     */
    private int measureWidth(int pWidthMeasureSpec) {
        int result = 0;
        int widthMode = MeasureSpec.getMode(pWidthMeasureSpec);
        int widthSize = MeasureSpec.getSize(pWidthMeasureSpec);
        switch (widthMode) {
            case MeasureSpec.AT_MOST:
                result = Math.min(0, widthSize);
                break;
            case MeasureSpec.EXACTLY:
                result = widthSize;
                break;
            default:
        }

        return result;
    }

    /**
     * 初始化元素大小
     */
    private void initVariable(){
        onePicPara=new LayoutParams(pxOneWidth, pxOneHeight);
        morePara=new LayoutParams(pxMoreWandH, pxMoreWandH);
        // The right margin spaces thumbnails within a row; the bottom margin of rowPara below
        // spaces the rows.
        morePara.setMargins(0,0,pxImagePadding,0);
        rowPara = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        rowPara.setMargins(0,0,0,pxImagePadding);


    }
    /**
     * 根据图片数量初始化子View
     */
    private void initView() {
        setOrientation(VERTICAL);
        // Children are rebuilt from scratch on each call, so calling setList again never stacks
        // old images under new ones.
        removeAllViews();
        LayoutParams lp;
        // Until some instance has measured a width, only an empty placeholder view is added and no
        // images are shown. The instance that measures it then lays its list out.
        if(MAX_WIDTH == 0){
            addView(new View(getContext()));
            return ;
        }
        if(imagesList==null||imagesList.size()==0){
            return;
        }
        // One URL uses the large onePicPara layout; two or more go into the grid below.
        if(imagesList.size()==1){
            for(final String url:imagesList){
                final ImageView imageView = new ImageView(getContext());
                // The id is the URL hash, so duplicate URLs give their views the same id.
                imageView.setId(url.hashCode());
                lp = onePicPara;
                imageView.setLayoutParams(lp);
              imageView.setMinimumWidth(pxMoreWandH);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                //加载完成后调整ImageView的大小
                ImageLoader.getInstance().displayImage(url, imageView, new ImageLoadingListenerAdapter() {

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                        loadedImage.getWidth();
                        loadedImage.getHeight();

                        ViewGroup.LayoutParams vp = view.getLayoutParams();
                        // Once loaded, the picture becomes a square of half BaseApplication.width.
                        // Because the view's params are the shared onePicPara object, this also
                        // changes the size later single pictures start with until initVariable
                        // rebuilds it.
                        vp.height =vp.width= BaseApplication.width/2;
                        view.setLayoutParams(vp);
                    }
                });

                imageView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        CrashTrail.getInstance().onClickEventEnter(view, MultiImageView.class);
                        if (onPicClickListener != null) {
                            onPicClickListener.onPicClick(0,imagesList);
                        }

                    }
                });

                addView(imageView);
            }
        }else{
            int allCount = imagesList.size();

            // Four images form a 2 by 2 grid; any other count uses three per row.
            if (allCount==4){
                MAX_PER_ROW_COUNT = 2;
            }else {
                MAX_PER_ROW_COUNT = 3;
            }
            // Ceiling of count over row size: 7 images give 7/3 = 2 plus 1 = 3 rows, and 4 images
            // give 2 rows.
            int rowCount = allCount / MAX_PER_ROW_COUNT + (allCount % MAX_PER_ROW_COUNT > 0 ? 1 : 0);
            for (int rowCursor = 0; rowCursor < rowCount; rowCursor++) {
                LinearLayout rowLayout = new LinearLayout(getContext());
                rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                rowLayout.setLayoutParams(rowPara);
                // Only the first row gets top padding; the gaps between rows come from the bottom
                // margin in rowPara.
                if(rowCursor==0){
                    rowLayout.setPadding(0, pxImagePadding, 0, 0);
                }
                int columnCount = MAX_PER_ROW_COUNT;
                // A partial last row holds the remainder; with 7 images the third row has 7 % 3 =
                // 1 column.
                if (allCount % MAX_PER_ROW_COUNT != 0 && rowCursor == rowCount - 1) {
                    columnCount = allCount % MAX_PER_ROW_COUNT;
                }

                addView(rowLayout);

                final int rowOffset = rowCursor * this.MAX_PER_ROW_COUNT;
                for (int columnCursor = 0; columnCursor < columnCount; columnCursor++) {
                    // Index into imagesList, e.g. row 1, column 2 with three per row is 2 + 3 = 5;
                    // it is captured for the click callback.
                    final int position = columnCursor + rowOffset;
                    String url = imagesList.get(position);

                    ImageView imageView = new ImageView(getContext());
                    imageView.setId(url.hashCode());
                    imageView.setLayoutParams(morePara);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    ImageLoader.getInstance().displayImage(url,imageView,BaseApplication.initDisplayImageOptions(getContext()));

                    imageView.setTag(Integer.valueOf(position));
                    imageView.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            CrashTrail.getInstance().onClickEventEnter(view, MultiImageView.class);
                            if (onPicClickListener != null) {
                                onPicClickListener.onPicClick(position,imagesList);
                            }
                        }
                    });

                    rowLayout.addView(imageView);
                }
            }
        }
    }
    private OnClickListener ImageViewOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            CrashTrail.getInstance().onClickEventEnter(view, MultiImageView.class);
            int index = (Integer) view.getTag();
            if (onImageItemClickListener != null) {
                onImageItemClickListener.onImageItemClick(imagesList, index);
            }else{
                getContext().startActivity(new Intent(getContext(), FullImagesActivity.class).putExtra("images", imagesList).putExtra("select_index",index));
            }
        }
    };

}
