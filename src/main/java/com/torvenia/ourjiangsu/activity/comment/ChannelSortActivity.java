/*
 * Lets the user rearrange channels between two drag grids: the top grid holds the user's channels
 * and the bottom grid holds the others. Both lists are loaded from ChannelManage on a background
 * thread and handed to two ChannelAdapters, and each adapter also gets the other's list as
 * otherList. Tapping an item copies it into the other grid, animates a bitmap snapshot of the item
 * toward that grid's last cell, and removes it from the source grid when the animation ends.
 * isMove blocks further taps and saving while a move is running. The confirm button writes both
 * lists back through ChannelManage and closes with RESULT_OK.
 */
package com.torvenia.ourjiangsu.activity.comment;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.devlib.base.BaseAcitivty;
import com.android.devlib.util.ToastUtils;
import com.android.devlib.util.Utils;
import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.adapter.ChannelAdapter;
import com.torvenia.ourjiangsu.application.MyApplication;
import com.torvenia.ourjiangsu.sort.ChannelItem;
import com.torvenia.ourjiangsu.sort.ChannelManage;
import com.torvenia.ourjiangsu.views.draggrid.DragSortGridView;

import java.util.ArrayList;

// 我的栏目
@Instrumented
public class ChannelSortActivity extends BaseAcitivty {

	private DragSortGridView topgridview;
	/**
	 * Set to true when a move starts and cleared when it finishes or fails; every click handler
	 * and the save button check it first.
	 */
	boolean isMove = false;
	private DragSortGridView bottomgridview;
	private TextView tv_sure;
	private ChannelAdapter topAdapter;
	private ChannelAdapter bottomAdapter;
	ArrayList<ChannelItem> otherChannelList=new ArrayList<>();
	ArrayList<ChannelItem> userChannelList=new ArrayList<>();
	/**
	 * Position and side of the item being moved, read by onAnimationEnd to know which adapter to
	 * remove from and at which index.
	 */
	private int remove_positon = 0;
	private boolean is_top = true;
	
	@Override
	public int getContentView() {
		return R.layout.channelsort_layout;
	}

	@Override
	protected void initViews() {
		tv_sure = (TextView) getView(R.id.tv_sure);
		topgridview = (DragSortGridView) getView(R.id.topgridview);
		bottomgridview = (DragSortGridView) getView(R.id.bottomgridview);
		// The two grids are configured differently for their first item through isFirstAble.
		topgridview.isFirstAble = false;
		bottomgridview.isFirstAble = true;
	}

