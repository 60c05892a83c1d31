/*
 * Shows live news items as image cards with a title and a colored type label, and opens an item's
 * Href in WebContentActivity when its card is tapped. setData replaces the list and notifies the
 * view, while getItemCount reports zero until a list is set. The inner LiveViewHolder is
 * non-static and writes the adapter's resources, typeColors and typeNames fields in its
 * constructor. Each holder created therefore refreshes that shared lookup data before any bind
 * uses it.
 */
package com.torvenia.ourjiangsu.activity.live;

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
import com.torvenia.ourjiangsu.activity.comment.WebContentActivity;
import com.torvenia.ourjiangsu.application.MyApplication;
import com.torvenia.ourjiangsu.base.BaseViewHolder;
import com.torvenia.ourjiangsu.base.BaseViewHolderAdapter;
import com.torvenia.ourjiangsu.model.NewsListBean;
import com.torvenia.ourjiangsu.util.DisplayUtil;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class LiveFragmentAdapter extends BaseViewHolderAdapter {

    public List<NewsListBean> newsList;
    private Resources resources;
    /**
     * Holds color resource ids paired by index with typeNames. Only the first three entries are
     * ever matched against a Footer.
     */
    private int[] typeColors;
    private String[] typeNames;

    public LiveFragmentAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LiveViewHolder(context, View.inflate(context, R.layout.live_fragment_adapter, null));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // No null check is needed here, because RecyclerView binds only positions below
        // getItemCount, and that count is 0 for a null list.
        BaseBean baseBean = newsList.get(position);
        holder.refreshUi(position, baseBean);
    }

    public class LiveViewHolder extends BaseViewHolder {

        private RoundedImageView image_bg;
        private TextView tv_title;
        private ShapeTextview tv_type;
        private RelativeLayout rl_bg;

        public LiveViewHolder(Context activity, View itemView) {
            super(activity, itemView);
            resources = activity.getResources();
            // Indices 0 to 2 must line up with the first three lives_type strings, because
            // refreshUi looks up both arrays with the same index.
            typeColors = new int[]{R.color.live_videolive_color, R.color.live_video_color, R.color.live_audio_color, R.color.live_vr_color, R.color.live_liveback_color};
            typeNames = activity.getResources().getStringArray(R.array.lives_type);
            image_bg = (RoundedImageView) getView(itemView, R.id.image_bg);
            rl_bg = (RelativeLayout) getView(itemView, R.id.rl_bg);
            tv_title = (TextView) getView(itemView, R.id.tv_title);
            ViewGroup.LayoutParams lp = rl_bg.getLayoutParams();
            // The card height is 20/69 of the width left after 30dp of margins. With a width of
            // 1080 and 30dp as 90px, 990 * 20 / 69 = 286 after integer division.
            lp.height = (MyApplication.width - DisplayUtil.dp2px(activity, 30)) * 20 / 69;
            rl_bg.setLayoutParams(lp);

            tv_type = (ShapeTextview) getView(itemView, R.id.tv_type);
        }

        @Override
        public void refreshUi(int position, BaseBean baseBean) {
            final NewsListBean bean = (NewsListBean) baseBean;
            imageLoader.displayImage(bean.Photo, image_bg, MyApplication.initDisplayImageDefaultOptions
                    (context, R.mipmap.default_home_special_big));
            tv_title.setText(bean.Title);
            // The listener is replaced on every bind, so it captures the current bean instead of
            // the one the recycled holder showed before.
            rl_bg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CrashTrail.getInstance().onClickEventEnter(view, LiveFragmentAdapter.class);
                    // The intent carries the item's Href as url, GlobalID as id and Title as
                    // title, with web_type 2 and showShare set to true.
                    startActivity(new Intent(context, WebContentActivity.class).putExtra("url", bean.Href)
                            .putExtra("showShare", true)
                            .putExtra("id", bean.GlobalID)
                            .putExtra("web_type", 2).putExtra("title", bean.Title));
                }
            });

            // With a null or empty Footer, tv_type is hidden so a recycled holder shows no stale
            // label.
            if (!TextUtils.isEmpty(bean.Footer)) {
                tv_type.setVisibility(View.VISIBLE);
                // Footer is matched against the first three lives_type names in order, and each
                // match uses the color at the same index. lives_type must hold at least three
                // entries, or these lookups throw.
                if (typeNames[0].equals(bean.Footer)) {
                    tv_type.setTextColor(context.getResources().getColor(typeColors[0]));
                    tv_type.setText(typeNames[0]);
                    tv_type.setBgStyle(0, 0, 1, context.getResources().getColor(typeColors[0]));
                } else if (typeNames[1].equals(bean.Footer)) {
                    tv_type.setTextColor(context.getResources().getColor(typeColors[1]));
                    tv_type.setText(typeNames[1]);
                    tv_type.setBgStyle(0, 0, 1, context.getResources().getColor(typeColors[1]));
                } else if (typeNames[2].equals(bean.Footer)) {
                    tv_type.setTextColor(context.getResources().getColor(typeColors[2]));
                    tv_type.setText(typeNames[2]);
                    tv_type.setBgStyle(0, 0, 1, context.getResources().getColor(typeColors[2]));
                } else {
                    // A Footer that matches none of the names still shows a label, but its own
                    // text is replaced by the first type name and color.
                    tv_type.setTextColor(context.getResources().getColor(typeColors[0]));
                    tv_type.setText(typeNames[0]);
                    tv_type.setBgStyle(0, 0, 1, context.getResources().getColor(typeColors[0]));
                }
            } else {
                tv_type.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public int getItemCount() {
        return newsList == null ? 0 : newsList.size();
    }

    /**
     * Takes the list by reference and redraws all rows. Passing null empties the view.
     */
    public void setData(ArrayList<NewsListBean> newsList) {
        this.newsList = newsList;
        notifyDataSetChanged();
    }
}
