/*
 * Lists live programmes as cards with a cover image, a title and a coloured type badge, and opens
 * LiveVideoActivity when a card is tapped. setData swaps in the whole list and refreshes. Each
 * LiveViewHolder constructor fills the adapter-wide typeColors, typeNames and resources fields, so
 * these stay null until the first holder exists, and refreshUi depends on that order. The badge
 * compares the item's Footer with the first three names from R.array.lives_type to pick a colour.
 * A grey style replaces the badge colours whenever ColorFilterImageView.isFilter is set.
 */
package com.torvenia.ourjiangsu.activity.live.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.devlib.model.BaseBean;
import com.android.devlib.view.shape.ShapeTextview;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.activity.live.LiveVideoActivity;
import com.torvenia.ourjiangsu.application.MyApplication;
import com.torvenia.ourjiangsu.base.BaseViewHolder;
import com.torvenia.ourjiangsu.base.BaseViewHolderAdapter;
import com.torvenia.ourjiangsu.model.NewsListBean;
import com.torvenia.ourjiangsu.util.DisplayUtil;
import com.torvenia.ourjiangsu.views.ColorFilterImageView;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class LiveFragmentAdapter extends BaseViewHolderAdapter {
    public List<NewsListBean> newsList;
    /**
     * Colour resource ids in the same order as typeNames; refreshUi reads only the first three.
     */
    private int[] typeColors;
    private String[] typeNames;
    private Resources resources;

    public LiveFragmentAdapter(Context mContext) {
        super(mContext);

    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every item uses the same layout, so viewType is ignored.
        return new LiveViewHolder(context, View.inflate(context, R.layout.live_fragment_adapter, null));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.refreshUi(position, newsList.get(position));
    }

    @Override
    public int getItemCount() {
        return newsList == null ? 0 : newsList.size();
    }

    /**
     * Keeps the caller's list object itself, so later changes to it show after the next refresh; a
     * null list yields zero items.
     */
    public void setData(ArrayList<NewsListBean> newList) {
        this.newsList = newList;
        notifyDataSetChanged();
    }


    public class LiveViewHolder extends BaseViewHolder {
        private RoundedImageView image_bg;
        private RelativeLayout rl_bg;
        private TextView tv_title;
        private ShapeTextview tv_type;

        public LiveViewHolder(Context mContext, View itemView) {
            super(mContext, itemView);
            // These are fields of the outer adapter, written from inside the holder; every new
            // holder overwrites them with the same values.
            resources = mContext.getResources();
            // Order matters: index i gives the badge colour for typeNames[i].
            typeColors = new int[]{R.color.live_videolive_color, R.color.live_video_color, R.color.live_audio_color, R.color.live_vr_color, R.color.live_liveback_color};
            typeNames = mContext.getResources().getStringArray(R.array.lives_type);

            image_bg = (RoundedImageView) getView(itemView, R.id.image_bg);
            rl_bg = (RelativeLayout) getView(itemView, R.id.rl_bg);
            tv_title = (TextView) getView(itemView, R.id.tv_title);
            ViewGroup.LayoutParams layoutParams = rl_bg.getLayoutParams();
            // Sets the card height to 20/69 of the screen width minus 30dp of margins; for
            // example, a width of 1080 px with 30dp = 90 px gives (1080 - 90) * 20 / 69 = 286 px
            // after integer division.
            layoutParams.height = (MyApplication.width - DisplayUtil.dp2px(mContext, 30)) * 20 / 69;
            rl_bg.setLayoutParams(layoutParams);
            tv_type = (ShapeTextview) getView(itemView, R.id.tv_type);

        }

        @Override
        public void refreshUi(int position, final BaseBean bean) {
            final NewsListBean newsListBean = (NewsListBean) bean;
            imageLoader.displayImage(newsListBean.Photo, image_bg, MyApplication.initDisplayImageDefaultOptions(context, R.mipmap.default_home_special_big));
            tv_title.setText(newsListBean.Title);
            // The listener is set on every bind so it captures the bean now shown, not the one a
            // recycled holder showed before.
            rl_bg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CrashTrail.getInstance().onClickEventEnter(v, LiveFragmentAdapter.class);
                    // Reports the click to CrashTrail, then starts the player with the live id,
                    // the GlobalID under key "globaliD" and the cover URL as extras.
                    startActivity(new Intent(context, LiveVideoActivity.class).putExtra("id", newsListBean.LitchiTVLiveGlobalID).putExtra("globaliD", newsListBean.GlobalID).putExtra("image", newsListBean.Photo));
                }
            });
            // An empty Footer, or one matching none of the first three names, falls back to the
            // third name and colour. For example, a Footer equal to typeNames[1] shows that name
            // in live_video_color, while an unknown Footer displays typeNames[2] instead of its
            // own text.
            if (!TextUtils.isEmpty(newsListBean.Footer)) {
                if (typeNames[0].equals(newsListBean.Footer)) {
                    tv_type.setTextColor(context.getResources().getColor(typeColors[0]));
                    tv_type.setText(typeNames[0]);
                    tv_type.setBgStyle(0, 0.0f, 1, context.getResources().getColor(typeColors[0]));
                } else if (typeNames[1].equals(newsListBean.Footer)) {
                    tv_type.setTextColor(context.getResources().getColor(typeColors[1]));
                    tv_type.setText(typeNames[1]);
                    tv_type.setBgStyle(0, 0.0f, 1, context.getResources().getColor(typeColors[1]));
                } else if (typeNames[2].equals(newsListBean.Footer)) {
                    tv_type.setTextColor(context.getResources().getColor(typeColors[2]));
                    tv_type.setText(typeNames[2]);
                    tv_type.setBgStyle(0, 0.0f, 1, context.getResources().getColor(typeColors[2]));
                } else {
                    tv_type.setTextColor(context.getResources().getColor(typeColors[2]));
                    tv_type.setText(typeNames[2]);
                    tv_type.setBgStyle(0, 0.0f, 1, context.getResources().getColor(typeColors[2]));
                }
            } else {
                tv_type.setTextColor(context.getResources().getColor(typeColors[2]));
                tv_type.setText(typeNames[2]);
                tv_type.setBgStyle(0, 0.0f, 1, context.getResources().getColor(typeColors[2]));
            }
            // This check runs after the colour choice, so the grey text and background override
            // whatever badge style was just set.
            if (ColorFilterImageView.isFilter) {
                tv_type.setTextColor(context.getResources().getColor( R.color.list_title_small_color));
                tv_type.setBackgroundResource(R.drawable.gray_shape);
            }
        }
    }
}
