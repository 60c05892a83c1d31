/*
 * Binds a topic item: it sizes and loads the banner image, then rebuilds one clickable row per
 * SubList entry. Each sub-row, and the enter button, goes through BannerRedirectUtils with its own
 * bean. Because holders are recycled, the sub-rows are cleared and rebuilt on every refreshUi.
 */
package com.torvenia.ourjiangsu.adapter.holder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.devlib.model.BaseBean;
import com.android.devlib.util.Utils;
import com.android.devlib.view.shape.ShapeTextview;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.application.MyApplication;
import com.torvenia.ourjiangsu.base.BaseViewHolder;
import com.torvenia.ourjiangsu.model.NewsListBean;
import com.torvenia.ourjiangsu.util.BannerRedirectUtils;
import com.torvenia.ourjiangsu.views.ColorFilterImageView;

public class ZhuanTiViewHolder extends BaseViewHolder {
    private View view1;
    private LinearLayout ll_content;
    private ShapeTextview type_tv;
    private ImageView topic_big_image;
    private TextView tv_enter_zhaunti;

    public ZhuanTiViewHolder(Context context, View convertView) {
        super(context, convertView);
        // The row view is kept so each child lookup runs against it.
        view1 = convertView;
        topic_big_image = (ImageView) getView(view1, R.id.topic_big_image);
        type_tv = (ShapeTextview) getView(view1, R.id.type_tv);
        ll_content = (LinearLayout) getView(view1, R.id.ll_content);
        tv_enter_zhaunti = (TextView) getView(view1, R.id.tv_enter_zhaunti);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void refreshUi(int position, BaseBean baseBean) {
        final NewsListBean newsInfo = (NewsListBean) baseBean;
        ViewGroup.LayoutParams layoutParams = topic_big_image.getLayoutParams();
        // The image spans the screen width minus 30dp of margins, at a 707:327 ratio. For example,
        // a width of 1080 at density 3 gives (1080 - 90) * 327 / 707 = 457.
        layoutParams.height = (MyApplication.width - Utils.dip2px(context, 30)) * 327 / 707;
        topic_big_image.setLayoutParams(layoutParams);
        imageLoader.displayImage(newsInfo.Photo, topic_big_image, MyApplication.initDisplayImageDefaultOptions(context, R.mipmap.default_home_special_big));
        // Sub-rows from the previous item bound to this recycled holder would otherwise pile up
        // below the new ones.
        ll_content.removeAllViews();
        // A null or empty SubList leaves the content area empty, but the banner and the enter
        // button are still bound.
        if (newsInfo.SubList != null && newsInfo.SubList.size() > 0) {
            for (int i = 0; i < newsInfo.SubList.size(); i++) {
                // With a null parent, the layout_ attributes of the item's root are ignored, and
                // addView gives it the default LinearLayout params.
                View view2 = LayoutInflater.from(context).inflate(R.layout.item_zhuanti_adapter, null);
                // Declared final so each sub-row's click listener captures its own bean rather
                // than the last one in the loop.
                final NewsListBean subListBean = newsInfo.SubList.get(i);

                ImageView topic_imageview = (ImageView) getView(view2, R.id.topic_imageview);
                TextView topic_news_title = (TextView) getView(view2, R.id.topic_news_title);

                // An empty title leaves the freshly inflated text view with its layout default.
                if (!TextUtils.isEmpty(subListBean.Title)) {
                    topic_news_title.setText(subListBean.Title);
                }

                imageLoader.displayImage(subListBean.Photo, topic_imageview, MyApplication.initDisplayImageDefaultOptions(context, R.mipmap.default_news_normal));

                view2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CrashTrail.getInstance().onClickEventEnter(v, ZhuanTiViewHolder.class);
                        BannerRedirectUtils.recirect(context, subListBean);
                    }
                });

                ll_content.addView(view2);
            }
        }

        // 进入专题详情
        tv_enter_zhaunti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view, ZhuanTiViewHolder.class);
                BannerRedirectUtils.recirect(context, newsInfo);
            }
        });

        // The filter background is set only when isFilter is true; otherwise the type label keeps
        // whatever background it already has.
        if (ColorFilterImageView.isFilter) {
            type_tv.setBackgroundResource(R.drawable.filter_shape);
        }
    }

}
