/*
 * Binds a list of publishers for a subscription page and marks which ones the user already
 * follows. itemLists supplies the rows, and userlist holds the followed publishers. Each bind
 * compares the row's PublisherId against every entry in userlist, and the result decides whether
 * the follow button or the followed marker shows. Tapping the follow button posts a subscribe
 * request through LocalMatrixBiz; on a zero result code the publisher is appended to userlist and
 * the whole adapter is redrawn so the marker appears. Tapping the row hands the publisher to the
 * registered listener, or opens the detail screen if none is set.
 */
package com.torvenia.ourjiangsu.activity.localmatrix.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.devlib.listener.OnHttpRequestListener;
import com.android.devlib.model.BaseBean;
import com.android.devlib.util.NetTools;
import com.android.devlib.util.ToastUtils;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.activity.home.model.PubLishBean;
import com.torvenia.ourjiangsu.activity.localmatrix.LocalMatrixDetailActivity;
import com.torvenia.ourjiangsu.activity.localmatrix.model.LocalMatrixBiz;
import com.torvenia.ourjiangsu.base.BaseViewHolder;
import com.torvenia.ourjiangsu.base.BaseViewHolderAdapter;
import com.torvenia.ourjiangsu.views.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AllSubScriptionFragmentRightAdapter extends BaseViewHolderAdapter {

    /**
     * Rows to display; when null the adapter reports zero items.
     */
    public List<PubLishBean> itemLists;
    /**
     * Publishers the user already follows; it is only read for matching, and appended to after a
     * successful follow.
     */
    public List<PubLishBean> userlist;
    /**
     * When set, row taps go here instead of opening the detail screen.
     */
    public OnItemClickListener onItemClickListener;

    public AllSubScriptionFragmentRightAdapter(Context context) {
        super(context);
    }

    public interface OnItemClickListener {
        void onItemClick(PubLishBean publishBean);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.all_sub_scription_adapter_item, null);
        return new AllSubScriptionHolder(context, view);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // position is bounded by getItemCount, so itemLists must not shrink between the count and
        // the bind without a refresh.
        holder.refreshUi(position, itemLists.get(position));
    }

    @Override
    public int getItemCount() {
        return itemLists == null ? 0 : itemLists.size();
    }

    /**
     * The first argument is the followed list and the second is the rows. Both are kept by
     * reference, so later changes to either list show after the next refresh.
     */
    public void setData(List<PubLishBean> userlist, List<PubLishBean> itemLists) {
        this.userlist = userlist;
        this.itemLists = itemLists;
        notifyDataSetChanged();
    }

    /**
     * Replaces only the followed list; the redraw makes every row recompute its marker.
     */
    public void setUserData(List<PubLishBean> userlist) {
        this.userlist = userlist;
        notifyDataSetChanged();
    }

    public class AllSubScriptionHolder extends BaseViewHolder {

        private View itemview;
        private TextView tv_title;
        private TextView tv_sub;
        private ImageView tv_public, tv_have_public;

        private CircleImageView image_public;
        public View itemView;

        public AllSubScriptionHolder(Context context, View itemView) {
            super(context, itemView);
            this.itemView = itemView;
            itemview = getView(itemView, R.id.itemview);
            image_public = getView(itemView, R.id.image_public);
            tv_title = getView(itemView, R.id.tv_title);
            tv_sub = getView(itemView, R.id.tv_sub);
            tv_public = getView(itemView, R.id.tv_public);
            tv_have_public = getView(itemView, R.id.tv_have_public);
        }

        @Override
        public void refreshUi(final int position, BaseBean bean) {
            final PubLishBean pubLishBean = (PubLishBean) bean;
            // Resets to the not-followed state first, because a reused holder may still show the
            // previous row's marker.
            tv_have_public.setVisibility(View.GONE);
            tv_public.setVisibility(View.VISIBLE);
            // Linear scan with no early exit: if userlist holds publishers A and B and this row is
            // B, the second entry matches and the followed marker shows. The row's PublisherId
            // must be non-null, because equals is called on it.
            if (userlist != null && userlist.size() > 0) {
                for (int i = 0; i < userlist.size(); i++) {
                    PubLishBean localMatrixBean = userlist.get(i);
                    if (pubLishBean.PublisherId.equals(localMatrixBean.PublisherId)) {
                        tv_have_public.setVisibility(View.VISIBLE);
                        tv_public.setVisibility(View.GONE);
                    }
                }
            }else {
                tv_have_public.setVisibility(View.GONE);
                tv_public.setVisibility(View.VISIBLE);
            }
            tv_title.setText(pubLishBean.Title);
            tv_sub.setText(pubLishBean.Summary);
            ImageLoader.getInstance().displayImage(pubLishBean.Photo, image_public);

            // A new listener is attached on each bind so that it captures the publisher of the
            // current row.
            itemview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CrashTrail.getInstance().onClickEventEnter(v, AllSubScriptionFragmentRightAdapter.class);
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(pubLishBean);
                    }else {
                        // The publisher id travels in the "id" extra.
                        startActivity(new Intent(context, LocalMatrixDetailActivity.class).putExtra("id",pubLishBean.PublisherId));
                    }

                }
            });

            tv_public.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CrashTrail.getInstance().onClickEventEnter(v, AllSubScriptionFragmentRightAdapter.class);
                    // With no network, a message is shown and the request is skipped.
                    if (NetTools.getInstance().getNetworkState(context) == NetTools.NONE) {
                        ToastUtils.showToast(context, R.string.no_net);
                        return;
                    }
                    // true selects the follow request rather than the cancel one.
                    LocalMatrixBiz.getInstance().localMatrixFavourite(context, pubLishBean.PublisherId, true, new OnHttpRequestListener() {
                        @Override
                        public void onResult(int resultCode, String msg, Object obj) {
                            // The message is shown whatever the result code.
                            ToastUtils.showToast(context, msg);
                            if (resultCode == 0) {
                                // Created lazily so a follow works even if no followed list was
                                // supplied. Appending to an existing list also changes the
                                // caller's list, since it is the same object.
                                if (userlist == null) {
                                    userlist = new ArrayList<>();
                                }
                                userlist.add(pubLishBean);
                                // Redraws all rows so this one rebinds and finds its id in
                                // userlist.
                                AllSubScriptionFragmentRightAdapter.this.notifyDataSetChanged();
                            }
                        }
                    });
                }
            });
        }
    }
}
