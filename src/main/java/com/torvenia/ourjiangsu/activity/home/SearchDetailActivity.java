/*
 * Shows news results for the term passed as "content", page by page through
 * HomBiz.obtainSearchDetail, using the OrderIndex of the last loaded item as the load-more cursor.
 * A loading overlay is shown in initViews, animated in initData, and hidden when the first
 * response arrives or the network is found to be down. isFirst and isNull record whether any
 * response has had news; only then does onBackPressed return RESULT_OK with "search", so
 * SearchActivity saves the term. GSYVideoManager is paused, resumed and released along with the
 * activity.
 */
package com.torvenia.ourjiangsu.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.devlib.listener.OnHttpRequestListener;
import com.android.devlib.util.NetTools;
import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.activity.home.model.HomBiz;
import com.torvenia.ourjiangsu.adapter.NewsAdapter;
import com.torvenia.ourjiangsu.base.BaseCompatActivity;
import com.torvenia.ourjiangsu.model.NavChildBean;
import com.torvenia.ourjiangsu.model.NewsListBean;
import com.torvenia.ourjiangsu.util.ViewTool;
import com.torvenia.ourjiangsu.views.xrecyclerview.XRecyclerView;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import java.util.ArrayList;
import java.util.List;

@Instrumented
public class SearchDetailActivity extends BaseCompatActivity implements XRecyclerView.LoadingListener {
	private XRecyclerView recyclerView;
	/**
	 * All loaded items, handed to the adapter by reference; null until a response with news
	 * arrives.
	 */
	private List<NewsListBean> mlist;
	private TextView tv_none;
	private NewsAdapter adapter;
	/**
	 * Term from "content", sent with every request and handed back on back press.
	 */
	private String search;
	private TextView tv_title;

	private RelativeLayout rl_loading;
	private ImageView loading_img;
	private AnimationDrawable animationDrawable;
	private View loading_view;
	
	private TextView empty_view;
	private ImageView iv_pic;
	
	@Override
	protected void initViews() {
		search = getIntent().getStringExtra("content");
		XRecyclerView xRecyclerView = findViewById(R.id.recyclerView);
		recyclerView = xRecyclerView;
		tv_none = findViewById(R.id.tv_none);
		tv_title = (TextView) findViewById(R.id.tv_title);
		
		
		rl_loading = getView(R.id.rl_loading);
		loading_img = getView(R.id.loading_img);
		loading_view = getView(R.id.loading_view);
		empty_view = getView(R.id.empty_view);
		iv_pic = getView(R.id.iv_pic);
		
		// The overlay is visible before the first request; the cast needs the refresh drawable to
		// be an animation drawable.
		rl_loading.setVisibility(View.VISIBLE);
		loading_img.setImageResource(R.drawable.refresh);//设置动画资源
		animationDrawable = (AnimationDrawable) loading_img.getDrawable();//获得AnimationDrawable

		tv_title.setText("搜索结果");
		ViewTool.setListviewStyleVertical(this, recyclerView);
		adapter = new NewsAdapter(this);
		recyclerView.setAdapter(adapter);
	}

	@Override
	protected void initListener() {
		recyclerView.setLoadingListener(this);
		recyclerView.setLoadingMoreEnabled(true);
	}

	@Override
	protected void initData() {
		animationDrawable.start();
		getData(false);
	}

