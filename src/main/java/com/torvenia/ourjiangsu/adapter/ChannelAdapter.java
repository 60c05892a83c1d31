/*
 * Backs a draggable channel grid: list holds the ChannelItems on show, and otherList is the source
 * for items dropped in from another grid. getView sizes each cell to half the screen width and
 * sets its label, colour and add/remove badge from the flag mode, the stored "guanzhu" value and
 * the edit toggle. The drag grid calls reorderItems, setHideItem, crossAddItem and crossRemoveItem
 * to move, blank out and transfer items. Most mutators call notifyDataSetChanged themselves, but
 * reorderItems and setVisible do not. list must be set before any call other than getCount, which
 * treats null as empty.
 */
package com.torvenia.ourjiangsu.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.devlib.util.JsonUtils;
import com.android.devlib.util.Utils;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.activity.IndexFragment;
import com.torvenia.ourjiangsu.application.MyApplication;
import com.torvenia.ourjiangsu.sort.ChannelItem;
import com.torvenia.ourjiangsu.views.ColorFilterImageView;
import com.torvenia.ourjiangsu.views.draggrid.DragGridBaseAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Collections;
import java.util.List;

/**
 * 频道管理 频道排序
 */
public class ChannelAdapter extends BaseAdapter implements DragGridBaseAdapter {
    private boolean flag;// flag 为true表示可以修改，反之不可修改
    public List<ChannelItem> list;// 当前显示的频道列表
    public List<ChannelItem> otherList;// 拖入时取数据的频道列表
    private LayoutInflater inflater;
    /**
     * Position drawn invisible as the drag placeholder; -1 hides no cell.
     */
    private int mHidePosition = -1;
    private Context context;

    /**
     * When false, getView hides the item at the last position.
     */
    boolean isVisible = true;// 设置最后一项是否显示
    /**
     * When true, the add/remove badge shows on each cell, except position 0 in editable mode.
     */
    boolean editImageisVisible = false;

