/*
 * Shows the daily recommended news for one date, under a header with the day, month and year, the
 * lunar date and any holiday name. initViews fixes the starting timestamp (from the
 * "currentTimestamp" extra or the clock) and derives from it the query date string and a seven-day
 * lookback limit, then builds the header and list; initData then calls getData. getData asks
 * HomBiz for that date's list, and on the first load an empty day makes it step back one day at a
 * time. A date chosen in the calendar dialog is queried only once. The date field is shared by the
 * header, the dialog's preset and every request.
 */
package com.torvenia.ourjiangsu.activity.home;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.devlib.listener.OnHttpRequestListener;
import com.android.devlib.util.Utils;
import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.activity.home.adapter.DailySelectionAdapter;
import com.torvenia.ourjiangsu.activity.home.model.HomBiz;
import com.torvenia.ourjiangsu.base.BaseCompatActivity;
import com.torvenia.ourjiangsu.model.DailyRecommendBean;
import com.torvenia.ourjiangsu.model.NewsListBean;
import com.torvenia.ourjiangsu.util.DisplayUtil;
import com.torvenia.ourjiangsu.util.LoginUtil;
import com.torvenia.ourjiangsu.util.Lunar;
import com.torvenia.ourjiangsu.util.TextFontUtils;
import com.torvenia.ourjiangsu.util.Timeutil;
import com.torvenia.ourjiangsu.util.ViewTool;
import com.torvenia.ourjiangsu.views.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 每日精选
 */
@Instrumented
public class DailySelectionActivity extends BaseCompatActivity{
    private RelativeLayout rl_board,rl_date;
    private LinearLayout empty_view,nonet;

    private TextView tv_day,tv_month_year,tv_lunar_calendar,tv_festival;

    private ImageView iv_calendar;
    private XRecyclerView xRecyclerView;
    private DailySelectionAdapter adapter;
    private String date; //查询日期
    /**
     * currentTimestamp is the upper bound for the dialog and the anchor for the lookback;
     * minTimestamp is the earliest date the dialog and the lookback allow.
     */
    private long currentTimestamp,minTimestamp;  //手机当前时间 2018年11月12日时间戳
    /**
     * The adapter is given this same list, so getData clears and refills it in place rather than
     * replacing it.
     */
    private ArrayList<NewsListBean> dailyRecommendList = new ArrayList<>();
    /**
     * Set once in initViews; each retry compares against this fixed limit, not against the date
     * being retried.
     */
    private long sevenDayTimeStamp=0l;//查询的时候，最多查前7天的，如果7天都没有找到数据，则显示空数据

