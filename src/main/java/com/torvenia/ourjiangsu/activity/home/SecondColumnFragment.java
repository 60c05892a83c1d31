/*
 * Shows one column's content as a vertical list, with a search bar and a horizontal strip of
 * sub-columns placed above it as a header row. onCreateView reads the column id, builds the views,
 * wires the listeners, starts the loading animation and calls initData. Pull-to-refresh and
 * onRefresh both call initData again. initData either shows a no-network state or requests the
 * column content through HomBiz. In that callback it fills both the header adapter and the main
 * adapter, or shows a no-data state.
 */
package com.torvenia.ourjiangsu.activity.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.devlib.base.BaseFragment;
import com.android.devlib.model.BaseBean;
import com.android.devlib.util.NetTools;
import com.android.devlib.util.Utils;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.activity.home.model.HomBiz;
import com.torvenia.ourjiangsu.adapter.SecondColumnAdapter;
import com.torvenia.ourjiangsu.application.MyApplication;
import com.torvenia.ourjiangsu.base.BaseViewHolder;
import com.torvenia.ourjiangsu.base.BaseViewHolderAdapter;
import com.torvenia.ourjiangsu.model.ColumnListBean;
import com.torvenia.ourjiangsu.util.DisplayUtil;
import com.torvenia.ourjiangsu.util.ViewTool;
import com.torvenia.ourjiangsu.views.refreshview.PullRefreshLayout;
import com.torvenia.ourjiangsu.views.wrapper.HeaderAndFooterWrapper;
import com.torvenia.ourjiangsu.views.xrecyclerview.XRecyclerView;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

/**
 * Lint's fragment-constructor warning is suppressed because the column id arrives through the
 * constructor. It is also kept in the arguments, which the system hands back when it rebuilds the
 * fragment with the no-argument constructor.
 */
@SuppressLint("ValidFragment")
public class SecondColumnFragment extends BaseFragment implements XRecyclerView.LoadingListener {

	private RecyclerView recyclerView;
	// 刷新
	private PullRefreshLayout refresh_layout;

	// 加载框
	private RelativeLayout rl_loading;
	// 刷新动画
	private ImageView loading_img;
	private View loading_view;
	private TextView empty_view;
	private AnimationDrawable animationDrawable;

	private ImageView iv_pic;

	private HeaderAndFooterWrapper headWraper;
	private SecondColumnAdapter adapter;

	/**
	 * Column id sent to HomBiz on every load. It is set by the one-argument constructor and
	 * re-read from the arguments in onCreateView.
	 */
	private String id;
	private RecyclerView recyclerView_header;
	private View head_rl_search;
	private ArrayList<ColumnListBean> list_column;
	private HeaderAdapter adapter_header;

	public SecondColumnFragment() {
	}

	/**
	 * The id goes both into the field and into the arguments under the key "id", which
	 * onCreateView reads back.
	 */
	public SecondColumnFragment(String id) {
		this.id = id;
		Bundle args = new Bundle();
		args.putString("id", id);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// When the fragment is rebuilt through the no-argument constructor, this is the only place
		// id gets a value; without it, loads would send a null id.
		if (getArguments() != null) {
			id = getArguments().getString("id");
		}
		View view = inflater.inflate(R.layout.sceond_fragment, container, false);
		initView(view);
		initListener();

		// animationDrawable is assigned only in initView, so the animation can start, and initData
		// can stop it, only after initView has run.
		animationDrawable.start();
		initData();

		return view;
	}

	private void initView(View view) {

		recyclerView = (RecyclerView) getView(view, R.id.recyclerView);
		
		refresh_layout = (PullRefreshLayout) getView(view, R.id.refresh_layout);

		rl_loading = (RelativeLayout) getView(view, R.id.rl_loading);
		loading_img = (ImageView) getView(view, R.id.loading_img);
		loading_view = getView(view, R.id.loading_view);

		empty_view = (TextView) getView(view, R.id.empty_view);
		iv_pic = (ImageView) getView(view, R.id.iv_pic);

		// 显示加载动画
		rl_loading.setVisibility(View.VISIBLE);
		loading_img.setImageResource(R.drawable.refresh);
		// The drawable is read back from the image set on the line above, so setImageResource must
		// come first.
		animationDrawable = (AnimationDrawable) loading_img.getDrawable();

		ViewTool.setListviewStyleVertical(getActivity(), recyclerView);
		
		// The header row is inflated on its own and attached through HeaderAndFooterWrapper, not
		// through the fragment's layout.
		View view_head = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_second_column_header, null);
		recyclerView_header = (RecyclerView) view_head.findViewById(R.id.recyclerView_header);
		head_rl_search = getView(view_head, R.id.head_rl_search);
		ViewGroup.LayoutParams layoutParams = head_rl_search.getLayoutParams();
		// The search bar width is MyApplication.width minus 20dp. For example, with a width of
		// 1080 and dip2px giving 60, it is 1020 px.
		layoutParams.width = MyApplication.width - Utils.dip2px(getActivity(), 20.0F);
		
