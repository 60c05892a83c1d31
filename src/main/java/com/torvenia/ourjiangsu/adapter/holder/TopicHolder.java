/*
 * Binds a NewsListBean as a half-width topic tile. refreshUi sizes the picture, its background
 * view and a 4dp color strip to half of the screen width minus 30dp, then colors the strip and
 * sets the title. The first time an item is bound, the strip color is picked at random from three
 * fixed values and stored on the bean, so the item keeps the same color when it is rebound while
 * scrolling. When the gray filter flag is on, the strip uses one fixed dark color instead.
 */
package com.torvenia.ourjiangsu.adapter.holder;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.devlib.model.BaseBean;
import com.android.devlib.util.Utils;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.application.MyApplication;
import com.torvenia.ourjiangsu.base.BaseViewHolder;
import com.torvenia.ourjiangsu.model.NewsListBean;
import com.torvenia.ourjiangsu.views.ColorFilterImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class TopicHolder extends BaseViewHolder {

    ImageView iv_pic;
    TextView tv_title;
    View bg_view;
    View color_line;

    public TopicHolder(Context context, View itemView) {
        super(context,itemView);

        iv_pic=(ImageView)itemView.findViewById(R.id.iv_pic);
        tv_title=(TextView)itemView.findViewById(R.id.tv_title);
        bg_view=itemView.findViewById(R.id.bg_view);
        color_line = itemView.findViewById(R.id.color_line);

    }

    private List<String> checkboxUserIdList = new ArrayList<String>();
    /**
     * These are the candidate strip colors, and the random pick indexes into this array.
     */
    String[] colors ={"#b80006","#00674a","#f19500"};
    @Override
    public void refreshUi(int position, BaseBean model) {
        NewsListBean bean= (NewsListBean) model;


        ViewGroup.LayoutParams params= iv_pic.getLayoutParams();
        // For example, a width of 1080 with 30dp = 90px (density 3) gives (1080-90)/2 = 495, and
        // the height is 495*190/330 = 285, an aspect ratio of 330:190.
        params.width= (MyApplication.width- Utils.dip2px(context,30))/2;
        params.height=(params.width*190/330);
        iv_pic.setLayoutParams(params);

        // Keeps the title from growing wider than the picture.
        tv_title.setMaxWidth(params.width);

        ViewGroup.LayoutParams bgparams= bg_view.getLayoutParams();
        bgparams.width= (MyApplication.width- Utils.dip2px(context,30))/2;
        // The background view matches the picture exactly, so it covers the same area.
        bgparams.height=params.height;
        bg_view.setLayoutParams(bgparams);

        ViewGroup.LayoutParams lineparams= color_line.getLayoutParams();
        lineparams.width= (MyApplication.width- Utils.dip2px(context,30))/2;
        lineparams.height= Utils.dip2px(context,4);
        color_line.setLayoutParams(lineparams);

        // In filter mode nothing is stored on the bean, so when filter mode is turned off, the
        // next bind still picks a color.
        if(ColorFilterImageView.isFilter){
            color_line.setBackgroundColor(Color.parseColor("#E6000000"));
        }else {

            // Only an empty randomColor triggers a new pick, and every later bind parses the
            // stored string again.
            if(TextUtils.isEmpty(bean.randomColor)) {
                //动态随机产生颜色，在滑动过程中不变。
                Random rand = new Random();
                int flag = rand.nextInt(colors.length);
                color_line.setBackgroundColor(Color.parseColor(colors[flag]));
                //记录该列表项的颜色
                bean.randomColor = colors[flag];
            }else {
                color_line.setBackgroundColor(Color.parseColor(bean.randomColor));
            }

        }

        tv_title.setText(bean.Title);

    }
}
