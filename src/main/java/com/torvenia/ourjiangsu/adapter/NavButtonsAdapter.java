/*
 * Shows a grid of navigation buttons, each with an image and a title, and opens a screen for the
 * button that is tapped. upDataInfo replaces the data together with the number of buttons per row
 * (imageSize) and the number of rows, then rebinds. Binding sizes each item to an equal share of
 * MyApplication.width and loads the image with Glide. getItemCount never shows more than imageSize
 * times rows buttons, whatever the list size. Node type 3 opens WebContentActivity with the url,
 * and any other type opens NavButtonActivity with the id, url, type and title.
 */
package com.torvenia.ourjiangsu.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.activity.NavButtonActivity;
import com.torvenia.ourjiangsu.activity.comment.WebContentActivity;
import com.torvenia.ourjiangsu.application.MyApplication;
import com.torvenia.ourjiangsu.model.NavButtonBean;
import com.torvenia.ourjiangsu.util.DisplayUtil;

import java.util.List;

public class NavButtonsAdapter extends RecyclerView.Adapter<NavButtonsAdapter.NavHolder> {
    private Context context;
    private List<NavButtonBean> navButtonBeans;
    /**
     * These views are overwritten on every bind, so they refer to whichever row was bound last;
     * the click listener relies on the captured position and nodeType, not on these fields.
     */
    private LinearLayout item;
    private ImageView imageView;
    private TextView textView;
    /**
     * Buttons per row; it divides the screen width, so it must not be zero.
     */
    private int imageSize = 5;
    private int rows = 1;
    private int imageWidth; //导航按钮 图片大小

    public NavButtonsAdapter(Context context, List<NavButtonBean> navButtonBeans) {
        this.context = context;
        this.navButtonBeans = navButtonBeans;
        imageSize = 5;
        imageWidth = DisplayUtil.dp2px(context, 45);
    }

    /**
     * Replaces the list and the grid shape together; the icon becomes 35dp with 5 per row and 45dp
     * otherwise, while the constructor starts at 45dp.
     */
    public void upDataInfo(List<NavButtonBean> navButtonBeans, int imageSize, int rows) {
        this.navButtonBeans = navButtonBeans;
        this.imageSize = imageSize;
        this.rows = rows;
        imageWidth = DisplayUtil.dp2px(context, imageSize == 5 ? 35 : 45);
        notifyDataSetChanged();
    }

    @Override
    public NavHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NavHolder(LayoutInflater.from(context).inflate(R.layout.layout_nav_button_item, parent, false));
    }

    @Override
    public void onBindViewHolder(NavHolder holder, final int position) {
        item = holder.itemView.findViewById(R.id.linear_item);
        imageView = holder.itemView.findViewById(R.id.iv_nav_img);
        textView = holder.itemView.findViewById(R.id.tv_nav_title);
        //设置根布局
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) item.getLayoutParams();
        // Each item takes an equal share of the width, e.g. 1080 / 5 = 216; integer division drops
        // the remainder.
        layoutParams.width = MyApplication.width / imageSize;    //设置item 宽度

        item.setLayoutParams(layoutParams);

        //设置imageView 大小
        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams1.width = layoutParams1.height = imageWidth;
        imageView.setLayoutParams(layoutParams1);

        // DiskCacheStrategy.SOURCE keeps the downloaded source data on disk rather than resized
        // copies.
        Glide.with(context)
                .load(navButtonBeans.get(position).NodePic)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(imageView);
        textView.setText(navButtonBeans.get(position).NodeName);
        final int nodeType = navButtonBeans.get(position).NodeType;
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, NavButtonsAdapter.class);
                //类型3直接打开网页
                if (3 == nodeType) {
                    // Type 3 passes only the url; every other type also passes id, nodeType and
                    // title so NavButtonActivity can tell what to show.
                    context.startActivity(new Intent(context, WebContentActivity.class)
                            .putExtra("url", navButtonBeans.get(position).Url));
                } else {
                    Intent intent = new Intent(context, NavButtonActivity.class);
                    intent.putExtra("id", navButtonBeans.get(position).ID);
                    intent.putExtra("url", navButtonBeans.get(position).Url);
                    intent.putExtra("nodeType", nodeType);
                    intent.putExtra("title", navButtonBeans.get(position).NodeName);
                    context.startActivity(intent);
                }

                // The slide-in transition only applies when the context is an Activity; any other
                // context starts the screen with its default animation.
                if (context instanceof Activity) {
                    ((Activity) context).overridePendingTransition(R.anim.right_slide_in, R.anim.fake_anim);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        int count = navButtonBeans == null ? 0 : navButtonBeans.size();
        // Caps the shown count at one full grid, e.g. 5 per row and 2 rows show at most 10 of 14
        // beans.
        return count > (imageSize * rows) ? imageSize * rows : count;
    }

    public class NavHolder extends RecyclerView.ViewHolder {

        public NavHolder(View itemView) {
            super(itemView);
        }
    }
}