		head_rl_search.setLayoutParams(layoutParams);
		
		ViewTool.setListviewStyleHorizontal(getActivity(), recyclerView_header);
		adapter_header = new HeaderAdapter(getActivity());
		recyclerView_header.setAdapter(adapter_header);
		

		adapter = new SecondColumnAdapter(getActivity());

		headWraper = new HeaderAndFooterWrapper(adapter);
		headWraper.addHeaderView(view_head);

		recyclerView.setAdapter(headWraper);

	}

	private void initListener() {

		head_rl_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CrashTrail.getInstance().onClickEventEnter(v, SecondColumnFragment.class);
				startActivity(new Intent(getActivity(), SearchActivity.class));
			}
		});

		refresh_layout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh repeats the full first load instead of appending items.
				initData();
			}
		});

	}

	private void initData() {
		int networkState = NetTools.getInstance().getNetworkState(getActivity());
		// NONE means no network. Both lists are emptied so old content does not show under
		// the no-network message.
		if (networkState == NetTools.NONE) {
			// 没有网
			refresh_layout.setRefreshing(false);
			iv_pic.setVisibility(View.VISIBLE);
			iv_pic.setBackgroundResource(R.mipmap.no_net);
			empty_view.setVisibility(View.VISIBLE);
			empty_view.setText(R.string.no_internet);
			animationDrawable.stop();
			loading_img.setVisibility(View.GONE);
			loading_view.setVisibility(View.GONE);
			rl_loading.setVisibility(View.GONE);
			
			// The null checks cover a tap before any load has succeeded, when the adapters have no
			// list yet.
			if (adapter.list != null) {
				adapter.list.clear();
				adapter.notifyDataSetChanged();
			}
			if (adapter_header.list_column != null) {
				adapter_header.list_column.clear();
				adapter_header.notifyDataSetChanged();
			}

		} else {
			
			// The page argument is always 0 here, so every load replaces the content with the
			// first page.
			HomBiz.getInstance().ObtainNodeContent(getActivity(), id, 0, new HomBiz.OnSecondColumnListener() {
				@Override
				public void onResult(int code, String msg, ArrayList<ColumnListBean> list_column, ArrayList<BaseBean> list) {
					// The refresh indicator is cleared on every result, whether the list is filled
					// or empty.
					refresh_layout.setRefreshing(false);
					// Emptiness is judged by the main list alone. The header strip is cleared as
					// well, even if list_column came back with items.
					if (list == null || list.size() == 0) {
						
						if (adapter_header.list_column != null && adapter_header.list_column.size() !=0) {
							adapter_header.list_column.clear();
							adapter_header.notifyDataSetChanged();
						}
						
						if (adapter.list != null && adapter.list.size() !=0) {
							adapter.list.clear();
							adapter.notifyDataSetChanged();
						}
						
						iv_pic.setBackgroundResource(R.mipmap.no_data);
						iv_pic.setVisibility(View.VISIBLE);
						empty_view.setText(R.string.no_data);
						empty_view.setVisibility(View.VISIBLE);
						// The animation is stopped only if it is running, because it may already
						// have been stopped by an earlier result.
						if (animationDrawable.isRunning()) {
							animationDrawable.stop();
						}
						loading_img.setVisibility(View.GONE);
						loading_view.setVisibility(View.GONE);
	
					} else {
						
						empty_view.setVisibility(View.GONE);
						iv_pic.setVisibility(View.GONE);
						loading_img.setVisibility(View.GONE);
						loading_view.setVisibility(View.GONE);
						rl_loading.setVisibility(View.GONE);
						animationDrawable.stop();
						
						//保存列表
						adapter_header.list_column = list_column;
						adapter_header.notifyDataSetChanged();
						
						adapter.list = list;
						adapter.notifyDataSetChanged();
					}
				}
			});
		}

	}

	/**
	 * This is the XRecyclerView.LoadingListener refresh hook, and it runs the same load as
	 * pull-to-refresh.
	 */
	@Override
	public void onRefresh() {
		initData();
	}

	@Override
	public void onLoadMore() {
		
	}
	
	class HeaderAdapter extends BaseViewHolderAdapter {
		/**
		 * The fragment sets this list directly. It stays null until the first non-empty result,
		 * and getItemCount then reports 0.
		 */
		public ArrayList<ColumnListBean> list_column;
		
		public HeaderAdapter(Context context) {
			super(context);
		}

		@Override
		public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new ColumnHolder(context, View.inflate(context, R.layout.item_second_column_header, null));
		}

		@Override
		public void onBindViewHolder(BaseViewHolder holder, final int position) {
			// position comes from the bind call and is captured by the click listener below, so a
			// click reads whatever item is at that index when it happens.
			holder.refreshUi(position, list_column.get(position));
			
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CrashTrail.getInstance().onClickEventEnter(v, SecondColumnFragment.class);
					ColumnListBean bean = list_column.get(position);
					Intent intent = new Intent(context, ColumnDetailActivity.class);
					// The detail screen receives the sub-column's ID and NodeName under the keys
					// "id" and "name".
					intent.putExtra("id", bean.ID);
					intent.putExtra("name", bean.NodeName);
					context.startActivity(intent);
				}
			});

		}

		@Override
		public int getItemCount() {
			return  list_column == null ? 0 : list_column.size();
		}

		class ColumnHolder extends BaseViewHolder {
			RoundedImageView iv_column;
			TextView tv_title;
			
			View bg_view;

			public ColumnHolder(Context context, View view) {
				super(context, view);

				iv_column = (RoundedImageView) getView(view, R.id.iv_column);
				tv_title = (TextView) getView(view, R.id.tv_title);
				bg_view = getView(view, R.id.bg_view);
			}

			@Override
			public void refreshUi(int position, BaseBean bean) {
				ColumnListBean bean_column = (ColumnListBean) bean;

				imageLoader.displayImage(bean_column.NodePic, iv_column,
						MyApplication.initDisplayImageDefaultOptions(context, R.mipmap.default_secondcolumn_top));
				
				tv_title.setText(bean_column.NodeName);
				// Edge items get 15dp on their outer side and 7.5dp inside; middle items get 7.5dp
				// on both sides. So neighbours are 15dp apart, and both ends of the strip sit 15dp
				// from the edges. For three items, index 0 gets 15/7.5, index 1 gets 7.5/7.5 and
				// index 2 gets 7.5/15. With a single item, the index-0 branch wins, so its right
				// margin is 7.5dp.
				int largeMargin = DisplayUtil.dp2px(context, 15.0F);
				int smallMargin = DisplayUtil.dp2px(context, 7.5F);
				// Copying the current params keeps each view's width and height; only the margins
				// are replaced.
				ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(iv_column.getLayoutParams());
				ViewGroup.MarginLayoutParams lp_bg = new ViewGroup.MarginLayoutParams(bg_view.getLayoutParams());
				if (position == 0 ) {
					//左侧 间距15dp
					lp.setMargins(largeMargin, 0, smallMargin, 0);
					lp_bg.setMargins(largeMargin, 0, smallMargin, 0);
				} else if (position == list_column.size()-1) {
					//右侧 间距15dp
					lp.setMargins(smallMargin, 0, largeMargin, 0);
					lp_bg.setMargins(smallMargin, 0, largeMargin, 0);
				}else {
					//中间 间距7.5dp
					lp.setMargins(smallMargin, 0, smallMargin, 0);
					lp_bg.setMargins(smallMargin, 0, smallMargin, 0);
				}
				// The margin params are turned into RelativeLayout params before being set. The
				// image and its background view get matching margins, so they stay aligned.
				RelativeLayout.LayoutParams rj = new RelativeLayout.LayoutParams(lp);
				iv_column.setLayoutParams(rj);
				rj = new RelativeLayout.LayoutParams(lp_bg);
				bg_view.setLayoutParams(rj);
			}
		}
	}
}
