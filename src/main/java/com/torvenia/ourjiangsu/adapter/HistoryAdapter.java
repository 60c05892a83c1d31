/*
 * Adapts a list of NewsListBean items into history rows and keeps a multi-select delete mode in
 * step with the hosting ViewHistoryActivty. Each item's ArticleType and ShowType are turned into a
 * view-type code by getItemViewType, and getViewHolderByViewType turns that code into a holder and
 * layout. onBindViewHolder fills the row and wires its clicks. It reads closeLeft to choose
 * between opening an item and showing checkboxes. Checkbox clicks update the item's check flag and
 * the activity's checkNum, delete_all, delete_number and deleteList together. The context must be
 * a ViewHistoryActivty, because every bind casts it to one.
 */
package com.torvenia.ourjiangsu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.android.devlib.model.BaseBean;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.activity.me.ViewHistoryActivty;
import com.torvenia.ourjiangsu.adapter.holder.HistoryTextHolder;
import com.torvenia.ourjiangsu.adapter.holder.ImagesHolder;
import com.torvenia.ourjiangsu.adapter.holder.NewsTextHolder;
import com.torvenia.ourjiangsu.adapter.holder.SmallVideoHolder;
import com.torvenia.ourjiangsu.adapter.holder.SpecialTopicBigPicHolder;
import com.torvenia.ourjiangsu.adapter.holder.SpecialTopicSmallPicHolder;
import com.torvenia.ourjiangsu.adapter.holder.VideoHolder;
import com.torvenia.ourjiangsu.base.BaseViewHolder;
import com.torvenia.ourjiangsu.base.BaseViewHolderAdapter;
import com.torvenia.ourjiangsu.model.NewsListBean;
import com.torvenia.ourjiangsu.util.BannerRedirectUtils;

import java.util.List;

public class HistoryAdapter extends BaseViewHolderAdapter  {
    /**
     * Backing data for the count, the view types and the binding; each bean's check flag also
     * records the selection made through its checkbox.
     */
    public List<NewsListBean> mlist;
    /**
     * True means browse mode: checkboxes are hidden and tapping content opens the item. False
     * means select mode: checkboxes are shown and tapping content does nothing.
     */
    public Boolean closeLeft = true;
    public Boolean check =false;
    /**
     * Reassigned on every bind from the constructor's context; the checkbox listeners use it to
     * reach the activity's counter, labels and delete map.
     */
    ViewHistoryActivty viewHistoryActivty;
    private Context context;

