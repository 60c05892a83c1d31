/*
 * Shows one topic's background image and makes the image tappable. refreshUi loads the picture and
 * sets a listener that opens WebContentActivity with the topic's fields. The intent matches the
 * one AllTopicAdapter sends for its own rows.
 */
package com.torvenia.ourjiangsu.activity.interactive.holder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.android.devlib.model.BaseBean;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.activity.comment.WebContentActivity;
import com.torvenia.ourjiangsu.activity.interactive.model.HDTopicListBean;
import com.torvenia.ourjiangsu.application.MyApplication;
import com.torvenia.ourjiangsu.base.BaseViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PageTopicHolder extends BaseViewHolder {

    private ImageView iv_rec;

    public PageTopicHolder(Context context, View itemView) {
        super(context, itemView);
        // The only view this holder uses; taps on the rest of the row are not handled.
        iv_rec = (ImageView) itemView.findViewById(R.id.iv_rec);
    }

    @Override
    public void refreshUi(int position, final BaseBean baseBean) {
        // The final local lets the listener read this bind's bean. Because each bind sets a new
        // listener, a recycled holder opens the topic it currently shows.
        final HDTopicListBean hdTopicListBean = (HDTopicListBean) baseBean;
        // The default_news_normal image is passed in the display options given to the loader.
        ImageLoader.getInstance().displayImage(hdTopicListBean.BackImage, iv_rec, MyApplication.initDisplayImageDefaultOptions(context, R.mipmap.default_news_normal));
        iv_rec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, PageTopicHolder.class);
                Intent intent = new Intent(context, WebContentActivity.class);
                // web_type 3 and the extras below, including the interaction URL built from ID,
                // must match the keys WebContentActivity reads and the ones AllTopicAdapter sends.
                intent.putExtra("web_type", 3);
                intent.putExtra("url", "http://www.news-portal.example/interaction/wap/?id=" + hdTopicListBean.ID).putExtra("id", hdTopicListBean.ID).putExtra("title", hdTopicListBean.SpecialName).putExtra("image", hdTopicListBean.BackImage).putExtra("desc", hdTopicListBean.Describe);
                context.startActivity(intent);
            }
        });
    }
}