	/**
	 * Turns false on the first response that has news, while isFirst is still true, and never
	 * turns back.
	 */
	private boolean isNull = true;
	private void getData(final boolean isMore) {
		
		// With no network, ends whichever spinner is running, drops the overlay and shows the
		// empty view and picture without sending a request; mlist and the adapter are left as they
		// were.
		if (NetTools.getInstance().getNetworkState(this) == NetTools.NONE) {

			if (isMore) {
				recyclerView.loadMoreComplete();
			} else {
				recyclerView.refreshComplete();
			}
			animationDrawable.stop();
			loading_img.setVisibility(View.GONE);
			loading_view.setVisibility(View.GONE);
			rl_loading.setVisibility(View.GONE);
			iv_pic.setVisibility(View.VISIBLE);
			empty_view.setVisibility(View.VISIBLE);
			return;
		}
		
		// A refresh or an empty list asks from 0; load-more asks from the last item's OrderIndex,
		// e.g. a last item with OrderIndex 57 sends 57.
		int orderIndex = 0;
		if (isMore && null != mlist && !mlist.isEmpty()) {
			orderIndex = mlist.get(mlist.size() - 1).OrderIndex;
		}

		HomBiz biz = HomBiz.getInstance();
		biz.obtainSearchDetail(this, search, orderIndex, new OnHttpRequestListener<NavChildBean>() {
			@Override
			public void onResult(int statusCode, String errorMsg, NavChildBean result) {
				// Every response, failed or not, hides the offline views and the overlay and ends
				// the matching spinner.
				iv_pic.setVisibility(View.GONE);
				empty_view.setVisibility(View.GONE);
				
				if (isMore) {
					recyclerView.loadMoreComplete();
				} else {
					recyclerView.refreshComplete();
				}

				loading_img.setVisibility(View.GONE);
				loading_view.setVisibility(View.GONE);
				rl_loading.setVisibility(View.GONE);
				if (animationDrawable.isRunning()) {
					animationDrawable.stop();
				}
				
				// With news, a refresh replaces mlist with the reply's list and load-more appends
				// to it.
				if (null != result && null != result.newsList && !result.newsList.isEmpty()) { //有数据刷新
					if (isFirst) {
						isNull = false;
					} 
					isFirst = false;
					if (isMore) {
						if (null == mlist) {
							mlist = new ArrayList<>();
						}
						mlist.addAll(result.newsList);
					}else{
						mlist = result.newsList;
					}
				}else{
					// An empty or failed reply shows tv_none only when nothing has been loaded;
					// otherwise the list stays as it is.
					if (mlist == null || mlist.size() == 0) { //都没有数据，显示“暂无数据”
						recyclerView.setVisibility(View.GONE);
						tv_none.setVisibility(View.VISIBLE);
						
					}else{   //已有数据，继续显示列表
						recyclerView.setVisibility(View.VISIBLE);
						tv_none.setVisibility(View.GONE);
						
					}
				}
				
				// The adapter always gets the current mlist reference, even when this reply added
				// nothing.
				adapter.mlist = mlist;
				adapter.notifyDataSetChanged();
				
			}
		});
	}
	
	/**
	 * Goes false on the first response with news; only empty replies leave it true.
	 */
	private boolean isFirst = true;
	
	
	@Override
	public void onRefresh() {
		getData(false);
	}

	@Override
	public void onLoadMore() {
		getData(true);
	}
	
	@Override
	public void onBackPressed() {
		// The result is set only once news has loaded, so SearchActivity saves the term only then.
		if (!isNull) {
			Intent intent = new Intent();
			intent.putExtra("search", search);
			setResult(Activity.RESULT_OK, intent);
		}
		super.onBackPressed();
	}

	@Override
	protected void onPause() {
		ActivityInfo.pauseActivity(getClass().getName());
		super.onPause();
		// GSYVideoManager pauses playback after the activity's own pause.
		GSYVideoManager.onPause();
	}

	@Override
	protected void onResume() {
		ActivityInfo.resumeActivity("com.torvenia.ourjiangsu.activity.home.SearchDetailActivity",
				"com.torvenia.ourjiangsu.base.BaseCompatActivity");
		super.onResume();
		GSYVideoManager.onResume();
		ActivityInfo.endResumeTrace("com.torvenia.ourjiangsu.activity.home.SearchDetailActivity");
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases every video the manager holds once the screen is destroyed.
		GSYVideoManager.releaseAllVideos();
	}

	@Override
	public void finish() {
		super.finish();
		ActivityInfo.finishActivity(getClass().getName());
	}

	@Override
	public int getContentView() {
		return R.layout.activity_search_detail;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		ActivityInfo.startTraceActivity(getClass().getName());
		super.onCreate(savedInstanceState);
		ActivityInfo.endTraceActivity(getClass().getName());
	}

	@Override
	public void onStart() {
		ActivityInfo.onStartTrace(getClass().getSimpleName());
		super.onStart();
		ActivityInfo.endStartTrace(getClass().getSimpleName());
	}

	@Override
	public void onStop() {
		super.onStop();
		ActivityInfo.stopActivity();
	}

}
