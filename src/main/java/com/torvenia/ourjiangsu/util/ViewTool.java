/*
 * Configures RecyclerView lists with a vertical or horizontal LinearLayoutManager. The
 * XRecyclerView overloads also set the refresh and load-more progress styles and the pull arrow
 * icon. A separate helper attaches a scroll listener that switches between two search bars
 * according to where the header search bar sits on screen.
 */
package com.torvenia.ourjiangsu.util;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.views.xrecyclerview.XRecyclerView;

public class ViewTool {

    /**
     * 设置列表为垂直线性列表
     * 多封装一个
     *
     * @param context
     * @param recyclerView
     * @return
     */
    public static LinearLayoutManager setListviewStyleVertical(Context context, XRecyclerView recyclerView) {
        // A new manager is created on each call. Only this overload returns it, so the caller can
        // keep a reference to it.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // 22 and 7 are style codes passed straight to XRecyclerView. Both XRecyclerView overloads
        // use the same pair.
        recyclerView.setRefreshProgressStyle(22); //设置下拉刷新Style
        recyclerView.setLaodingMoreProgressStyle(7);//设置上拉刷新Style
        recyclerView.setArrowImageView(R.mipmap.iconfont_downgrey);
        return linearLayoutManager;
    }

    /**
     * 设置列表为横向线性列表
     * @param context
     * @param recyclerView
     */
    public static void setListviewStyleHorizontal(Context context, XRecyclerView recyclerView) {
        // Apart from orientation, the horizontal XRecyclerView setup matches the vertical one,
        // including the refresh styles and arrow.
        LinearLayoutManager mCircleLayoutManager = new LinearLayoutManager(context);
        //设置成横向的
        mCircleLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(mCircleLayoutManager);
        recyclerView.setRefreshProgressStyle(22); //设置下拉刷新Style
        recyclerView.setLaodingMoreProgressStyle(7);//设置上拉刷新Style
        recyclerView.setArrowImageView(R.mipmap.iconfont_downgrey);
    }

    /**
     * 设置列表为垂直线性列表
     * 多封装一个
     * @param context
     * @param recyclerView
     */
    public static void setListviewStyleVertical(Context context, RecyclerView recyclerView) {
        // These plain RecyclerView overloads set only the layout manager. Java picks them over the
        // XRecyclerView ones when the argument's static type is RecyclerView.
        LinearLayoutManager mCircleLayoutManager = new LinearLayoutManager(context);
        //设置成垂直的
        mCircleLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mCircleLayoutManager);
    }

    /**
     * 设置列表为横向线性列表
     * @param context
     * @param recyclerView
     */
    public static void setListviewStyleHorizontal(Context context, RecyclerView recyclerView) {
        LinearLayoutManager mCircleLayoutManager = new LinearLayoutManager(context);
        //设置成横向的
        mCircleLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(mCircleLayoutManager);
    }

    /**
     * Adds a listener that keeps its own threshold. Each scroll callback reads head_rl_search's
     * on-screen y and shows exactly one of the two search views, except on the callback that
     * records the threshold.
     */
    public static void showSearchBar(XRecyclerView recyclerView, final View head_rl_search, final View rl_search) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            //判断是否显示搜索框的临界值listview的Y坐标
            private int headSearchViewY;


            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int[] ints = new int[2];
                // getLocationOnScreen fills the array as [x, y], and only y is used.
                head_rl_search.getLocationOnScreen(ints);
                //获取搜索框到屏幕顶部的距离y坐标
                int rl_search_y = ints[1];
                // The first callback records y as the threshold and changes nothing. Say the
                // threshold is 300: scrolling up so y reads 250 shows the head bar and makes
                // rl_search GONE, and y back at 300 or more reverses this. If y was 0 when
                // recorded, the threshold stays 0 and is recorded again on each callback. The head
                // bar is hidden as INVISIBLE, which keeps it laid out, so its position can still
                // be measured.
                if (headSearchViewY==0){
                    //记录临界值
                    headSearchViewY=rl_search_y;
                }else if (rl_search_y >=headSearchViewY){
                    //隐藏顶部搜索框
                    head_rl_search.setVisibility(View.INVISIBLE);
                    //显示原始搜索框
                    rl_search.setVisibility(View.VISIBLE);
                }else {
                    //显示顶部搜索框
                    head_rl_search.setVisibility(View.VISIBLE);
                    //隐藏原始搜索框
                    rl_search.setVisibility(View.GONE);
                }

                // Prints the measured y on every scroll event.
                System.out.println("rl_search_y:"+rl_search_y);
            }
        });
    }
}
