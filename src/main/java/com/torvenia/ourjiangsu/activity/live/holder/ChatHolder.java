/*
 * Binds one live chat comment row: nickname, text, avatar, and an optional image grid whose taps
 * open a full-screen ImagesDialog. refreshUi first turns the bean's Imgs objects into imgList URL
 * strings with changeImgs, then sizes the bubble by whether any images exist. The holder keeps the
 * comment list only to learn which position is last, and only the last row receives
 * imageLoadListener.
 */
package com.torvenia.ourjiangsu.activity.live.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.devlib.model.BaseBean;
import com.android.devlib.util.JsonUtils;
import com.welvilio.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.activity.live.ImagesDialog;
import com.torvenia.ourjiangsu.activity.live.model.CommentListBean;
import com.torvenia.ourjiangsu.application.MyApplication;
import com.torvenia.ourjiangsu.base.BaseViewHolder;
import com.torvenia.ourjiangsu.views.LzxwMultiImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

@Instrumented
public class ChatHolder extends BaseViewHolder {

    View msg_layout;
    TextView time_tv;
    ImageView userimage;
    LzxwMultiImageView imgs_imageview;
    TextView title_tv,msg_tv;
    /**
     * At most one viewer dialog per holder: a new tap dismisses the previous one before showing
     * its own.
     */
    private ImagesDialog imagesDialog;

    private List<CommentListBean> list;

    /**
     * refreshUi hands this to the image grid only when binding the final row (position ==
     * list.size()-1).
     */
    public LzxwMultiImageView.OnImageLoadListener imageLoadListener;

    public ChatHolder(Context mContext, View item, List<CommentListBean> list) {
        super(mContext, item);
        msg_layout = getView(item,R.id.msg_layout);
        time_tv = (TextView) getView(item,R.id.time_tv);
        userimage = (ImageView) getView(item,R.id.userimage);
        imgs_imageview = (LzxwMultiImageView) getView(item,R.id.imgs_imageview);
        title_tv = (TextView) getView(item,R.id.title_tv);
        msg_tv = (TextView) getView(item,R.id.msg_tv);
        this.list = list;
    }

    @Override
    public void refreshUi(int position, final BaseBean item) {
        CommentListBean commentListBean = (CommentListBean)item;
        title_tv.setText(commentListBean.NickName);
        msg_tv.setText(commentListBean.CommentContent);
        // When checkStringIsNull reports false for HeadUrl, the bundled default avatar is decoded;
        // otherwise HeadUrl is loaded asynchronously through ImageLoader.
        if (!JsonUtils.checkStringIsNull(commentListBean.HeadUrl)) {
            userimage.setImageBitmap(BitmapFactoryInstrumentation.decodeResource(context.getResources(), R.mipmap.dead_avatar));
        } else {
            ImageLoader.getInstance().displayImage(commentListBean.HeadUrl, userimage, MyApplication.initDisplayImageOptions(context));
        }
        // Must run before the imgList check below, because imgList is built from Imgs only here or
        // by CommentListBean code.
        changeImgs(commentListBean);
        ViewGroup.LayoutParams params = msg_layout.getLayoutParams();
        // Text-only bubbles wrap their content; with images the bubble takes the full width.
        if (null == commentListBean.imgList || commentListBean.imgList.isEmpty()) {
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            imgs_imageview.setVisibility(View.GONE);
        } else {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            imgs_imageview.setVisibility(View.VISIBLE);
            imgs_imageview.setList(commentListBean.imgList);
            // The listener is set or cleared on every bind, so a grid rebound from the last row to
            // another row does not keep it. With 10 comments, only position 9 gets it.
            if (position == list.size()-1) {
                imgs_imageview.imageLoadListener = imageLoadListener;
            } else {
                imgs_imageview.imageLoadListener = null;
            }
            imgs_imageview.onImageItemClickListener = new LzxwMultiImageView.OnImageItemClickListener() {
                @Override
                public void onImageItemClick(List<String> images,int select_index) {
                    if (null != imagesDialog) {
                        imagesDialog.dismiss();
                        imagesDialog = null;
                    }
                    imagesDialog = new  ImagesDialog(context);
                    imagesDialog.isShowDown = true;
                    imagesDialog.images = images;
                    imagesDialog.select_index = select_index;
                    imagesDialog.show();
                }
            };
        }
        // The params are changed in place and then reassigned so the view lays itself out again
        // with the new width.
        msg_layout.setLayoutParams(params);
    }
    /**
     * Same conversion as CommentListBean.changeImgs. It runs only while imgList is null and Imgs
     * is non-empty, and it caches the result on the bean so later binds reuse it.
     */
    private void changeImgs(CommentListBean commentListBean) {
        if (null != commentListBean.Imgs && !commentListBean.Imgs.isEmpty() && null == commentListBean.imgList) {
            int size = commentListBean.Imgs.size();
            commentListBean.imgList = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                commentListBean.imgList.add(commentListBean.Imgs.get(i).Img);
            }
        }
    }
}