    public HistoryAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return getViewHolderByViewType(viewType);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        BaseBean baseBean = mlist.get(position);
        holder.refreshUi(position, baseBean);
        // Throws ClassCastException unless the adapter was built with a ViewHistoryActivty as its
        // context.
        viewHistoryActivty =(ViewHistoryActivty) context;
        final BaseViewHolder baseViewHolder = holder;
        if (holder.delete != null) {
            // The per-row delete control is never shown in this list; deletion goes through the
            // checkboxes instead.
            holder.delete.setVisibility(View.GONE);
        }
        if(holder.content != null){
            holder.content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CrashTrail.getInstance().onClickEventEnter(v, HistoryAdapter.class);
                    // closeLeft is read when the click happens, not when the row was bound, so a
                    // mode switch takes effect at once even without a rebind.
                    if(HistoryAdapter.this.closeLeft){
                        BannerRedirectUtils.recirect(HistoryAdapter.this.context,(NewsListBean) baseBean);
                    }
                }
            });
        }
        if(holder.checkBox != null){
            // Visibility is only set here, so a change to closeLeft shows or hides checkboxes only
            // after the rows are bound again.
            if(closeLeft){
                baseViewHolder.checkBox.setVisibility(View.GONE);
            } else {
                baseViewHolder.checkBox.setVisibility(View.VISIBLE);
                // Restores the saved state from the bean, because a recycled holder may still show
                // the previous row's check.
                baseViewHolder.checkBox.setChecked(mlist.get(position).check);
            }
            baseViewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CrashTrail.getInstance().onClickEventEnter(v, HistoryAdapter.class);
                    // A CheckBox has already toggled itself when its OnClickListener runs, so
                    // isChecked() gives the new state, and false here means the user just
                    // deselected the row.
                    if(!baseViewHolder.checkBox.isChecked()){
                        baseViewHolder.checkBox.setChecked(false);
                        mlist.get(position).check = false;
                        // Any deselection means not everything is selected, so the select-all
                        // label goes back to R.string.delete_all.
                        viewHistoryActivty.checkNum--;
                        viewHistoryActivty.delete_all.setText(context.getString(R.string.delete_all));
                        // The delete label shows the count once it is above zero, e.g. checkNum 3
                        // gives "删除(3)" and checkNum 0 gives plain "删除".
                        viewHistoryActivty.delete_number.setText(viewHistoryActivty.checkNum == 0 ? "删除" : "删除(" + viewHistoryActivty.checkNum + ")");
                        // The key is the row position as a string, matching the key put in the
                        // checked branch, so the same row adds and removes one entry.
                        viewHistoryActivty.deleteList.remove(String.valueOf(position));
                    }else {
                        baseViewHolder.checkBox.setChecked(true);
                        mlist.get(position).check = true;
                        viewHistoryActivty.checkNum++;
                        viewHistoryActivty.delete_number.setText(viewHistoryActivty.checkNum == 0 ? "删除" : "删除(" + viewHistoryActivty.checkNum + ")");
                        // Lists longer than 11 switch the label when checkNum reaches size minus
                        // 2, e.g. 15 items and 13 checked. Lists of 11 or fewer, checked next,
                        // switch at size minus 1, e.g. 8 items and 7 checked.
                        if (mlist.size() > 11 && viewHistoryActivty.checkNum == mlist.size() - 2) {
                            viewHistoryActivty.delete_all.setText("取消全选");
                        }

                        int checkNum =viewHistoryActivty.checkNum;
                        int listSize=mlist.size();
                        if (mlist.size() <= 11 && viewHistoryActivty.checkNum == mlist.size() - 1) {
                            viewHistoryActivty.delete_all.setText("取消全选");
                        }
                        // Records the item's GlobalID under its position, so the activity can find
                        // the selected items' ids.
                        viewHistoryActivty.deleteList.put(String.valueOf(position), mlist.get(position).GlobalID);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no bind or view-type lookup reaches mlist before it is
        // set.
        return (mlist == null) ? 0 : mlist.size();
    }

    /**
     * Maps a code from getItemViewType to a holder with its layout inflated without a parent. Any
     * code not listed, such as 0, 23 or 202, falls to the default single-image news layout.
     */
    protected BaseViewHolder getViewHolderByViewType(int viewType) {
        BaseViewHolder baseViewHolder = null;
        switch (viewType) {
            case 1:
            case 4:
                baseViewHolder = new NewsTextHolder(context, View.inflate(context, R.layout.item_delete_news_image, null));
                break;
            case 101:
                baseViewHolder = new NewsTextHolder(context, View.inflate(context, R.layout.item_delete_news_no_image, null));
                break;
            case 102:
                baseViewHolder = new NewsTextHolder(context, View.inflate(context, R.layout.item_delete_news_big_image, null));
                break;
            case 2:
                baseViewHolder = new VideoHolder(context, View.inflate(context, R.layout.item_delete_homepage_video, null));
                break;
            case 3:
                baseViewHolder = new ImagesHolder(context, View.inflate(context, R.layout.item_delete_homepage_images, null));
                break;
            case 5:
                baseViewHolder = new SpecialTopicSmallPicHolder(context, View.inflate(context, R.layout.item_delete_special_news_image, null));
                break;
            case 6:
                baseViewHolder = new SpecialTopicBigPicHolder(context, View.inflate(context, R.layout.item_delete_special_news_big_image, null));
                break;
            case 201:
                baseViewHolder = new SmallVideoHolder(context, View.inflate(context, R.layout.item_delete_fragment_small_video, null));
                break;
            case 115:
                // Codes 115 and 116 come straight from ArticleType values of the same number and
                // use HistoryTextHolder with different layouts.
                baseViewHolder = new HistoryTextHolder(context, View.inflate(context, R.layout.history_center, null));
                break;
            case 116:
                baseViewHolder = new HistoryTextHolder(context, View.inflate(context, R.layout.history_header, null));
                break;
            default:
                baseViewHolder = new NewsTextHolder(context, View.inflate(context, R.layout.item_delete_news_image, null));
                break;
        }
        return baseViewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        return getItemViewType(mlist.get(position));
    }

    /**
     * 根据文章类型和展示类型得到列表项的视图类型
     */
    public int getItemViewType(NewsListBean newsBean) {
        // The article type is overwritten with the view-type code chosen by showType. For example,
        // ArticleType 3 with ShowType 3 gives 3 (images holder), ArticleType 22 with ShowType 2
        // gives 6, and ArticleType 1 with ShowType 5 gives 0.
        int articleType = newsBean.ArticleType;
        //展示类型
        int showType = newsBean.ShowType;
        switch (articleType) {
            case 1:
            case 4:
                switch (showType) {
                    case 0: //无图
                        articleType = 101;
                        break;
                    case 1: //单图
                        articleType = 1;
                        break;
                    case 2:    //大图模式
                    case 6:
                        articleType = 102;
                        break;
                    default:
                        articleType = 0;
                        break;
                }
                break;
            case 2: //视频
                switch (showType) {
                    case 1:    //小屏视频
                        articleType = 201;
                        break;
                    case 2:      //大屏视频
                    case 6:
                        articleType = 102;
                        break;
                    case 4:
                        // 202 has no case in this adapter's getViewHolderByViewType, so such video
                        // items use the default layout here.
                        articleType = 202;
                        break;
                    default:
                        articleType = 0;
                        break;
                }
                break;
            case 3:
                switch (showType) {
                    case 0: //无图
                        articleType = 101;
                        break;
                    case 1: //单图
                        articleType = 1;
                        break;
                    case 3:    //图集
                        articleType = 3;
                        break;
                    case 2:    //大图模式
                    case 6:
                        articleType = 102;
                        break;
                    default:
                        articleType = 0;
                        break;
                }
                break;
            case 22://专题
                switch (showType) {
                    case 1://小屏
                        articleType = 5;
                        break;
                    case 2:  //大屏
                        articleType = 6;
                        break;
                    case 0:  //无图
                        articleType = 101;
                        break;
                    case 6:
                        articleType = 102;
                        break;
                    default:
                        articleType = 0;
                        break;
                }
                break;
            case 23:
                switch (showType) {
                    case 1://小屏
                        articleType = 5;
                        break;
                    case 2:  //大屏
                        articleType = 6;
                        break;
                    case 0:  //无图
                        articleType = 101;
                        break;
                    case 5:
                        // Only ArticleType 23 with ShowType 5 yields 23, which this adapter's
                        // holder switch also sends to the default layout.
                        articleType = 23;
                        break;
                    case 6:
                        articleType = 102;
                        break;
                    default:
                        articleType = 0;
                        break;
                }
                break;
            // Any ArticleType not listed is returned unchanged and then gets the default holder
            // unless it matches a case there.
            case 115:
                articleType = 115;
                break;
            case 116:
                articleType = 116;
                break;
        }
        return articleType;
    }
}
