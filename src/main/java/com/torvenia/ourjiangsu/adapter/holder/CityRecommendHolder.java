/*
 * Shows one recommended item as an image sized to about half the screen width, and opens the item
 * through the redirect helper when tapped.
 */
package com.torvenia.ourjiangsu.adapter.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.devlib.model.BaseBean;
import com.android.devlib.util.Utils;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.application.MyApplication;
import com.torvenia.ourjiangsu.base.BaseViewHolder;
import com.torvenia.ourjiangsu.model.NewsListBean;
import com.torvenia.ourjiangsu.util.BannerRedirectUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class CityRecommendHolder extends BaseViewHolder{

    private ImageView iv_rec;
    public CityRecommendHolder(Context context, View view) {
        super(context, view);
        iv_rec = (ImageView) view.findViewById(R.id.iv_rec);
    }

    @Override
    public void refreshUi(int position, BaseBean data) {
        final NewsListBean bean = (NewsListBean)data;
        ImageLoader.getInstance().displayImage(bean.Photo,iv_rec,MyApplication.initDisplayImageDefaultOptions(context,R.mipmap.default_news_normal ));
        ViewGroup.LayoutParams layoutParams = iv_rec.getLayoutParams();
        // The width is half of the screen minus 40dp of spacing, at a 150:90 ratio. For example,
        // with a 1080px screen and 40dp as 120px, the width is 480 and the height is 480*90/150 =
        // 288.
        layoutParams.width = (MyApplication.width - Utils.dip2px(context, 40))/2;
        layoutParams.height = layoutParams.width * 90/150;
        iv_rec.setLayoutParams(layoutParams);

        // The listener is set again on each bind, so it holds the bean now displayed and not one
        // from an earlier position.
        iv_rec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, CityRecommendHolder.class);
                if (bean!=null){
                    BannerRedirectUtils.recirect(context,bean);
                }
            }
        });

    }
}
