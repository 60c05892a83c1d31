package com.torvenia.ourjiangsu.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.devlib.util.AnimationUtil;
import com.android.devlib.util.ToastUtils;
import com.android.devlib.util.Utils;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.torvenia.ourjiangsu.MainActivity;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.adapter.ChannelAdapter;
import com.torvenia.ourjiangsu.application.MyApplication;
import com.torvenia.ourjiangsu.sort.ChannelItem;
import com.torvenia.ourjiangsu.sort.ChannelManage;
import com.torvenia.ourjiangsu.views.draggrid.DragSortGridView;

import java.util.ArrayList;

public class SelectChannelPopupWindow extends PopupWindow {

	private View mMenuView;
	private DragSortGridView topgridview;
	private DragSortGridView bottomgridview;
	private Activity context;
	private TextView current, add, tv_sure;
	boolean isMove = false;
	ArrayList<ChannelItem> otherChannelList = new ArrayList<ChannelItem>();
	ArrayList<ChannelItem> userChannelList = new ArrayList<ChannelItem>();
	private ChannelAdapter topAdapter, bottomAdapter;
	private int remove_positon = 0;
	private boolean is_top = true;
	public OnUpdataListener upDataListener;
	int fromYDelta;

	@SuppressLint("InflateParams")
	public SelectChannelPopupWindow(final Activity context, int mWidth, int mHeight) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		// 加载布局
		mMenuView = inflater.inflate(R.layout.select_channel_pop_window, null);
		this.context = context;
		this.setFocusable(true);
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);

		// The content starts one measured height plus 50 px above its place, so a height of 800
		// gives -850. stopAnim reuses this offset for the exit.
		fromYDelta = -ViewUtils.getViewMeasuredHeight(mMenuView) - 50;
		getContentView().startAnimation(AnimationUtil.createInAnimation(context, fromYDelta));

		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimTop);
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		current = (TextView) mMenuView.findViewById(R.id.current);
		add = (TextView) mMenuView.findViewById(R.id.add);
		topgridview = (DragSortGridView) mMenuView.findViewById(R.id.topgridview);
		bottomgridview = (DragSortGridView) mMenuView.findViewById(R.id.bottomgridview);
		topgridview.isFirstAble = false;
		bottomgridview.isFirstAble = true;
		if (ColorFilterImageView.isFilter) {
			current.setTextColor(context.getResources().getColor(R.color.black));
			add.setTextColor(context.getResources().getColor(R.color.black));
		}

		this.initListener();
		this.initData();
	}

	// 数据绑定
	private void initData() {
		topAdapter = new ChannelAdapter(context, true);
		bottomAdapter = new ChannelAdapter(context, false);

		new AsyncTask<String, Integer, String>() {

			protected String doInBackground(String... arg0) {
				userChannelList = (ArrayList<ChannelItem>) ChannelManage.getManage(MyApplication.helper)
						.getUserChannel();
				// Names holding "=" are kept only when their stripped name is in topTypeList, and
				// the "=" is then removed. The i-- after remove makes the next pass read the
				// element that shifted into slot i.
				for (int i = 0; i < userChannelList.size(); i++) {
					ChannelItem channelItem = userChannelList.get(i);
					if (channelItem.name.contains("=")
							&& !MyApplication.topTypeList.contains(channelItem.name.replaceAll("=", ""))) {
						userChannelList.remove(i);
						i--;
					} else if (channelItem.name.contains("=")
							&& MyApplication.topTypeList.contains(channelItem.name.replaceAll("=", ""))) {
						userChannelList.get(i).name = channelItem.name.replaceAll("=", "");
					}
				}

				otherChannelList = (ArrayList<ChannelItem>) ChannelManage.getManage(MyApplication.helper)
						.getOtherChannel();

				return null;
			};

			protected void onPostExecute(String result) {

				// Each adapter holds the other grid's list as otherList, and the grids are linked
				// to each other, so both sides work on the same two list objects.
				topAdapter.list = userChannelList;
				topAdapter.otherList = otherChannelList;
				topgridview.setAdapter(topAdapter);
				bottomAdapter.list = otherChannelList;
				bottomAdapter.otherList = userChannelList;
				bottomgridview.setAdapter(bottomAdapter);
				topgridview.setOtherGrdiView(bottomgridview);
				bottomgridview.setOtherGrdiView(topgridview);
				super.onPostExecute(result);
			};

		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	// 拖动方法监听
	private void initListener() {
		topgridview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				CrashTrail.getInstance().onItemClickEnter(view, position, SelectChannelPopupWindow.class);
				// Not logged in, a removal needs at least 6 channels so 5 remain. Logged in, it
				// needs 7 so 6 remain. The "guanzhu" value being empty means not logged in.
				if (TextUtils.isEmpty(Utils.obtainData(context, "guanzhu", ""))
						&& topAdapter.list.size() < 6) {// 未登录
					ToastUtils.showToast(context, R.string.keep_five);
					return;
				} else if (!TextUtils.isEmpty(Utils.obtainData(context, "guanzhu", ""))
						&& topAdapter.list.size() < 7) {// 已登录
					ToastUtils.showToast(context, R.string.keep_five);
					return;
				}
				if (isMove) {
					ToastUtils.showToast(context, "动画正在移动");
					return;
				}
				// When not logged in only position 0 stays fixed; when logged in positions 0 and 1
				// stay fixed. Fixed items never move down.
				if ((TextUtils.isEmpty(Utils.obtainData(context, "guanzhu", "")) && position != 0)
						|| (position != 0 && position != 1)) {
					// 首先拿到起始点和终点坐标
					is_top = true;
					remove_positon = position;
					final ImageView end_image = getView(view);
					if (end_image != null) {
						TextView startTextView = (TextView) view.findViewById(R.id.channel_tv);
						final int[] start_location = new int[2];
						startTextView.getLocationInWindow(start_location);
						// 点击的是频道
						final ChannelItem channel = topAdapter.list.get(position);
						// 准备插入
						bottomAdapter.setVisible(false);
						// The channel is added hidden first so the target grid has a last child to
						// measure. The 50 ms delay lets the grid lay it out before its location is
						// read.
						isMove = true;
						bottomAdapter.addItem(channel);

						new Handler().postDelayed(new Runnable() {
							public void run() {
								try {
									final int[] end_location = new int[2];
									bottomgridview.getChildAt(bottomgridview.getLastVisiblePosition()
											- bottomgridview.getFirstVisiblePosition())
											.getLocationInWindow(end_location);
									MoveAnim(end_image, start_location, end_location, channel, topgridview);
								} catch (Exception localException) {
									bottomAdapter.setVisible(true);
									bottomAdapter.notifyDataSetChanged();
									topAdapter.removeItem(position);
									isMove = false;
								}
							}
						}, 50L);
					}
				}
			}
		});
		bottomgridview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, final long id) {
				CrashTrail.getInstance().onItemClickEnter(view, position, SelectChannelPopupWindow.class);
				if (isMove) {
					ToastUtils.showToast(context, "动画正在移动");
					return;
				}
				// 首先拿到起始点和终点坐标
				final ImageView endimage = getView(view);
				if (endimage != null) {
					is_top = false;
					remove_positon = position;
					TextView startTextView = (TextView) view.findViewById(R.id.channel_tv);
					final int[] start_location = new int[2];
					startTextView.getLocationInWindow(start_location);
					// 点击的是频道
					final ChannelItem channel = bottomAdapter.list.get(position);
					topAdapter.setVisible(false);
					// 添加到最后一个
					isMove = true;
					topAdapter.addItem(channel);

					new Handler().postDelayed(new Runnable() {
						public void run() {
							try {
								final int[] end_location = new int[2];
								// 拿到终点的坐标值
								topgridview.getChildAt(topgridview.getLastVisiblePosition()
										- topgridview.getFirstVisiblePosition())
										.getLocationInWindow(end_location);
								MoveAnim(endimage, start_location, end_location, channel, bottomgridview);
							} catch (Exception localException) {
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

	// 保存频道信息
	public void saveChannel() {
		new AsyncTask<String, Integer, String>() {

			protected String doInBackground(String... arg0) {
				// Nothing is persisted when the top list is null or empty.
				if (topAdapter.list != null && topAdapter.list.size() > 0) {
					ChannelManage.getManage(MyApplication.helper).deleteAllChannel(topAdapter.list,
							bottomAdapter.list);
				}
				return null;
			}

			protected void onPostExecute(String result) {
				Message msgMessage = new Message();
				// MainActivity is notified only when its handler exists. The message is dropped
				// otherwise.
				msgMessage.what = 13106;
				if (MainActivity.mhandle != null) {
					MainActivity.mhandle.sendMessage(msgMessage);
				}
				super.onPostExecute(result);
			};

		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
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
	private void MoveAnim(View moveView, int[] startLocation, int[] endLocation, final ChannelItem moveChannel,
			final GridView clickGridView) {
		int[] initLocation = new int[2];
		// 获取传递过来的VIEW的坐标
		moveView.getLocationInWindow(initLocation);
		// 得到要移动的VIEW,并放入对应的容器中
		final ViewGroup moveViewGroup = getMoveViewGroup();
		final View mMoveView = getMoveView(moveViewGroup, moveView, initLocation);
		// 创建移动动画
		TranslateAnimation moveAnimation = new TranslateAnimation(startLocation[0], endLocation[0], startLocation[1],
				endLocation[1]);
		moveAnimation.setDuration(200L);// 动画时间
		AnimationSet moveAnimationSet = new AnimationSet(true);
		moveAnimationSet.setFillAfter(false);// 这里是false，因为后面还要换成GridView上的数据原图
		moveAnimationSet.addAnimation(moveAnimation);
		// isMove is set when a click starts a move and cleared when the animation ends, and the click handlers
		// refuse new moves in between.
		mMoveView.startAnimation(moveAnimationSet);
		moveAnimationSet.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
				// 动画开始
				isMove = true;
			}

			public void onAnimationRepeat(Animation animation) {

			}

			public void onAnimationEnd(Animation animation) {
				// 动画停止
				moveViewGroup.removeView(mMoveView);
				((ViewGroup) context.getWindow().getDecorView()).removeView(moveViewGroup);
				// is_top and remove_positon come from the last click. The isMove check in both
				// click handlers keeps a second click from changing them while a move is running.
				if (is_top) {
					// 切换项目显示出来
					bottomAdapter.setVisible(true);
					bottomAdapter.notifyDataSetChanged();
					// The source item is removed only after the target copy is shown, so the
					// channel never disappears from both grids at once.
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

	// 设置popWindow的高度
	public void showAsDropDown(View anchor) {
		if (Build.VERSION.SDK_INT >= 24) {
			Rect rect = new Rect();
			anchor.getGlobalVisibleRect(rect);
			// From API 24 the height is the screen space below the anchor. For example, 1920 px
			// screen minus an anchor bottom of 300 gives 1620.
			int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
			setHeight(h);
		}
		super.showAsDropDown(anchor);
	}

	// 设置popWindow的高度
	public void showAsDropDown(View anchor, int xoff, int yoff) {
		if (Build.VERSION.SDK_INT >= 24) {
			Rect rect = new Rect();
			anchor.getGlobalVisibleRect(rect);
			int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
			setHeight(h);
		}
		super.showAsDropDown(anchor, xoff, yoff);
	}

	// 拖动的VIEW
	private View getMoveView(ViewGroup viewGroup, View view, int[] initLocation) {
		int x = initLocation[0];
		int y = initLocation[1];
		// The snapshot is placed at its window coordinates through the left and top margins.
		viewGroup.addView(view);
		android.widget.LinearLayout.LayoutParams mLayoutParams = new android.widget.LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mLayoutParams.leftMargin = x;
		mLayoutParams.topMargin = y;
		view.setLayoutParams(mLayoutParams);
		return view;
	}

	// 创建移动的ITEM对应的ViewGroup布局容器
	private ViewGroup getMoveViewGroup() {
		// The moving snapshot goes in a container on the window's decor view, so it can travel
		// over both grids and above the rest of the content.
		ViewGroup moveViewGroup = (ViewGroup) context.getWindow().getDecorView();
		LinearLayout moveLinearLayout = new LinearLayout(context);
		moveLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, LinearLayout.LayoutParams.MATCH_PARENT));
		moveViewGroup.addView(moveLinearLayout);
		return moveLinearLayout;
	}

	// 获取要移动的VIEW的截图
	private ImageView getView(View view1) {
		// The old cache is dropped so the snapshot shows the view as it is now. The bitmap is
		// copied before the cache is turned off, because turning it off releases the cached
		// bitmap.
		view1.destroyDrawingCache();
		view1.setDrawingCacheEnabled(true);
		Bitmap cache = Bitmap.createBitmap(view1.getDrawingCache());
		view1.setDrawingCacheEnabled(false);
		ImageView moveImageView = new ImageView(context);
		moveImageView.setImageBitmap(cache);
		return moveImageView;
	}

	@SuppressLint("NewApi")
	public void showPopupWindow(View view) {
		showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	public void stopAnim() {
		getContentView().startAnimation(AnimationUtil.createOutAnimation(context, fromYDelta));
	}

	public void showPopupWindow(View view, boolean isShow) {
		// Calling this shows the window when it is hidden and dismisses it when it is showing.
		if (!isShowing()) {// 未显示
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
				showAsDropDown(view, 0, 0);
			} else {
				Rect rect = new Rect();
				view.getGlobalVisibleRect(rect);
				int h = view.getResources().getDisplayMetrics().heightPixels - rect.bottom;
				setHeight(h);
				showAsDropDown(view, 0, 0);
			}
		} else {
			dismiss();
		}
	}

	public interface OnUpdataListener {
		void upData();
	}
}
