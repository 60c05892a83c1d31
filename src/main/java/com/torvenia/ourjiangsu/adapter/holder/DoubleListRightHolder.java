/*
 * Binds one news item (a NewsListBean) into a row with an image, title, publish time and a source
 * line. The constructor looks up the views once and styles the footer gray when the
 * ColorFilterImageView filter flag is on. refreshUi then sizes the image by ShowType and builds
 * the source line from BelongChannel and DocFrom, after clearing literal "null" strings on the
 * bean itself, so the cleared values stay on the bean after binding.
 */
package com.torvenia.ourjiangsu.adapter.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.devlib.model.BaseBean;
import com.android.devlib.util.Utils;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.application.MyApplication;
import com.torvenia.ourjiangsu.base.BaseViewHolder;
import com.torvenia.ourjiangsu.model.NewsListBean;
import com.torvenia.ourjiangsu.views.ColorFilterImageView;
import com.makeramen.roundedimageview.RoundedImageView;

public class DoubleListRightHolder extends BaseViewHolder{

    private RoundedImageView news_image;
    private TextView news_title, comefrom, tv_foot, tv_time;
    public DoubleListRightHolder(Context context, View view) {
        super(context, view);

        news_image = getView(view, R.id.news_image);
        news_title = getView(view, R.id.news_title);
        comefrom = getView(view, R.id.comefrom);
        tv_foot = getView(view, R.id.tv_foot);
        tv_time = getView(view, R.id.tv_time);
        // The filter flag is read only here, at construction, so a holder keeps the footer style
        // it was built with.
        if (ColorFilterImageView.isFilter){
            tv_foot.setTextColor(context.getResources().getColor(R.color.list_title_small_color));
            tv_foot.setBackgroundResource(R.drawable.gray_shape);
        }
    }

    @Override
    public void refreshUi(int position, BaseBean data) {
        final NewsListBean newsBean = (NewsListBean) data;

        //修改显示图片的尺寸
        if (newsBean.ShowType == 2){
            // Only ShowType 2 resizes the image: the width left after a 30dp margin, scaled by
            // 390/690, multiplied first so integer division truncates once; for a 1080px screen
            // where 30dp is 90px, 990 * 390 / 690 = 559px.
            int height = (MyApplication.width - Utils.dip2px(context, 30)) * 390 / 690;

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) news_image.getLayoutParams();
            params.height = height;
            news_image.setLayoutParams(params);
            imageLoader.displayImage(newsBean.Photo, news_image, MyApplication.initDisplayImageDefaultOptions(context, R.mipmap.default_home_video_big));
        }else {
            imageLoader.displayImage(newsBean.Photo, news_image, MyApplication.initDisplayImageDefaultOptions(context, R.mipmap.default_news_normal));
        }

        tv_time.setVisibility(View.VISIBLE);
        // PublishDate is multiplied by 1000L, so it is scaled from seconds to milliseconds as a
        // long before being passed to Utils.changeTime2Date as a string.
        tv_time.setText(Utils.changeTime2Date(newsBean.PublishDate * 1000L + ""));
        news_title.setText(newsBean.Title);

        // A channel of the text "null" is cleared so the source line below treats it as missing.
        // A source of the text "null" is cleared the same way, whatever the channel holds.
        if ("null".equals(newsBean.BelongChannel)){
            newsBean.BelongChannel = null;
        }
        if ("null".equals(newsBean.DocFrom)){
            newsBean.DocFrom = null;
        }

        // The footer label is hidden on every bind, whatever the data holds.
        tv_foot.setVisibility(View.GONE);

        //设置作者 或 栏目
        if (!TextUtils.isEmpty(newsBean.BelongChannel) && !TextUtils.isEmpty(newsBean.DocFrom)){
            comefrom.setText(newsBean.BelongChannel + "  | " + newsBean.DocFrom);
            comefrom.setVisibility(View.VISIBLE);
        }else if (TextUtils.isEmpty(newsBean.BelongChannel) && !TextUtils.isEmpty(newsBean.DocFrom)){
            comefrom.setText(newsBean.DocFrom);
            comefrom.setVisibility(View.VISIBLE);
        }else if (!TextUtils.isEmpty(newsBean.BelongChannel) && TextUtils.isEmpty(newsBean.DocFrom)){
            comefrom.setText(newsBean.BelongChannel);
            comefrom.setVisibility(View.VISIBLE);
        }else {
            comefrom.setVisibility(View.GONE);
        }
    }
}
