/*
 * Binds a NewsListBean as a large special-topic picture row. The constructor finds the picture,
 * footer and title views, and refreshUi sizes the picture from the screen width, loads the photo
 * and sets the footer and title. Items with ArticleType 23 get a different footer background and
 * keep the footer visible even without footer text.
 */
package com.torvenia.ourjiangsu.adapter.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.devlib.application.BaseApplication;
import com.android.devlib.model.BaseBean;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.application.MyApplication;
import com.torvenia.ourjiangsu.base.BaseViewHolder;
import com.torvenia.ourjiangsu.model.NewsListBean;
import com.torvenia.ourjiangsu.util.DisplayUtil;
import com.torvenia.ourjiangsu.views.ColorFilterImageView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SpecialTopicBigPicHolder extends BaseViewHolder{


    RoundedImageView iv_pic;
    TextView tv_foot;
    TextView tv_title;

    public SpecialTopicBigPicHolder(Context context, View itemView) {
        super(context,itemView);
        iv_pic = (RoundedImageView)getView(itemView,R.id.imageView);
        tv_foot = (TextView)getView(itemView,R.id.tv_foot);
        tv_title = (TextView)getView(itemView,R.id.tv_title);
    }

    @Override
    public void refreshUi(int position, BaseBean model) {
        NewsListBean bean= (NewsListBean) model;

        int padding= DisplayUtil.dp2px(context,15);
        int width= BaseApplication.width;

        // Height is one third of the screen width minus 15dp on each side. For example, a width of
        // 1080 with a padding of 45px (density 3) gives (1080-90)/3 = 330.
        int height=(int)((width-padding*2)/3d);

        if(!TextUtils.isEmpty(bean.Footer)){
            tv_foot.setVisibility(View.VISIBLE);
            tv_foot.setText(bean.Footer);
            // The background is chosen per item because the same holder shows both kinds of items.
            tv_foot.setBackground(context.getResources().getDrawable( bean.ArticleType == 23 ? R.drawable.topic_footer_shape : R.drawable.footer_shape));
        }else{
           // Without footer text, the footer stays visible only for ArticleType 23.
           tv_foot.setVisibility(bean.ArticleType == 23 ? View.VISIBLE : View.GONE);
        }

        tv_title.setText(bean.Title);


        // The width is the full screen width, not the padded width used to compute the height.
        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(width,height);
        iv_pic.setLayoutParams(params);

        ImageLoader.getInstance().displayImage(bean.Photo,iv_pic,MyApplication.initDisplayImageDefaultOptions(context,R.mipmap.default_home_special_big));


        // When the gray filter flag is on, this replaces the background set above.
        if(ColorFilterImageView.isFilter){
            tv_foot.setBackgroundResource(R.drawable.filter_shape);
        }
    }
}
