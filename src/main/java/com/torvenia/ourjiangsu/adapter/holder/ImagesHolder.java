/*
 * Binds a news item shown as three pictures, one large image beside two stacked small ones, plus a
 * title. refreshUi sets the height of the layout wrapping the images from the screen width. It
 * then loads Photo into the large image and Photo2 and Photo3 into the small ones, the large image
 * and the small ones each using their own placeholder.
 */
package com.torvenia.ourjiangsu.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.devlib.application.BaseApplication;
import com.android.devlib.model.BaseBean;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.application.MyApplication;
import com.torvenia.ourjiangsu.base.BaseViewHolder;
import com.torvenia.ourjiangsu.model.NewsListBean;
import com.torvenia.ourjiangsu.util.DisplayUtil;
import com.makeramen.roundedimageview.RoundedImageView;

public class ImagesHolder extends BaseViewHolder{

    RoundedImageView bigImage; //大图(左)
    RoundedImageView smallImage_top, smallImage_bottom; //小图(右)
    TextView tv_title; //标题
    LinearLayout ll_images; //包裹小图和大图的布局

    public ImagesHolder(Context context, View view) {
        super(context, view);
        ll_images = getView(view, R.id.ll_images);
        bigImage = getView(view, R.id.bigImage);
        smallImage_top = getView(view, R.id.smallImage_top);
        smallImage_bottom = getView(view, R.id.smallImage_bottom);
        tv_title = getView(view, R.id.tv_title);

    }

    @Override
    public void refreshUi(int position, BaseBean data) {
        final NewsListBean newsListBean = (NewsListBean) data;

        int px15 = DisplayUtil.dp2px(context, 15);
        int px10 = DisplayUtil.dp2px(context, 10);
        // The height starts from the screen width less two 15dp margins and a 10dp gap, is scaled
        // by the two fixed factors, then truncated; if dp2px gives 45 and 30 on a 1080px screen,
        // 960 * 0.6716... / 1.3719... ≈ 469.97, so 469px.
        int height = (int) ((BaseApplication.width - px15 * 2 - px10) / 1.0 * 0.6716417910447762 / 1.3719512195121952);
        RelativeLayout.LayoutParams images = new RelativeLayout.LayoutParams(BaseApplication.width, height);
        ll_images.setLayoutParams(images);

        //大图
        imageLoader.displayImage(newsListBean.Photo, bigImage, MyApplication.initDisplayImageDefaultOptions(context, R.mipmap.default_images_left));
        //小图
        imageLoader.displayImage(newsListBean.Photo2, smallImage_top, MyApplication.initDisplayImageDefaultOptions(context, R.mipmap.default_images_right));
        imageLoader.displayImage(newsListBean.Photo3, smallImage_bottom, MyApplication.initDisplayImageDefaultOptions(context, R.mipmap.default_images_right));

        tv_title.setText(newsListBean.Title);
    }
}
