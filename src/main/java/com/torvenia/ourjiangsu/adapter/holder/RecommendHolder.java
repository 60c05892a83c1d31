/*
 * Binds a NewsListBean to a single recommendation image. refreshUi loads Photo with the default
 * news placeholder and sets a click listener that passes the view to CrashTrail and then opens the
 * item through BannerRedirectUtils.
 */
package com.torvenia.ourjiangsu.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.android.devlib.model.BaseBean;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.application.MyApplication;
import com.torvenia.ourjiangsu.base.BaseViewHolder;
import com.torvenia.ourjiangsu.model.NewsListBean;
import com.torvenia.ourjiangsu.util.BannerRedirectUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class RecommendHolder extends BaseViewHolder{

    private ImageView iv_rec;


    public RecommendHolder(Context context, View view) {
        super(context, view);
        iv_rec = (ImageView) view.findViewById(R.id.iv_rec);
    }

    @Override
    public void refreshUi(int position, BaseBean data) {
        final NewsListBean bean = (NewsListBean) data;

        ImageLoader.getInstance().displayImage(bean.Photo, iv_rec, MyApplication.initDisplayImageDefaultOptions(context, R.mipmap.default_news_normal));
        // The listener is replaced on each bind, so a recycled view opens the bean it was last
        // bound to.
        iv_rec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, RecommendHolder.class);
                if (bean != null) {
                    BannerRedirectUtils.recirect(context, bean);
                }
            }
        });
    }

}