    public ChannelAdapter(Context context, boolean flag) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.flag = flag;
    }

    public int getCount() {
        return list == null ? 0 : list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        TextView channel_tv;
        ImageView image_bg;
        ImageView image_menu;
        public RelativeLayout rl_bg;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.channel_item, null);
            convertView.setTag(holder);
            holder.channel_tv = (TextView) convertView.findViewById(R.id.channel_tv);
            holder.image_bg = (ImageView) convertView.findViewById(R.id.image_bg);
            holder.image_menu = (ImageView) convertView.findViewById(R.id.image_menu);
            holder.rl_bg = (RelativeLayout) convertView.findViewById(R.id.rl_bg);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The cell is half of the screen width less 30dp, and its height keeps a 330:153 ratio.
        // For example, with MyApplication.width 1080 and dip2px returning 90, width = (1080-90)/2
        // = 495 and height = 495*153/330 = 229 after integer division. The cast assumes rl_bg's
        // parent is a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.rl_bg.getLayoutParams();
        params.width = (MyApplication.width - Utils.dip2px(context, 30))/2;
        params.height = params.width * 153 / 330;
        holder.rl_bg.setLayoutParams(params);

        final ChannelItem item = list.get(position);
        ImageLoader.getInstance().displayImage(item.NodePic, holder.image_bg, MyApplication.initDisplayImageDefaultOptions(context, R.mipmap.default_home_video_big));
        // Node type 6 shows IndexFragment.selectCity instead of the item's name when
        // JsonUtils.checkStringIsNull accepts that value.
        if(item.getNodeType()==6&&JsonUtils.checkStringIsNull(IndexFragment.selectCity)){
            holder.channel_tv.setText(IndexFragment.selectCity);
        }else {
            holder.channel_tv.setText(item.name);
        }
        // In editable mode the leading cells follow ColorFilterImageView.isFilter (white when
        // false, black when true). These are positions 0 and 1 when the stored "guanzhu" value is
        // non-empty, and only position 0 when it is empty; every other cell is white.
        if (flag&&!TextUtils.isEmpty(Utils.obtainData(context, "guanzhu", ""))&&( position == 0 || position == 1)) {
            holder.channel_tv.setTextColor(context.getResources().getColor(!ColorFilterImageView.isFilter ? R.color.white : R.color.black)); // 有关注数据，第1.2项，字体可变
        } else if(flag&&TextUtils.isEmpty(Utils.obtainData(context, "guanzhu", ""))&&position == 0){ // 无关注数据，第1项，字体可变
            holder.channel_tv.setTextColor(context.getResources().getColor(!ColorFilterImageView.isFilter ? R.color.white : R.color.black));
        } else {//不可变
            holder.channel_tv.setTextColor(context.getResources().getColor(R.color.white));
        }
        if (editImageisVisible) {
            holder.image_menu.setVisibility(View.VISIBLE);
        } else {
            holder.image_menu.setVisibility(View.INVISIBLE);
        }
        // Set or cleared on every bind, so a recycled view does not keep bold text from another
        // position.
        holder.channel_tv.getPaint().setFakeBoldText(flag && position == 0);
        // Overrides the edit toggle: position 0 of the editable grid never shows a badge.
        if (flag && position == 0) {
            holder.image_menu.setVisibility(View.INVISIBLE);
        }
        if (flag) {
            holder.image_menu.setImageResource(R.mipmap.menu_subtract);
        } else {
            holder.image_menu.setImageResource(R.mipmap.menu_add);
        }
        // Visibility is reset both ways because a recycled convertView may still be invisible from
        // the hidden or last position.
        if (position == mHidePosition) {
            convertView.setVisibility(View.INVISIBLE);
        } else {
            convertView.setVisibility(View.VISIBLE);
        }
        // Applied after the hide check, so for the last item it takes precedence.
        if (!isVisible && (position == -1 + list.size())) {
            convertView.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /** 隐藏指定位置的item */
    public void setHideItem(int hidePosition) {
        // Callers pass -1 to show every cell again.
        this.mHidePosition = hidePosition;
        notifyDataSetChanged();
    }

    @Override
    public void reorderItems(int oldPosition, int newPosition) {
        // Moves the item one slot at a time with adjacent swaps, shifting the items in between by
        // one. For example, [A,B,C,D] from 0 to 2 becomes [B,A,C,D] and then [B,C,A,D], and the
        // final set writes A at index 2 again. There is no refresh here, so the caller must
        // notify, for example through setHideItem.
        ChannelItem temp = list.get(oldPosition);
        if (oldPosition < newPosition) {
            for (int i = oldPosition; i < newPosition; i++) {
                Collections.swap(list, i, i + 1);
            }
        } else if (oldPosition > newPosition) {
            for (int i = oldPosition; i > newPosition; i--) {
                Collections.swap(list, i, i - 1);
            }
        }
        list.set(newPosition, temp);
    }

    @Override
    public void removeItem(int position) {
        list.remove(position);
        notifyDataSetChanged();
    }

    /** 显示放下的ITEM */
    @Override
    public void crossAddItem(DragGridBaseAdapter newCl,int itemIndex, int positon) {
        // Ignores drops meant for another adapter or with a negative source index.
        if (newCl != this || itemIndex < 0)
            return;
        // Any exception, for example itemIndex past the end of otherList when positon is -1, is
        // discarded, and the refresh is skipped.
        try {
            // -1 appends otherList's item to the end.
            if (positon == -1) {
                list.add(otherList.get(itemIndex));
            } else if (itemIndex < otherList.size() && positon >= 0) {//越界时不添加
                // A target at or past the last index appends instead of inserting. For example,
                // with 4 items, position 3 or 7 adds at index 4, while position 1 inserts at 1 and
                // shifts the rest right.
                if (positon>=list.size()-1) {//插到最后一个位置
                    list.add(otherList.get(itemIndex));
                } else {
                    list.add(positon, otherList.get(itemIndex));
                }
            }
            notifyDataSetChanged();
        } catch (Exception localException) {
        }
    }

    /** 删除拖动变化 */
    @Override
    public void crossRemoveItem(DragGridBaseAdapter otherChannel,int itemIndex, int targetPosition) {
        try {
            // Only removes from this adapter's own list, and only for an index inside it.
            if (otherChannel != this || itemIndex < 0||itemIndex>=list.size())
                return;
            list.remove(itemIndex);
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 添加item */
    public void addItem(ChannelItem channel) {
        list.add(channel);
        notifyDataSetChanged();
    }

    /** 设置最后一项是否显示 */
    public void setVisible(boolean visible) {
        // Does not refresh; the change shows on the next getView.
        this.isVisible = visible;
    }

    public void setEditImageVisible(boolean setEdit) {
        this.editImageisVisible = setEdit;
        notifyDataSetChanged();
    }
}
