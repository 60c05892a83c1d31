/*
 * Full-screen, bottom-gravity dialog for managing channels in two grids: the top grid shows the
 * user's channels and the bottom grid shows the remaining ones. initData loads both lists off the
 * main thread and falls back to getNavs when the user list is empty; getData then gives the same
 * two list objects to both adapters. Outside edit mode, tapping a top channel tells
 * IndexFragment's handler which position to show and closes the dialog. In edit mode, a tap moves
 * the channel to the other grid through a snapshot animation, with isMove, is_top and
 * remove_positon carrying the move from the click listener to onAnimationEnd. Leaving edit mode
 * saves the new order through saveChannel.
 */
package com.torvenia.ourjiangsu.views;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.devlib.util.ToastUtils;
import com.android.devlib.util.Utils;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.torvenia.ourjiangsu.MainActivity;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.activity.IndexFragment;
import com.torvenia.ourjiangsu.activity.home.model.HomBiz;
import com.torvenia.ourjiangsu.adapter.ChannelAdapter;
import com.torvenia.ourjiangsu.application.MyApplication;
import com.torvenia.ourjiangsu.sort.ChannelItem;
import com.torvenia.ourjiangsu.sort.ChannelManage;
import com.torvenia.ourjiangsu.views.draggrid.DragSortGridView;

import java.util.ArrayList;
import java.util.List;

@Instrumented
public class SetChannelDialog extends Dialog implements View.OnClickListener {
    private ColorFilterImageView image_back;
    private Activity context;
    /**
     * True from the tap that starts a move until its animation ends. Taps on either grid are refused with a toast until
     * onAnimationEnd clears it.
     */
    boolean isMove = false;
    private ChannelAdapter topAdapter;
    private ChannelAdapter bottomAdapter;
    /**
     * Loaded in initData. getData gives these two lists to both adapters, so the top adapter's
     * list is the same object as the bottom adapter's otherList, and the reverse.
     */
    ArrayList<ChannelItem> otherChannelList = new ArrayList<ChannelItem>();
    ArrayList<ChannelItem> userChannelList = new ArrayList<ChannelItem>();
    /**
     * Source position of the channel being moved. onAnimationEnd, or the fallback in the click
     * listeners, reads it to remove the channel from the grid it came from.
     */
    private int remove_positon = 0;
    /**
     * True for a move from the top grid to the bottom and false for the reverse. It decides which
     * adapter onAnimationEnd makes visible and which one it removes from.
     */
    private boolean is_top = true;
    /**
     * Toggled by the edit button. While false, bottom taps are ignored and top taps select a
     * channel instead of moving it.
     */
    public boolean edit_flag = false;
    private DragSortGridView topgridview;
    private DragSortGridView bottomgridview;
    private TextView current, edit,add;

