/*
 * Binds a NewsListBean as a small-picture row with a title, a source line built from the channel
 * and origin, and an optional footer. When the source line is composed, a missing value and the
 * literal text "null" are both treated as absent. The static ColorFilterImageView.isFilter flag
 * gives the footer gray styling, applied once in the constructor and again on each bind.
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
import com.torvenia.ourjiangsu.views.ColorFilterImageView;
import com.makeramen.roundedimageview.RoundedImageView;

public class SpecialTopicSmallPicHolder extends BaseViewHolder {


    private RoundedImageView news_image;
    private TextView news_title;
    private TextView comefrom;
    private TextView tv_foot;

    public SpecialTopicSmallPicHolder(Context context, View itemView) {
        super(context,itemView);

        news_image=(RoundedImageView)getView(itemView,R.id.news_image);
        news_title=(TextView)getView(itemView,R.id.news_title);
        comefrom=(TextView)getView(itemView,R.id.comefrom);
        tv_foot=(TextView)getView(itemView,R.id.tv_foot);

        // Also applied at construction, so the footer is styled gray before the first bind.
        if(ColorFilterImageView.isFilter){
            tv_foot.setTextColor(context.getResources().getColor(R.color.list_title_small_color));
            tv_foot.setBackgroundResource(R.drawable.gray_shape);
        }
    }

    @Override
    public void refreshUi(int position, BaseBean model) {
        NewsListBean bean= (NewsListBean) model;

        imageLoader.displayImage(bean.Photo,news_image, MyApplication.initDisplayImageDefaultOptions(context, R.mipmap.default_news_normal));
        news_title.setText(bean.Title);

        // Footer text takes priority. Without it, ArticleType 23 still keeps the footer visible
        // and every other type hides it.
        if(!TextUtils.isEmpty(bean.Footer)){
            tv_foot.setText(bean.Footer);
            tv_foot.setVisibility(View.VISIBLE);
        }else if(bean.ArticleType==23){
            tv_foot.setVisibility(View.VISIBLE);
        }else {
            tv_foot.setVisibility(View.GONE);
        }

        // The two parts are joined with "|" and no spaces only when both are non-empty and neither
        // is the string "null".
        if(!TextUtils.isEmpty(bean.BelongChannel) &&! TextUtils.isEmpty(bean.DocFrom) &&!"null".equals(bean.BelongChannel) && !"null".equals(bean.DocFrom)) {
            comefrom.setText(bean.BelongChannel + "|" + bean.DocFrom);
        }else {
            // Writes "" back into the bean, so later binds of the same item see empty fields
            // instead of null or "null". For example, BelongChannel "null" with DocFrom "A" shows
            // just "A", and when both are absent the line is set to empty text rather than hidden.
            if(bean.BelongChannel==null||"null".equals(bean.BelongChannel)){bean.BelongChannel="";}
            if(bean.DocFrom==null||"null".equals(bean.DocFrom)){bean.DocFrom="";}
            comefrom.setText(bean.BelongChannel + bean.DocFrom);
        }

        // Runs last so the gray styling overrides the footer setup above.
        if(ColorFilterImageView.isFilter){
            tv_foot.setBackgroundResource(R.drawable.gray_shape);
            tv_foot.setTextColor(context.getResources().getColor(R.color.list_title_small_color));
        }
    }
}
