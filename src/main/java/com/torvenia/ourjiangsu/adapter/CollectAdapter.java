/*
 * Lists collected articles on the delete screen, choosing a holder and layout for each row.
 * getItemViewType turns each NewsListBean's ArticleType and ShowType into a view-type code.
 * getViewHolderByViewType maps that code to a holder and layout, and falls back to the image-text
 * layout for any code it does not name. Each bind refreshes the holder and then passes the bean,
 * holder, GlobalID and position to the hosting CollectActivty, so the context must be that
 * activity. The checkbox is hidden at creation while closeLeft is true.
 */
package com.torvenia.ourjiangsu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.android.devlib.model.BaseBean;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.activity.me.CollectActivty;
import com.torvenia.ourjiangsu.adapter.holder.ImagesHolder;
import com.torvenia.ourjiangsu.adapter.holder.NewsTextHolder;
import com.torvenia.ourjiangsu.adapter.holder.SmallVideoHolder;
import com.torvenia.ourjiangsu.adapter.holder.SpecialTopicBigPicHolder;
import com.torvenia.ourjiangsu.adapter.holder.SpecialTopicSmallPicHolder;
import com.torvenia.ourjiangsu.adapter.holder.VideoHolder;
import com.torvenia.ourjiangsu.base.BaseViewHolder;
import com.torvenia.ourjiangsu.base.BaseViewHolderAdapter;
import com.torvenia.ourjiangsu.model.NewsListBean;

import java.util.List;

/**
 * 删除收藏 适配器
 */
public class CollectAdapter extends BaseViewHolderAdapter {

    private Context context;
    public List<NewsListBean> mlist;
    /**
     * Read only in onCreateViewHolder, so a change affects holders created afterwards, not ones
     * that already exist.
     */
    public Boolean closeLeft = true; //为true时隐藏checkbox

    public CollectAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        BaseViewHolder baseViewHolder = getViewHolderByViewType(i);
        // Holders without a checkBox are left unchanged.
        if (baseViewHolder.checkBox != null && closeLeft){
            baseViewHolder.checkBox.setVisibility(View.GONE);
        }
        return baseViewHolder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder baseViewHolder, int i) {
        BaseBean baseBean = mlist.get(i);
        // Casts context to CollectActivty on every bind, so any other context throws
        // ClassCastException. The activity's delete receives the bean, holder, GlobalID and row
        // position.
        baseViewHolder.refreshUi(i, baseBean);

        ((CollectActivty)context).delete(baseBean,baseViewHolder, mlist.get(i).GlobalID,i);
    }

    @Override
    public int getItemCount() {
        return mlist == null ? 0 : mlist.size();
    }


    protected BaseViewHolder getViewHolderByViewType(int viewType) {
        BaseViewHolder baseViewHolder = null;
        // Codes 1 and 4 share the image-text layout, and the default branch uses it too, so code 0
        // and unlisted passthrough codes render the same way.
        switch (viewType) {
            case 101://普通文章,无图
                baseViewHolder = new NewsTextHolder(context, View.inflate(context, R.layout.item_delete_news_no_image, null));
                break;
            case 102://普通文章,大图
                baseViewHolder = new NewsTextHolder(context, View.inflate(context, R.layout.item_delete_news_big_image, null));
                break;
            case 1:
            case 4://普通图文
                baseViewHolder = new NewsTextHolder(context, View.inflate(context, R.layout.item_delete_news_image, null));
                break;
            case 2://视频文章
                baseViewHolder = new VideoHolder(context, View.inflate(context, R.layout.item_delete_homepage_video, null));
                break;
            case 3://图集
                baseViewHolder = new ImagesHolder(context, View.inflate(context, R.layout.item_delete_homepage_images, null));
                break;
            case 201://小视频
                baseViewHolder = new SmallVideoHolder(context, View.inflate(context, R.layout.item_delete_fragment_small_video, null));
                break;
            case 5://专题
                baseViewHolder = new SpecialTopicSmallPicHolder(context, View.inflate(context, R.layout.item_delete_special_news_image, null));
                break;
            case 6://专题大图
                baseViewHolder = new SpecialTopicBigPicHolder(context, View.inflate(context, R.layout.item_delete_special_news_big_image, null));
                break;
            default:
                baseViewHolder = new NewsTextHolder(context, View.inflate(context, R.layout.item_delete_news_image, null));
                break;
        }
        return baseViewHolder;
    }

    @Override
    public int getItemViewType(int i) {
        // mlist must be non-null here; only getItemCount guards against null.
        NewsListBean newsListBean = mlist.get(i);
        return getItemViewType(newsListBean);
    }

    public int getItemViewType(NewsListBean newsListBean) {
        // Stays 0 when no inner case matches, for example ArticleType 1 with ShowType 3, and then
        // reaches the default holder.
        int type = 0;
        // ShowType 0 gives 101 (no image) for ArticleTypes 1, 2, 3, 4, 22 and 23, and the other
        // ShowTypes vary by ArticleType. For example, ArticleType 2 with ShowType 1 gives 201
        // (small video), and with ShowType 2 gives 2 (video).
        switch (newsListBean.ArticleType){
            case 1:
                switch (newsListBean.ShowType){
                    case 0:
                        type = 101;
                        break;
                    case 1:
                        type = 1;
                        break;
                    case 2:
                        type = 102;
                        break;
                }
                break;
            case 2:
                switch (newsListBean.ShowType){
                    case 0:
                        type = 101;
                        break;
                    case 1:
                        type = 201;
                        break;
                    case 2:
                        type = 2;
                        break;
                }
                break;
            case 3:
                // Preset to 3 so that ShowType 2 falls through to case 3 and keeps it, which gives
                // the image-set holder. ShowType 1 gives 1, and any other value resets the code to
                // 0.
                type = 3;
                switch (newsListBean.ShowType){
                    case 0:
                        type = 101;
                        break;
                    case 1:
                        type = 1;
                        break;
                    case 2:

                    case 3:
                        break;
                    default:
                        type = 0;
                        break;
                }
                break;
            // ArticleTypes 22, 23 and 4 use the same mapping: ShowType 1 gives 5 (topic small
            // picture) and ShowType 2 gives 6 (topic big picture).
            case 22:
            case 23:
                switch (newsListBean.ShowType){
                    case 0:
                        type = 101;
                        break;
                    case 1:
                        type = 5;
                        break;
                    case 2:
                        type = 6;
                        break;
                }
                break;
            case 4:
                switch (newsListBean.ShowType){
                    case 0:
                        type = 101;
                        break;
                    case 1:
                        type = 5;
                        break;
                    case 2:
                        type = 6;
                        break;
                }
                break;
            default:
                // Unknown ArticleTypes pass through as the code itself. For example, ArticleType 5
                // becomes 5 and gets the topic small-picture holder, while an unlisted value such
                // as 9 gets the default image-text holder.
                type = newsListBean.ArticleType;
                break;
        }

        return type;
    }
}