    @Override
    protected void initViews() {
        // The extra is epoch milliseconds as a string; a non-numeric value makes Long.valueOf
        // throw NumberFormatException.
        String time = getIntent().getStringExtra("currentTimestamp");
        if(TextUtils.isEmpty(time)) {
            currentTimestamp = System.currentTimeMillis();
        } else {
            currentTimestamp = Long.valueOf(time);
        }

        minTimestamp = Utils.getStringToDate( "2018-11-12", "yyyy-MM-dd");

        // 24*3600*7*1000 = 604,800,000 ms, which fits in int before it is widened to long.
        sevenDayTimeStamp = currentTimestamp - (24*3600*7 * 1000);
        date =  Utils.changeTimestamp2Date( String.valueOf(currentTimestamp) , "yyyy-MM-dd");
        iv_calendar = (ImageView) getView(R.id.iv_calendar);
        xRecyclerView = (XRecyclerView) getView(R.id.xRecyclerView);
        empty_view = (LinearLayout) getView(R.id.empty_tv);
        nonet = (LinearLayout) getView(R.id.nonet);
        ViewTool.setListviewStyleVertical(this, xRecyclerView);
        View headerView = LayoutInflater.from(this).inflate(R.layout.daily_selection_header, null);

        tv_day = (TextView) getView(headerView, R.id.tv_day);
        tv_month_year = (TextView) getView(headerView, R.id.tv_month_year);
        tv_lunar_calendar = (TextView) getView(headerView, R.id.tv_lunar_calendar);
        tv_festival = (TextView) getView(headerView, R.id.tv_festival);

        rl_date = (RelativeLayout) getView(headerView, R.id.rl_date);
        rl_board = (RelativeLayout) getView(headerView, R.id.rl_board);

        setDate( currentTimestamp );

        TextFontUtils.setFonts(this,tv_day);
        TextFontUtils.setFonts(this,tv_month_year);
        TextFontUtils.setFonts(this,tv_lunar_calendar);
        TextFontUtils.setFonts(this,tv_festival);

        xRecyclerView.addHeaderView(headerView);

        adapter = new DailySelectionAdapter(this, dailyRecommendList);
        xRecyclerView.setAdapter(adapter);

        xRecyclerView.setPullRefreshEnabled(false);
        xRecyclerView.setLoadingMoreEnabled(false);

        // The header has not been laid out yet, so rl_date is measured with UNSPECIFIED specs to
        // get its natural height; rl_board is then made that tall plus 30dp.
        int widthPixels = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightPixels = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        rl_date.measure(widthPixels,heightPixels);
        int h =rl_date.getMeasuredHeight();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_board.getLayoutParams();
        layoutParams.height = h + DisplayUtil.dp2px(DailySelectionActivity.this,30);
        rl_board.setLayoutParams(layoutParams);

    }

