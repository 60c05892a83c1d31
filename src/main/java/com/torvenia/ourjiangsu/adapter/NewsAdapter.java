/*
 * Adapts NewsListBean items into a news feed with a layout for each article and display type.
 * getItemViewType derives a view-type code from ArticleType and ShowType, but when the stored
 * "nopic" preference is 1 it returns the no-image code for every item. getViewHolderByViewType
 * builds the holder for that code. onBindViewHolder fills it and sends a tap on the row to
 * BannerRedirectUtils.recirect. VodVideoHolder rows also get the adapter's HideSurfaceListener,
 * which should be set before those holders are created.
 */
package com.torvenia.ourjiangsu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.android.devlib.model.BaseBean;
import com.android.devlib.util.Utils;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.adapter.holder.ImagesHolder;
import com.torvenia.ourjiangsu.adapter.holder.NewsTextHolder;
import com.torvenia.ourjiangsu.adapter.holder.SmallVideoHolder;
import com.torvenia.ourjiangsu.adapter.holder.SpecialTopicBigPicHolder;
import com.torvenia.ourjiangsu.adapter.holder.SpecialTopicSmallPicHolder;
import com.torvenia.ourjiangsu.adapter.holder.VodVideoHolder;
import com.torvenia.ourjiangsu.adapter.holder.ZhuanTiViewHolder;
import com.torvenia.ourjiangsu.base.BaseViewHolder;
import com.torvenia.ourjiangsu.base.BaseViewHolderAdapter;
import com.torvenia.ourjiangsu.model.NewsListBean;
import com.torvenia.ourjiangsu.util.BannerRedirectUtils;

import java.util.List;

public class NewsAdapter extends BaseViewHolderAdapter {

    /**
     * Backing list for the count, the view types and binding; null is treated as empty by
     * getItemCount.
     */
    public List<NewsListBean> mlist;

    public NewsAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return getViewHolderByViewType(viewType);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        BaseBean baseBean = mlist.get(position);
        holder.refreshUi(position, baseBean);
        // Only NewsListBean rows get a click handler, since the bean is cast to that type when the
        // row is tapped.
        if (baseBean instanceof NewsListBean) {
            if (holder.itemView != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CrashTrail.getInstance().onClickEventEnter(v, NewsAdapter.class);
                        BannerRedirectUtils.recirect(context, (NewsListBean) baseBean);
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return (mlist == null) ? 0 : mlist.size();
    }

    /**
     * Builds a holder for a code from getItemViewType; unknown codes, including 0, fall back to
     * the single-image news layout.
     */
    protected BaseViewHolder getViewHolderByViewType(int viewType) {
        BaseViewHolder baseViewHolder = null;
        switch (viewType) {
            case 1:
            case 4:
                baseViewHolder = new NewsTextHolder(context, View.inflate(context, R.layout.item_news_image, null));
                break;
            case 101:
                baseViewHolder = new NewsTextHolder(context, View.inflate(context, R.layout.item_news_no_image, null));
                break;
            case 102:
                baseViewHolder = new NewsTextHolder(context, View.inflate(context, R.layout.item_news_big_image, null));
                break;
            case 3:
                baseViewHolder = new ImagesHolder(context, View.inflate(context, R.layout.item_homepage_images, null));
                break;
            case 5:
                baseViewHolder = new SpecialTopicSmallPicHolder(context, View.inflate(context, R.layout.item_special_news_image, null));
                break;
            case 6:
                baseViewHolder = new SpecialTopicBigPicHolder(context, View.inflate(context, R.layout.item_special_news_big_image, null));
                break;
            case 201:
                baseViewHolder = new SmallVideoHolder(context, View.inflate(context, R.layout.item_fragment_small_video, null));
                break;
            case 202:
            // The holder gets the listener the adapter holds at creation time, so a listener set
            // afterwards does not reach holders that already exist.
            baseViewHolder = new VodVideoHolder(context, View.inflate(context,R.layout.item_recommend_video,null), null, hideSurfaceListener);
            break;
            case 23://专题
            // Code 23 comes only from ArticleType 23 with ShowType 5.
            baseViewHolder = new ZhuanTiViewHolder(context,View.inflate(context,R.layout.item_zhuanti_layout,null));
            break;
            default:
                baseViewHolder = new NewsTextHolder(context, View.inflate(context, R.layout.item_news_image, null));
                break;
        }
        return baseViewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        return getItemViewType(mlist.get(position));
    }

    /**
     * 根据文章类型和展示类型得到列表项的视图类型，无图模式下一律使用无图样式
     */
    public int getItemViewType(NewsListBean newsBean) {
        // The preference is read again on every call, so after changing it the list needs a rebind
        // to switch layouts; a missing value counts as 0.
        int nopic = Utils.obtainIntData(context, "nopic", 0);
        if (1 == nopic) {
            // In no-image mode every row uses the no-image layout, whatever its article or show
            // type.
            return 101;
        }
        int articleType = newsBean.ArticleType;
        //展示类型
        int showType = newsBean.ShowType;
        // The article type is overwritten with the view-type code. For example, ArticleType 2 with
        // ShowType 4 gives 202 (VodVideoHolder), ArticleType 1 with ShowType 0 gives 101, and
        // ArticleType 3 with ShowType 5 gives 0.
        switch (articleType) {
            case 1:
            case 4:
                switch (showType) {
                    case 1: //单图
                        articleType = 1;
                        break;
                    case 2:    //大图模式
                    case 6:
                        articleType = 102;
                        break;
                    case 0:
                        articleType = 101;
                        break;
                    default:
                        articleType = 0;
                        break;
                }
                break;
            case 2:
                switch (showType) {
                    case 1://小屏视频
                        articleType = 201;
                        break;
                    case 2: //大屏视频，按照大图样式显示
                    case 6:
                        articleType = 102;
                        break;
                    case 4:
                        articleType = 202;
                        break;
                    default:
                        articleType = 0;
                        break;
                }
                break;
            case 3://组图
                switch (showType) {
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
                    case 0:
                        articleType = 101;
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
                    case 2://大屏
                        articleType = 6;
                        break;
                    case 0://无图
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
                    case 2://大屏
                        articleType = 6;
                        break;
                    case 0://无图
                        articleType = 101;
                        break;
                    case 5:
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
        }
        // Article types not listed, e.g. 7, are returned unchanged as view types, and the holder
        // switch gives them the default layout unless a case matches.
        return articleType;
    }

    /**
     * Starts as null; it is passed into each VodVideoHolder when that holder is created.
     */
    public HideSurfaceListener hideSurfaceListener;

    public void setHideSurfaceListener(HideSurfaceListener hideSurfaceListener){
        this.hideSurfaceListener = hideSurfaceListener;
    }
    /**
     * Callbacks given to VodVideoHolder; their behaviour is defined by whatever object implements
     * them.
     */
    public interface HideSurfaceListener {
        void hideSurface(int position);
        void jumpActivity();
    }

}
