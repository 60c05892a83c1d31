/*
 * Binds one news item as a small video row. The constructor looks up the cover, play icon, title,
 * source and footer views once, and refreshUi fills them from a NewsListBean each time the row is
 * bound. Tapping the play icon does not play the video in place: it logs the click with CrashTrail
 * and hands the bean to BannerRedirectUtils.recirect. The footer and source lines are hidden when
 * their text is empty, and the static ColorFilterImageView.isFilter flag switches the footer to
 * gray styling.
 */
package com.torvenia.ourjiangsu.adapter.holder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.devlib.model.BaseBean;
import com.android.devlib.util.NetTools;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.application.MyApplication;
import com.torvenia.ourjiangsu.base.BaseViewHolder;
import com.torvenia.ourjiangsu.model.NewsListBean;
import com.torvenia.ourjiangsu.util.BannerRedirectUtils;
import com.torvenia.ourjiangsu.views.ColorFilterImageView;
import com.makeramen.roundedimageview.RoundedImageView;

public class SmallVideoHolder extends BaseViewHolder{

    RoundedImageView video_image;
    ImageView iv_play;
    TextView tv_title;
    TextView tv_source;
    TextView tv_foot;


    public SmallVideoHolder(Context context,View itemView) {
        super(context, itemView);

        video_image = (RoundedImageView)getView(itemView,R.id.video_image);
        iv_play = (ImageView)getView(itemView,R.id.iv_play);
        tv_title = (TextView)getView(itemView,R.id.tv_title);
        tv_source = (TextView)getView(itemView,R.id.tv_source);
        tv_foot = (TextView)getView(itemView,R.id.tv_foot);
    }

    @Override
    public void refreshUi(int position, BaseBean model) {
        // The cast assumes the adapter only gives this holder NewsListBean items, since any other
        // BaseBean throws ClassCastException. It is final so the click listener below can capture
        // it.
        final NewsListBean bean= (NewsListBean) model;


        // Shows default_news_normal while the photo loads or when it cannot be loaded.
        imageLoader.displayImage(bean.Photo,video_image, MyApplication.initDisplayImageDefaultOptions(context, R.mipmap.default_news_normal));


        // An empty or null Footer hides the footer view instead of showing blank text.
        if(!TextUtils.isEmpty(bean.Footer)){
            tv_foot.setText(bean.Footer);
            tv_foot.setVisibility(View.VISIBLE);
        }else{
            tv_foot.setVisibility(View.GONE);
        }

        tv_title.setText(bean.Title);


        // Reset to visible before the checks because the holder is rebound with other items, and a
        // source line hidden for an earlier item would otherwise stay hidden.
        tv_source.setVisibility(View.VISIBLE);
        // When both parts are present the line reads "Channel  | Source", when only one is present
        // it shows that one alone, and when neither is present the line is hidden.
        if(!TextUtils.isEmpty(bean.BelongChannel) &&! TextUtils.isEmpty(bean.DocFrom)){
            tv_source.setText(bean.BelongChannel+"  | "+bean.DocFrom);
        }else if(TextUtils.isEmpty(bean.BelongChannel) && !TextUtils.isEmpty(bean.DocFrom)){
            tv_source.setText(bean.DocFrom);
        }else if(!TextUtils.isEmpty(bean.BelongChannel) && TextUtils.isEmpty(bean.DocFrom)){
            tv_source.setText(bean.BelongChannel);

        }else {
            tv_source.setVisibility(View.GONE);
        }

        // Each bind sets a new listener that replaces the previous one, so a tap always redirects
        // with the bean of the item shown now.
        iv_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, SmallVideoHolder.class);

                if(bean!=null) {
                    BannerRedirectUtils.recirect(context,bean);
                }

            }
        });

        // Runs after the normal footer setup so that the gray background and text color take
        // precedence over it.
        if(ColorFilterImageView.isFilter){
            tv_foot.setBackgroundResource(R.drawable.gray_shape);
            tv_foot.setTextColor(context.getResources().getColor(R.color.list_title_small_color));
        }
    }


    private void checkNet(String url){
        if(NetTools.getInstance().getNetworkState(context)==NetTools.MOBILE){

            AlertDialog.Builder builder=new AlertDialog.Builder(context);
            builder.setTitle(R.string.prompt).setMessage(R.string.mobile_net)
             .setIcon(android.R.drawable.ic_dialog_alert)
             .setCancelable(true);

            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            }).setNegativeButton(R.string.cancel,null)
                    .show();
            return;
        }
    }



}