    /**
     * 设置时间
     * @param time
     */
    private void setDate(long time){
        // Updates only the day, month-year and lunar text; the festival label is set from the
        // server response in getData.
        tv_day.setText(Timeutil.getDay(time));
        tv_month_year.setText(Timeutil.getMonthYear(time));

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        Lunar lunar = new Lunar(calendar);
        tv_lunar_calendar.setText("农历"+lunar.toString());

    }
    @Override
    protected void initListener() {
        iv_calendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Records the click with the crash-trail agent before opening the dialog.
                CrashTrail.getInstance().onClickEventEnter(view, DailySelectionActivity.class);
                showCalender();
            }
        });
    }

    /**
     * @Description 日历选择
     */
    private void showCalender() {
        final DatePickerDialog mDialog;
        // The dialog starts on today's date and is moved below to the current query date; with a
        // null callback, the choice is read only in the positive button handler.
        Calendar instance = Calendar.getInstance();
        int year = instance.get(Calendar.YEAR);
        int month = instance.get(Calendar.MONTH);
        int day = instance.get(Calendar.DATE);
        mDialog = new DatePickerDialog(this, null, year, month, day);

        // The same lower bound as minTimestamp; the upper bound is the starting timestamp, which
        // may be earlier than today when it came from the extra.
        mDialog.getDatePicker().setMinDate( Utils.getStringToDate( "2018-11-12", "yyyy-MM-dd"));
        mDialog.getDatePicker().setMaxDate(currentTimestamp);

        if (!TextUtils.isEmpty(date)) {
            String[] split = date.split("-");
            // DatePicker months are 0-based while the date string is 1-based, so "2018-11-20"
            // becomes (2018, 10, 20).
            mDialog.getDatePicker().updateDate(Integer.valueOf(split[0]), Integer.valueOf(split[1]) - 1, Integer.valueOf(split[2]));
        }
        mDialog.setButton(DatePickerDialog.BUTTON_POSITIVE, getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Clearing focus commits a value still being typed into the picker before it is
                // read.
                View focus = mDialog.getCurrentFocus();
                if (focus != null) {
                    focus.clearFocus();
                }

                DatePicker picker = mDialog.getDatePicker();
                int year = picker.getYear();
                int month = picker.getMonth();
                int day = picker.getDayOfMonth();

                // Stored without zero padding, e.g. a pick of 5 November 2018 gives "2018-11-5",
                // which the next query and the dialog preset use as is.
                date = year + "-" + (month + 1) + "-" + day;

                // Pads only the month, e.g. "2018/11/5", to build the timestamp that the header
                // shows.
                long time = Timeutil.changeDate2Stamp( year+ "/"
                                + ((month+1) < 10 ? "0"+(month+1): (month+1) ) + "/"
                                + day
                        , "yyyy/MM/dd");
                setDate(time);
                // false turns off the backward search, so a picked date with no news shows the
                // empty view.
                getData( false );

            }
        });
        mDialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        mDialog.show();
    }

    @Override
    protected void initData() {
        // true lets an empty first result step back through earlier days.
        getData( true );
    }

    private void getData(boolean isFirst) {

        // Offline, the list and empty view are hidden and only the no-network layout shows, with
        // no request made.
        if(LoginUtil.isNetworkAvailable(DailySelectionActivity.this)){
            nonet.setVisibility(View.GONE);
            xRecyclerView.setVisibility(View.VISIBLE);
            HomBiz.getInstance().obtainDailyRecomend(this, date, new OnHttpRequestListener<DailyRecommendBean>() {
                @Override
                public void onResult(int code, String msg, DailyRecommendBean dailyRecommendBean) {
                    // A null bean shows the empty view and leaves the header and list as they
                    // were.
                    if(dailyRecommendBean != null){
                        empty_view.setVisibility(View.GONE);

                        if(TextUtils.isEmpty(dailyRecommendBean.Holiday)) {
                            tv_festival.setVisibility(View.GONE);
                        } else {
                            tv_festival.setText(dailyRecommendBean.Holiday);
                            tv_festival.setVisibility(View.VISIBLE);
                        }

                        // The list is cleared before it is filled, so an empty answer leaves the
                        // adapter with no items.
                        dailyRecommendList.clear();
                        if(dailyRecommendBean.List == null || dailyRecommendBean.List.size() == 0){
                            if(isFirst) {
                                // Steps back one day and retries while the new day is after the
                                // seven-day limit and not before 2018-11-12. If date strings parse
                                // to the start of their day and the start time is 2018-11-20
                                // 10:00, then 11-19 through 11-14 are tried, and 11-13 00:00 falls
                                // below the limit of 11-13 10:00, so the empty view shows.
                                long timeStamp = Utils.getStringToDate(date, "yyyy-MM-dd") - (24*3600*1000);
                                if (timeStamp > sevenDayTimeStamp && timeStamp >= minTimestamp ) {
                                    date = Utils.changeTimestamp2Date( String.valueOf(timeStamp), "yyyy-MM-dd");
                                    getData(true);
                                } else {
                                    empty_view.setVisibility(View.VISIBLE);
                                }
                            } else {
                                empty_view.setVisibility(View.VISIBLE);
                            }
                        } else {
                            dailyRecommendList.addAll(dailyRecommendBean.List);
                        }
                        // Keeps the header on the date actually queried, which the lookback may
                        // already have moved back.
                        setDate( Utils.getStringToDate(date, "yyyy-MM-dd"));
                        adapter.notifyDataSetChanged();
                    }else{
                        empty_view.setVisibility(View.VISIBLE);
                    }
                }
            });
        }else {
            // Shows only the no-network layout; nothing retries automatically.
            nonet.setVisibility(View.VISIBLE);
            empty_view.setVisibility(View.GONE);
            xRecyclerView.setVisibility(View.GONE);
        }

    }

    @Override
    public void finish() {
        super.finish();
        ActivityInfo.finishActivity(getClass().getName());
    }

    @Override
    public int getContentView() {
        return R.layout.activity_daily_selection;
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Each lifecycle override brackets or follows its super call with ActivityInfo trace calls
        // so the agent can record the activity's lifecycle under its class name.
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
        ActivityInfo.resumeActivity("com.torvenia.ourjiangsu.activity.home.DailySelectionActivity",
                "com.torvenia.ourjiangsu.base.BaseCompatActivity");
        super.onResume();
        ActivityInfo.endResumeTrace("com.torvenia.ourjiangsu.activity.home.DailySelectionActivity");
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