	@Override
	protected void initListener() {
		tv_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CrashTrail.getInstance().onClickEventEnter(v, ChannelSortActivity.class);
				if (isMove) {
					ToastUtils.showToast(ChannelSortActivity.this, "动画正在移动");
					return;
				}
				saveChannel();
			}
		});
		topgridview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, final int position, long id)
			{
				CrashTrail.getInstance().onItemClickEnter(view, position, ChannelSortActivity.class);
				// 如果是才观时,剩余五个 或者, 不是才关时剩下六个
				if(TextUtils.isEmpty(Utils.obtainData(ChannelSortActivity.this,"guanzhu","")) && topAdapter.list.size() < 6){
					ToastUtils.showToast(ChannelSortActivity.this, R.string.keep_five);
					return;
				}else if(!TextUtils.isEmpty(Utils.obtainData(ChannelSortActivity.this,"guanzhu","")) && topAdapter.list.size() < 7){
					ToastUtils.showToast(ChannelSortActivity.this, R.string.keep_five);
					return;
				}
				
				if (isMove) {
					ToastUtils.showToast(ChannelSortActivity.this, "动画正在移动");
					return;
				}
				// 如果是在频道栏目中，“才关”栏目不能删除。关注栏目存在与否需要判断一下
				if(TextUtils.isEmpty(Utils.obtainData(ChannelSortActivity.this,"guanzhu",""))){
					// 第一个是在频道栏目中的才关 ，所以如果是第一个则不能删除此频道！
					if(position == 0){
						return;
					}
				}else{
					if(position == 0 ||position == 1){
						return;
					}
				}
				// This point is reached only for removable items. The first item is fixed, and
				// when a guanzhu value exists the first two are, so taps on those positions return
				// without doing anything.
				is_top = true;
				remove_positon = position;
				// The snapshot is taken before any adapter changes so it shows the cell as it
				// looked when tapped.
				final ImageView moveImageView = getView(view);
				if (moveImageView != null) {
					TextView newTextView = (TextView) view.findViewById(R.id.channel_tv);
					final int[] startLocation = new int[2];
					newTextView.getLocationInWindow(startLocation);
					final ChannelItem channel = topAdapter.list.get(position);
					isMove = true;
					// The receiving adapter gets setVisible(false) before the channel is appended,
					// and gets setVisible(true) plus a refresh once the move ends.
					bottomAdapter.setVisible(false);
					// 添加到最后一个
					bottomAdapter.addItem(channel);
					// The 50 ms delay gives the bottom grid time to lay out the new last cell, so
					// that cell's window position can be read as the animation target.
					new Handler().postDelayed(new Runnable() {
						public void run() {
							try {
								int[] endLocation = new int[2];
								// 获取终点的坐标
								bottomgridview.getChildAt(bottomgridview.getLastVisiblePosition()).getLocationInWindow(endLocation);
								// The clicked grid is passed to MoveAnim, but MoveAnim decides
								// which list to remove from using is_top.
								MoveAnim(moveImageView, startLocation , endLocation, channel, topgridview);
							}catch (Exception e){
								// If the target cell cannot be found or measured, the move is done
								// without animation: the target is shown, the item is removed from
								// the source, and isMove is cleared.
								bottomAdapter.setVisible(true);
								bottomAdapter.notifyDataSetChanged();
								topAdapter.removeItem(position);
								isMove = false;
							}
						}
					}, 50L);
				}
			}
		});
		bottomgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
				CrashTrail.getInstance().onItemClickEnter(view, position, ChannelSortActivity.class);
				if (isMove) {
					ToastUtils.showToast(ChannelSortActivity.this, "动画正在移动");
					return;
				}
				final ImageView moveImageView = getView(view);
				if (moveImageView != null) {
					// Mirror of the top handler with the roles swapped. The bottom grid has no
					// size limit or fixed positions, so any item can move up.
					is_top = false;
					remove_positon = position;
					TextView newTextView = (TextView) view.findViewById(R.id.channel_tv);
					final int[] startLocation = new int[2];
					newTextView.getLocationInWindow(startLocation);
					final ChannelItem channel = bottomAdapter.list.get(position);
					isMove = true;
					topAdapter.setVisible(false);
					// 添加到最后一个
					topAdapter.addItem(channel);
					new Handler().postDelayed(new Runnable() {
						public void run() {
							try {
								int[] endLocation = new int[2];
								// 获取终点的坐标
								topgridview.getChildAt(topgridview.getLastVisiblePosition()).getLocationInWindow(endLocation);
								MoveAnim(moveImageView, startLocation, endLocation, channel, bottomgridview);
							}catch (Exception e){
								topAdapter.setVisible(true);
								topAdapter.notifyDataSetChanged();
								bottomAdapter.removeItem(position);
								isMove = false;
							}
						}
					}, 50L);
				}
			}
		});
	}

	/**
	 * 点击ITEM移动动画
	 * 
	 * @param moveView
	 * @param startLocation
	 * @param endLocation
	 * @param moveChannel
	 * @param clickGridView
	 */
	private void MoveAnim(View moveView, int[] startLocation,int[] endLocation, final ChannelItem moveChannel,
						  final GridView clickGridView) {
		// initLocation is where the snapshot sits in the window after it has been laid out.
		int[] initLocation = new int[2];
		// 获取传递过来的VIEW的坐标
		moveView.getLocationInWindow(initLocation);
		// 得到要移动的VIEW,并放入对应的容器中
		final ViewGroup moveViewGroup = getMoveViewGroup();
		// The snapshot is placed in a full-screen overlay on the window's decor view, so it can be
		// drawn across both grids.
		final View mMoveView = getMoveView(moveViewGroup, moveView, initLocation);
		
		// Window coordinates are passed straight in as the from and to offsets of the translation,
		// which runs for 200 ms.
		TranslateAnimation moveAnimation = new TranslateAnimation(
				startLocation[0], endLocation[0], startLocation[1],
				endLocation[1]);
		moveAnimation.setDuration(200L);
		AnimationSet moveAnimationSet = new AnimationSet(true);
		// The snapshot is not held at its end position; onAnimationEnd removes it and the overlay
		// anyway.
		moveAnimationSet.setFillAfter(false);
		moveAnimationSet.addAnimation(moveAnimation);
		mMoveView.startAnimation(moveAnimationSet);
		moveAnimationSet.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					isMove = true;
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Cleanup order: the snapshot is taken out of the overlay, then the overlay is
					// taken off the decor view, and only then are the lists updated. This leaves
					// no extra view behind after each move.
					moveViewGroup.removeView(mMoveView);
					((ViewGroup) getWindow().getDecorView()).removeView(moveViewGroup);
					// is_top chooses the direction. For example, after a tap at top position 3,
					// the bottom adapter is shown and refreshed, and topAdapter.removeItem(3)
					// drops the original.
					if (is_top) {
						bottomAdapter.setVisible(true);
						bottomAdapter.notifyDataSetChanged();
						topAdapter.removeItem(remove_positon);
					} else {
						topAdapter.setVisible(true);
						topAdapter.notifyDataSetChanged();
						bottomAdapter.removeItem(remove_positon);
					}
					isMove = false;
				}
		});
	}

	/**
	 * Adds the view first, then gives it LinearLayout params whose left and top margins equal the
	 * window coordinates, so in the full-screen overlay it appears where the cell was.
	 */
	private View getMoveView(ViewGroup viewGroup, View view, int[] initLocation) {
		int x = initLocation[0];
		int y = initLocation[1];
		viewGroup.addView(view);
		LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mLayoutParams.leftMargin = x;
		mLayoutParams.topMargin = y;
		view.setLayoutParams(mLayoutParams);
		return view;
	}

	/**
	 * Creates a new MATCH_PARENT LinearLayout on the decor view for each move; onAnimationEnd
	 * removes it again.
	 */
	private ViewGroup getMoveViewGroup() {
		ViewGroup moveViewGroup = (ViewGroup) getWindow().getDecorView();
		LinearLayout moveLinearLayout = new LinearLayout(this);
		moveLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		moveViewGroup.addView(moveLinearLayout);
		return moveLinearLayout;
	}

	/**
	 * Snapshots the cell's current drawing into a new ImageView. The old cache is destroyed first
	 * so the bitmap reflects the present state, not a stale one.
	 */
	private ImageView getView(View view) {
		view.destroyDrawingCache();
		view.setDrawingCacheEnabled(true);
		// The cache is copied with createBitmap so the snapshot stays valid after caching is
		// turned off on the next line.
		Bitmap cache = Bitmap.createBitmap(view.getDrawingCache());
		view.setDrawingCacheEnabled(false);
		ImageView iv = new ImageView(this);
		iv.setImageBitmap(cache);
		return iv;
	}

	@Override
	protected void initData() {

		// The boolean marks which grid each adapter serves: true for the user's top list, false
		// for the others.
		topAdapter = new ChannelAdapter(this, true);
		bottomAdapter = new ChannelAdapter(this, false);
		new AsyncTask<String, Integer, String>() {
			@Override
			protected String doInBackground(String... strings) {
				// Both lists are read off the main thread. They are only handed to the grids in
				// onPostExecute, which runs on the main thread.
				userChannelList = (ArrayList<ChannelItem>)ChannelManage.getManage(MyApplication.helper).getUserChannel();
				otherChannelList = (ArrayList<ChannelItem>)ChannelManage.getManage(MyApplication.helper).getOtherChannel();
				return null;
			}

			@Override
			protected void onPostExecute(String s) {
				// Each adapter receives the same list objects, once as list and once as otherList,
				// so a change made through one adapter is visible to the other.
				topAdapter.list = userChannelList;
				topAdapter.otherList = otherChannelList;
				topgridview.setAdapter(topAdapter);

				bottomAdapter.list = otherChannelList;
				bottomAdapter.otherList = userChannelList;
				bottomgridview.setAdapter(bottomAdapter);
				super.onPostExecute(s);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/** 保存 排序*/
	private void saveChannel(){
		new AsyncTask<String, Integer, String>() {
			@Override
			protected String doInBackground(String... strings) {
				// Nothing is written when the top list is empty or null. The activity still closes
				// with RESULT_OK in that case.
				if (topAdapter.list!=null && topAdapter.list.size()>0) {
				   ChannelManage.getManage(MyApplication.helper).deleteAllChannel(topAdapter.list, bottomAdapter.list);
				}
				return null;
			}

			@Override
			protected void onPostExecute(String s) {
				// The result is set before onBackPressed so it is already in place when the
				// activity finishes.
				setResult(RESULT_OK);
				onBackPressed();
				super.onPostExecute(s);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	@Override
	public void finish() {
		super.finish();
		com.welvilio.agent.android.harvest.ActivityInfo.finishActivity(this.getClass().getName());
	}

	@Override
	public void onCreate(Bundle bundle) {
		// Each lifecycle override wraps the matching super call with ActivityInfo trace calls, and
		// the start and end marks sit on either side of super.
		ActivityInfo.startTraceActivity(getClass().getName());
		super.onCreate(bundle);
		ActivityInfo.endTraceActivity(getClass().getName());
	}

	@Override
	public void onPause() {
		ActivityInfo.pauseActivity(getClass().getName());
		super.onPause();
	}

	@Override
	public void onResume() {
		ActivityInfo.resumeActivity("com.torvenia.ourjiangsu.activity.comment.ChannelSortActivity",
				"com.android.devlib.base.BaseAcitivty");
		super.onResume();
		ActivityInfo.endResumeTrace("com.torvenia.ourjiangsu.activity.comment.ChannelSortActivity");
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
