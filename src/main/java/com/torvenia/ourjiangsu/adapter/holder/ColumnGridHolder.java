/*
 * Binds a news item into a grid cell. It resizes the image to about half the screen width, sets
 * margins on the image and title, loads the picture, and shows a play badge for one article type.
 */
package com.torvenia.ourjiangsu.adapter.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.devlib.model.BaseBean;
import com.android.devlib.util.Utils;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.application.MyApplication;
import com.torvenia.ourjiangsu.base.BaseViewHolder;
import com.torvenia.ourjiangsu.model.NewsListBean;
import com.torvenia.ourjiangsu.util.DisplayUtil;
import com.makeramen.roundedimageview.RoundedImageView;

public class ColumnGridHolder extends BaseViewHolder {

    RoundedImageView iv_left;//图片
    ImageView iv_play; //播放按钮
    TextView newstitle_tv;//新闻标题

    public ColumnGridHolder(Context context, View view) {
        super(context, view);

         iv_left = (RoundedImageView)getView(view, R.id.iv_left);
         iv_play = (ImageView)getView(view, R.id.iv_play);
         newstitle_tv = (TextView) getView(view, R.id.newstitle_tv);

    }

    @Override
    public void refreshUi(int position, BaseBean baseBean) {

        NewsListBean newsListBean = (NewsListBean) baseBean;


        // The same 7.5dp is used on both sides of the image and on the title's left, top and right
        // edges.
        int leftMargin = DisplayUtil.dp2px(context, 7.5f);

        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(iv_left.getLayoutParams());
        layoutParams.setMargins(leftMargin,0,leftMargin,0);
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(layoutParams);
        // The width is half of the screen minus 45dp, and the height keeps a 330:260 ratio. For
        // example, 1080px with 45dp as 135px gives 945/2 = 472, and 472*260/330 = 371 after
        // integer division.
        relativeLayoutParams.width =(MyApplication.width - Utils.dip2px(context, 45))/2;
        relativeLayoutParams.height = (relativeLayoutParams.width*260)/330;
        iv_left.setLayoutParams(relativeLayoutParams);

        ViewGroup.MarginLayoutParams layoutParams2 = new ViewGroup.MarginLayoutParams(newstitle_tv.getLayoutParams());
        layoutParams2.setMargins(leftMargin,leftMargin,leftMargin,0);
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(layoutParams2);
        newstitle_tv.setLayoutParams(linearLayoutParams);


        imageLoader.displayImage(newsListBean.Photo,iv_left,MyApplication.initDisplayImageDefaultOptions(context,R.mipmap.default_secondcolumn_gridview));

        // Both branches set the visibility because a recycled holder may still show the badge from
        // its previous item.
        if (newsListBean.ArticleType==2){
            iv_play.setVisibility(View.VISIBLE);
        }else{
            iv_play.setVisibility(View.GONE);
        }

        newstitle_tv.setText(newsListBean.Title);


    }
}
