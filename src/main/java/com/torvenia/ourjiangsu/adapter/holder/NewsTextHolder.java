/*
 * Binds a NewsListBean into a news row with an image, title, footer label and one text line under
 * the title, laid out by ShowType. ShowType 2 and 6 resize the image; 2 hides the text line, 6
 * fills it with the summary through add, and every other type shows the channel and source.
 * Literal "null" strings in BelongChannel and DocFrom are cleared on the bean itself before use.
 * The filter styling of the footer runs last, so it overrides the background that add chose.
 */
package com.torvenia.ourjiangsu.adapter.holder;

import android.content.Context;
import android.graphics.Color;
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

public class NewsTextHolder extends BaseViewHolder {

    private RoundedImageView news_image;
    private TextView news_title, comefrom, tv_foot;

    public NewsTextHolder(Context context, View view) {
        super(context, view);

        news_image = getView(view, R.id.news_image);
        news_title = getView(view, R.id.news_title);
        comefrom = getView(view, R.id.comefrom);
        tv_foot = getView(view, R.id.tv_foot);
    }

    @Override
    public void refreshUi(int position, BaseBean data) {
        final NewsListBean newsListBean = (NewsListBean) data;

        //修改显示图片的尺寸
        if (newsListBean.ShowType == 2) {
            // Heights are the screen width less 30dp, scaled by 200/690 for type 2 and by 363/690
            // for type 6, multiplied before dividing; with 990px of width that gives 286px and
            // 520px.
            int height = (MyApplication.width - Utils.dip2px(context, 30)) * 200 / 690;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) news_image.getLayoutParams();
            params.height = height;
            news_image.setLayoutParams(params);
            imageLoader.displayImage(newsListBean.Photo, news_image, MyApplication.initDisplayImageDefaultOptions(context, R.mipmap.default_home_video_big));
        }
        else if (newsListBean.ShowType == 6){
            int height = (MyApplication.width - Utils.dip2px(context, 30)) * 363 / 690;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) news_image.getLayoutParams();
            params.height = height;
            news_image.setLayoutParams(params);
            imageLoader.displayImage(newsListBean.Photo, news_image, MyApplication.initDisplayImageDefaultOptions(context, R.mipmap.default_news_normal));
        }
        else {
            imageLoader.displayImage(newsListBean.Photo, news_image, MyApplication.initDisplayImageDefaultOptions(context, R.mipmap.default_news_normal));
        }

        news_title.setText(newsListBean.Title);

        if ("null".equals(newsListBean.BelongChannel)){
            newsListBean.BelongChannel = null;
        }
        if ("null".equals(newsListBean.DocFrom)){
            newsListBean.DocFrom = null;
        }

        //设置标签
        if (!TextUtils.isEmpty(newsListBean.Footer)) {
            tv_foot.setText(newsListBean.Footer);
            tv_foot.setVisibility(View.VISIBLE);
        } else {
            tv_foot.setVisibility(newsListBean.ArticleType == 23 ? View.VISIBLE : View.GONE);
        }

        //设置作者 或 栏目,
        if (newsListBean.ShowType == 2){
            comefrom.setVisibility(View.GONE);
        }else if (newsListBean.ShowType == 6){ //显示摘要
            add(newsListBean);
        }else {
            comefrom.setMaxLines(1);
            if (!TextUtils.isEmpty(newsListBean.BelongChannel) && !TextUtils.isEmpty(newsListBean.DocFrom)) {
                comefrom.setText(newsListBean.BelongChannel + "  | " + newsListBean.DocFrom);
                comefrom.setVisibility(View.VISIBLE);
            } else if (TextUtils.isEmpty(newsListBean.BelongChannel) && !TextUtils.isEmpty(newsListBean.DocFrom)) {
                comefrom.setText(newsListBean.DocFrom);
                comefrom.setVisibility(View.VISIBLE);
            } else if (!TextUtils.isEmpty(newsListBean.BelongChannel) && TextUtils.isEmpty(newsListBean.DocFrom)) {
                comefrom.setText(newsListBean.BelongChannel);
                comefrom.setVisibility(View.VISIBLE);
            } else {
                comefrom.setVisibility(View.GONE);
            }
        }

        // This runs after add so that, with the filter on, ShowType 6 footers end up with the
        // filter background instead of the one add set; types other than 2 and 6 get the gray
        // style.
        if (ColorFilterImageView.isFilter) {
            if (newsListBean.ShowType == 6 || newsListBean.ShowType == 2){
                tv_foot.setBackgroundResource(R.drawable.filter_shape);
                tv_foot.setTextColor(Color.WHITE);
            }else {
                tv_foot.setBackgroundResource(R.drawable.gray_shape);
                tv_foot.setTextColor(context.getResources().getColor(R.color.list_title_small_color));
            }
        }

    }

    /**
     * Puts the summary into the text line, hiding the line when the summary is empty or null and
     * setting "" so no earlier row's text remains. The footer background is chosen from
     * ArticleType, with 23 getting the topic shape.
     */
    private void add(NewsListBean newsBean){
        if (TextUtils.isEmpty(newsBean.Summary)) {
            comefrom.setVisibility(View.GONE);
        } else {
            comefrom.setVisibility(View.VISIBLE);
        }

        comefrom.setMaxLines(2);
        comefrom.setText(TextUtils.isEmpty(newsBean.Summary) ? "" : newsBean.Summary);

        tv_foot.setBackgroundResource(newsBean.ArticleType == 23 ? R.drawable.topic_footer_shape : R.drawable.footer_shape);
    }

}
