/*
 * Binds a news item into a row with an optional image, a title and a combined channel-and-source
 * line, hiding the parts whose data is empty.
 */
package com.torvenia.ourjiangsu.adapter.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.devlib.model.BaseBean;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.application.MyApplication;
import com.torvenia.ourjiangsu.base.BaseViewHolder;
import com.torvenia.ourjiangsu.model.NewsListBean;
import com.makeramen.roundedimageview.RoundedImageView;

public class ColumnNewsHolder extends BaseViewHolder {

    private RoundedImageView news_image;
    private TextView news_title;
    private TextView comefrom;//来源

    public ColumnNewsHolder(Context context, View view) {
        super(context, view);

        news_image = (RoundedImageView) getView(view, R.id.news_image);
        news_title = (TextView) getView(view, R.id.news_title);
        comefrom = (TextView) getView(view, R.id.comefrom);
    }

    @Override
    public void refreshUi(int position, BaseBean data) {

        NewsListBean newsListBean = (NewsListBean) data;

        // TextUtils.isEmpty treats null and "" alike, so an item with no photo URL hides the image
        // view instead of showing the placeholder.
        if (!TextUtils.isEmpty(newsListBean.Photo)) {
            imageLoader.displayImage(newsListBean.Photo, news_image,
                    MyApplication.initDisplayImageDefaultOptions(context, R.mipmap.default_news_normal));
            news_image.setVisibility(View.VISIBLE);
        } else {
            news_image.setVisibility(View.GONE);
        }

        news_title.setText(newsListBean.Title);


        //频道、来源
        if (!TextUtils.isEmpty(newsListBean.BelongChannel) && !TextUtils.isEmpty(newsListBean.DocFrom)) {
            // With both values present, channel "A" and source "B" show as "A  | B". With only
            // one, that one is shown alone, and with neither the line is hidden.
            comefrom.setText(newsListBean.BelongChannel + "  | " + newsListBean.DocFrom);
            comefrom.setVisibility(View.VISIBLE);
        } else if (TextUtils.isEmpty(newsListBean.BelongChannel) && !TextUtils.isEmpty(newsListBean.DocFrom)) {
            comefrom.setText(newsListBean.DocFrom);
            comefrom.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(newsListBean.BelongChannel) && TextUtils.isEmpty(newsListBean.DocFrom)) {
            comefrom.setText(newsListBean.BelongChannel);
            comefrom.setVisibility(View.VISIBLE);
        } else {
            // Setting GONE here also clears the visibility left by a previous item when the holder
            // is recycled.
            comefrom.setVisibility(View.GONE);
        }


    }
}