    public SetChannelDialog(@NonNull Activity context) {
        super(context, R.style.MyDialogStyletop);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated without a parent and then attached by setContentView. The window is stretched
        // to match_parent both ways and anchored to the bottom.
        LinearLayout root = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.select_channel_pop_window, null);
        Window window = getWindow();
        setContentView(root);
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The order matters: initView must find the views before initListener binds to them.
        // initData creates the adapters, which the listeners only read on a later tap.
        initView();
        initListener();
        initData();
    }

    private void initView() {
        TextView title_tv = (TextView) findViewById(R.id.title_tv);
        image_back = (ColorFilterImageView) findViewById(R.id.image_back);
        current = (TextView) findViewById(R.id.current);
        add= (TextView) findViewById(R.id.add);
        edit = (TextView) findViewById(R.id.edit);
        if (ColorFilterImageView.isFilter) {
            title_tv.setTextColor(Color.BLACK);
            edit.setTextColor(Color.BLACK);
        }
        topgridview = (DragSortGridView) findViewById(R.id.topgridview);
        bottomgridview = (DragSortGridView) findViewById(R.id.bottomgridview);
        topgridview.isFirstAble = false;
        bottomgridview.isFirstAble = true;
        if (ColorFilterImageView.isFilter) {
            current.setTextColor(context.getResources().getColor(R.color.black));
            add.setTextColor(context.getResources().getColor(R.color.black));
            edit.setTextColor(context.getResources().getColor(R.color.black));
        }
    }

    private void initListener() {
        image_back.setOnClickListener(this);
        edit.setOnClickListener(this);

        topgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                CrashTrail.getInstance().onItemClickEnter(view,position,SetChannelDialog.class);
                // Outside edit mode, a tap selects a channel: message what=100 with the tapped
                // position goes to IndexFragment.handler and the dialog closes. If that handler is
                // null, the tap does nothing.
                if (edit_flag == false) {
                    Message localMessage = new Message();
                    localMessage.what = 100;
                    localMessage.arg1 = position;
                    if (IndexFragment.handler != null) {
                        IndexFragment.handler.sendMessage(localMessage);
                        onBackPressed();
                    }
                    return;
                }
                // Removal limits: with an empty stored "guanzhu" value, the top grid must hold at
                // least 6 channels before one may leave, so at least 5 remain. With a non-empty
                // value it must hold at least 7, so 6 remain. These checks run before the isMove
                // check.
                if (TextUtils.isEmpty(Utils.obtainData(context, "guanzhu", "")) && topAdapter.list.size() < 6) {
                    ToastUtils.showToast(context, R.string.keep_five);
                    return;
                }
                if (!TextUtils.isEmpty(Utils.obtainData(context, "guanzhu", "")) && topAdapter.list.size() < 7) {
                    ToastUtils.showToast(context, R.string.keep_five);
                    return;
                }
                if (isMove) {
                    ToastUtils.showToast(context, "动画正在移动");
                    return;
                }
                // Locked positions: position 0 never moves, and position 1 is also fixed when the
                // "guanzhu" value is non-empty. With a stored value, taps at 0 or 1 fall through
                // without any feedback.
                if ((TextUtils.isEmpty(Utils.obtainData(context, "guanzhu", "")) && position != 0) ||
                        (position != 0 && position != 1 && !TextUtils.isEmpty(Utils.obtainData(context, "guanzhu", "")))) {
                    isMove = true;
                    is_top = true;
                    remove_positon = position;
                    // Snapshot of the tapped cell that flies to the other grid. The real item
                    // stays in the top list until the move finishes.
                    final ImageView moveImageView = getView(view);
                    if (moveImageView != null) {
                        TextView textView = (TextView) view.findViewById(R.id.channel_tv);
                        final int[] start_location = new int[2];
                        textView.getLocationInWindow(start_location);
                        final ChannelItem channel = topAdapter.list.get(position);//获取点击的频道内容
                        // The channel is appended to the bottom list before the animation so that
                        // the grid lays out a child at the destination. The adapter stays in
                        // setVisible(false) until the move finishes.
                        bottomAdapter.setVisible(false);
                        bottomAdapter.addItem(channel);
                        // The 50 ms delay lets the bottom grid lay out the appended item. Its last
                        // visible child supplies the end point.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                try {
                                    int[] end_location = new int[2];
                                    bottomgridview.getChildAt(bottomgridview.getLastVisiblePosition()).getLocationInWindow(end_location);
                                    MoveAnim(moveImageView, start_location, end_location, channel, topgridview);

                                } catch (Exception localException) {
                                    // If the end point can't be read, for example because
                                    // getChildAt returns null and the call throws, the move
                                    // finishes without animation. It makes the same adapter
                                    // updates as onAnimationEnd and clears isMove.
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
        bottomgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                CrashTrail.getInstance().onItemClickEnter(view,position,SetChannelDialog.class);
                // Bottom taps do nothing outside edit mode. No minimum-count or locked-position
                // rule applies to moves toward the top grid.
                if (edit_flag == false) {
                    return;
                }
                if (isMove) {
                    ToastUtils.showToast(context, "动画正在移动");
                    return;
                }
                final ImageView moveImageView = getView(view);
                if (moveImageView != null) {
                    isMove = true;
                    is_top = false;
                    remove_positon = position;
                    TextView newTextView = (TextView) view.findViewById(R.id.channel_tv);
                    final int[] start_location = new int[2];
                    newTextView.getLocationInWindow(start_location);
                    final ChannelItem channel = bottomAdapter.list.get(position);//获取点击的频道内容
                    topAdapter.setVisible(false);
                    //添加到最后一个
                    topAdapter.addItem(channel);
                    // Mirrors the top-grid flow: after 50 ms, the top grid's last visible child is
                    // the target. If that fails, the item moves without animation.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            try {
                                int[] end_location = new int[2];
                                topgridview.getChildAt(topgridview.getLastVisiblePosition()).getLocationInWindow(end_location);
                                MoveAnim(moveImageView, start_location, end_location, channel, bottomgridview);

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

    /**
     * Copies the cell into a detached ImageView. The drawing cache is rebuilt and copied with
     * createBitmap so that the bitmap outlives setDrawingCacheEnabled(false). A new ImageView is
     * returned each time, so the callers' null checks pass.
     */
    private ImageView getView(View view) {
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);
        Bitmap cache = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        ImageView iv = new ImageView(context);
        iv.setImageBitmap(cache);
        return iv;
    }


    private void initData() {
        topAdapter = new ChannelAdapter(context, true);
        bottomAdapter = new ChannelAdapter(context, false);
        //获取本地已保存频道
        new AsyncTask<String, Integer, String>() {
            @Override
            protected String doInBackground(String... params) {
                // Runs on a worker thread. Both list fields are replaced here and then read by
                // onPostExecute on the main thread.
                userChannelList = (ArrayList<ChannelItem>) ChannelManage.getManage(MyApplication.helper).getUserChannel();
                for (int i = 0; i < userChannelList.size(); i++) {
                    ChannelItem item = userChannelList.get(i);
                    // A name containing "=" is kept only if MyApplication.topTypeList holds the
                    // name with every "=" stripped. Kept names are renamed; the rest are removed,
                    // and i steps back so the item shifted into slot i isn't skipped. For example,
                    // "=B" becomes "B" if topTypeList has "B", and is dropped otherwise.
                    if (item.name.contains("=") && !MyApplication.topTypeList.contains(item.name.replaceAll("=",""))) {
                        userChannelList.remove(i);
                        i--;
                    }else  if (item.name.contains("=") && MyApplication.topTypeList.contains(item.name.replaceAll("=",""))) {
                        userChannelList.get(i).name =item.name.replaceAll("=","");//去除=号
                    }
                }
                otherChannelList = (ArrayList<ChannelItem>) ChannelManage.getManage(MyApplication.helper).getOtherChannel();
                return null;
            }

            @Override
            protected void onPostExecute(String unused) {
                // An empty local user list triggers getNavs. otherChannelList keeps whatever
                // getOtherChannel returned.
                if (userChannelList != null && userChannelList.size() > 0) {
                    getData();
                } else {
                    getNavs();
                }
                super.onPostExecute(unused);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);

    }

    private void getNavs() {
        HomBiz.getInstance().obtainNavs(context, new HomBiz.OnNavsListener<ChannelItem>() {
            @Override
            public void onResult(int resultCode, String errorMsg, ArrayList<ChannelItem> navList, List<String> adList) {
                // Only a non-empty navList replaces userChannelList. On an error or an empty
                // result, getData isn't called and both grids stay without adapters.
                if (navList != null && !navList.isEmpty()) {
                    userChannelList = navList;
                    getData();
                }
            }
        });
    }

    private void getData() {
        // Because the adapters share the two lists, an add or remove on one grid's list is seen at
        // once as the other adapter's otherList.
        topAdapter.list = userChannelList;
        topAdapter.otherList = otherChannelList;
        topgridview.setAdapter(topAdapter);
        bottomAdapter.list = otherChannelList;
        bottomAdapter.otherList = userChannelList;
        bottomgridview.setAdapter(bottomAdapter);

            topgridview.setOtherGrdiView(bottomgridview);
            bottomgridview.setOtherGrdiView(topgridview);

    }

    /**
     * Places the snapshot on a full-size layer over the dialog window and slides it from the
     * start point to the end point in 200 ms. The snapshot is not attached yet, so initLocation is
     * (0,0) and the window coordinates serve directly as translation offsets.
     */
    private void MoveAnim(View moveView, int[] startLocation, int[] endLocation, ChannelItem moveChannel, GridView clickGridView) {
        int[] initLocation = new int[2];
        //获取传递过来的VIEW的坐标
        moveView.getLocationInWindow(initLocation);
        //得到要移动的VIEW,并放入对应的容器中
        final ViewGroup moveViewGroup = getMoveViewGroup();
        final View mMoveView = getMoveView(moveViewGroup, moveView, initLocation);

        //创建移动动画
        TranslateAnimation moveAnimation = new TranslateAnimation(startLocation[0], endLocation[0], startLocation[1], endLocation[1]);

        moveAnimation.setDuration(200L);
        //动画集合
        AnimationSet moveAnimationSet = new AnimationSet(true);
        // The copy isn't held at the end point; onAnimationEnd removes it in any case.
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

                // Removes the snapshot and then the whole layer from the decor view, so each move
                // leaves no extra views behind.
                moveViewGroup.removeView(mMoveView);
                ((ViewGroup) moveViewGroup.getParent()).removeView(moveViewGroup);
                // Finishes the data move: the destination adapter, which already received the
                // channel in the click listener, is made visible and redrawn. The item at
                // remove_positon is then removed from the source.
                if (is_top) {
                    bottomAdapter.setVisible(true);
                    bottomAdapter.notifyDataSetChanged();
                    topAdapter.removeItem(remove_positon);

                } else {
                    topAdapter.setVisible(true);
                    topAdapter.notifyDataSetChanged();
                    bottomAdapter.removeItem(remove_positon);

                }
                // Clearing the flag here, or in the click listeners' fallback, lets the next tap
                // start a new move.
                isMove = false;
            }
        });
    }

    /**
     * Attaches the snapshot to the layer at wrap_content size, with initLocation as its left and
     * top margins. MoveAnim reads that location before the view is attached.
     */
    private View getMoveView(ViewGroup viewGroup, View view, int[] initLocation) {
        int x = initLocation[0];
        int y = initLocation[1];
        viewGroup.addView(view);
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mLayoutParams.leftMargin = x;
        mLayoutParams.topMargin = y;
        view.setLayoutParams(mLayoutParams);
        return view;
    }

    /**
     * 创建动画层
     */
    private ViewGroup getMoveViewGroup() {
        // The layer is added to the dialog's decor view so it is drawn above the dialog content.
        ViewGroup moveViewGroup = (ViewGroup) (getWindow().getDecorView());
        // A new layer is created for each move, and onAnimationEnd removes it.
        LinearLayout moveLinearLayout = new LinearLayout(context);
        moveLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        moveViewGroup.addView(moveLinearLayout);
        return moveLinearLayout;
    }

    @Override
    public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v,SetChannelDialog.class);
        switch (v.getId()) {
            case R.id.image_back:
                // Closes without saving. Changes made in edit mode are saved only when the edit
                // button is tapped a second time.
                dismiss();
                break;
            case R.id.edit:
                // Leaving edit mode saves the current order; entering it only changes the label.
                if (edit_flag) {
                    edit_flag = false;
                    edit.setText(R.string.edit);
                    saveChannel();
                } else {
                    edit_flag = true;
                    edit.setText(R.string.complete);
                }

                // The new flag is copied to the top grid's edit_flag and to both adapters' edit
                // icons.
                topgridview.edit_flag = edit_flag;
                topAdapter.setEditImageVisible(edit_flag);
                bottomAdapter.setEditImageVisible(edit_flag);
                break;

        }
    }

    /**
     * On a worker thread, passes both grids' lists to deleteAllChannel, skipping this when the top
     * list is null or empty. onPostExecute then sends what=13106 to MainActivity.mhandle if that
     * handler exists.
     */
    public void saveChannel() {
        new AsyncTask<String, Integer, String>() {
            @Override
            protected String doInBackground(String... params) {
                if (topAdapter.list != null && topAdapter.list.size() > 0) {
                    ChannelManage.getManage(MyApplication.helper).deleteAllChannel(topAdapter.list, bottomAdapter.list);
                }

                return null;
            }

            @Override
            protected void onPostExecute(String unused) {

                Message localMessage = new Message();
                localMessage.what = 13106;
                if (MainActivity.mhandle != null) {
                    MainActivity.mhandle.sendMessage(localMessage);
                }
                super.onPostExecute(unused);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }
}
