/*
 * Shows a dialog with a horizontal list of live-video perspectives and passes the tapped
 * VideoLiveBean to the listener given in the constructor. setData must be called before the dialog
 * is first shown, because onCreate builds the adapter from whatever list is held at that moment,
 * and a list set later does not reach the adapter. A tap stores the position, notifies the
 * listener and dismisses the dialog.
 */
package com.torvenia.ourjiangsu.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.devlib.util.Utils;
import com.android.devlib.view.HorizontalListView;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.activity.live.adapter.MorePerspectiveDialogAdapter;
import com.torvenia.ourjiangsu.activity.live.model.VideoLiveBean;
import com.torvenia.ourjiangsu.application.MyApplication;

import java.util.List;

/**
 * 更多视角dialog
 */
public class MorePerspectiveDialog extends Dialog {


    /**
     * 上下文
     */
    public Context context;
    private HorizontalListView rv_perspective;
    private MorePerspectiveDialogAdapter perspectiveAdapter;

    /**
     * 选择监听器
     */
    public OnChooseItemListener chooseItemListener;
    /**
     * Set by setData; onCreate reads it for the adapter and the narrow-layout check, and a tap
     * indexes it by the clicked position.
     */
    List<VideoLiveBean> list;

    public MorePerspectiveDialog(@NonNull Context context, OnChooseItemListener chooseItemListener) {
        super(context,R.style.MoreDialogStyle);
        this.context = context;
        this.chooseItemListener = chooseItemListener;
    }

    private LinearLayout ll_center;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_perspectective_dialog);
        View view = this.findViewById(R.id.dialog_main);
        ll_center= (LinearLayout) findViewById(R.id.ll_center);
        ViewGroup.LayoutParams p = view.getLayoutParams();     //取控件当前的布局参数
        // Width takes the full MyApplication.height while height is a third of
        // MyApplication.width; with 1080 and 1920 the panel becomes 360 high and 1920 wide.
        p.height = MyApplication.width/3;     // 高度为屏幕宽度的三分之一
        p.width =  MyApplication.height;
        view.setLayoutParams(p);
        rv_perspective = (HorizontalListView) findViewById(R.id.rv_perspective);
        perspectiveAdapter = new MorePerspectiveDialogAdapter(context,list);
        rv_perspective.setAdapter(perspectiveAdapter);
        // A null list skips this; with one or two items the center row is set to two thirds of
        // MyApplication.height, e.g. 1280 when it is 1920.
        if(list!=null&&list.size()<3){  //如果视角不够三个就重新布局
            RelativeLayout.LayoutParams layoutParams= (RelativeLayout.LayoutParams) ll_center.getLayoutParams();
            layoutParams.width=MyApplication.height*2/3;
            ll_center.setLayoutParams(layoutParams);
        }


        rv_perspective.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CrashTrail.getInstance().onItemClickEnter(view, position, MorePerspectiveDialog.class);
                // With no listener nothing is saved or chosen, but the dialog still closes below.
                // The position is used against list, the same list the adapter was built from.
                if (chooseItemListener != null) {
                    Utils.saveIntData(context, "choose_live_video_position", position);
                    VideoLiveBean videoLiveBean=list.get(position);
                    chooseItemListener.chooseItem(videoLiveBean);
                }
                dismiss();
            }
        });
    }

    public interface OnChooseItemListener {
        void chooseItem(VideoLiveBean videoLiveBean);
    }

    /**
     * 设置数据源
     * @param liveBeanList
     */
    public void setData(List<VideoLiveBean>liveBeanList){
        this.list=liveBeanList;
    }
}
