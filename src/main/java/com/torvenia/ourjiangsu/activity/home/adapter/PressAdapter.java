/*
 * Shows at most ten PubLishBean images in a RecyclerView, with the data supplied through setData
 * or the public list field. Each PressHolder loads the item's Photo URL with Universal Image
 * Loader. On tap it reports the click to CrashTrail and opens LocalMatrixDetailActivity, passing
 * the item's PublisherId as the extra "id".
 */
package com.torvenia.ourjiangsu.activity.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.devlib.model.BaseBean;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.activity.home.model.PubLishBean;
import com.torvenia.ourjiangsu.activity.localmatrix.LocalMatrixDetailActivity;
import com.torvenia.ourjiangsu.base.BaseViewHolder;
import com.torvenia.ourjiangsu.base.BaseViewHolderAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PressAdapter extends BaseViewHolderAdapter {


    public PressAdapter(Context context) {
        super(context);
    }

    /**
     * Public and replaced wholesale by setData; null means no rows. Assigning it directly skips
     * the notifyDataSetChanged call that setData makes, so the view does not refresh on its own.
     */
    public List<PubLishBean> list;

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PressHolder(context, View.inflate(context, R.layout.press_holder_item, null));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.refreshUi(position, list.get(position));
    }

    @Override
    public int getItemCount() {
        // Caps the row count at ten: 15 items give 10 rows, 3 give 3 and null gives 0. Items past
        // index 9 are therefore never bound.
        return null == list ? 0 : list.size() < 10 ? list.size() : 10;
    }


    public class PressHolder extends BaseViewHolder {

        private ImageView image_press;
        /**
         * Keeps the inflated row so refreshUi can attach the tap listener to the whole row.
         */
        public View itemView;

        public PressHolder(Context context, View view) {
            super(context, view);
            image_press = (ImageView) view.findViewById(R.id.image_press);
            itemView = view;
        }

        @Override
        public void refreshUi(int position, BaseBean data) {
            // The cast relies on onBindViewHolder passing only entries of list, which are all
            // PubLishBean.
            final PubLishBean pubLishBean = (PubLishBean) data;
            ImageLoader.getInstance().displayImage(pubLishBean.Photo, image_press);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CrashTrail.getInstance().onClickEventEnter(v, PressAdapter.class);
                    startActivity(new Intent(context, LocalMatrixDetailActivity.class)
                            .putExtra("id", pubLishBean.PublisherId));
                }
            });

        }

    }

    public void setData(List<PubLishBean> data) {
        this.list = data;
        notifyDataSetChanged();
    }

}
