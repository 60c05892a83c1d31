/*
 * Turns low-frame-rate samples from the FrameRateMonitor singleton into lag results for one
 * activity time span. start and stop run the monitor and register or unregister this object for
 * app state callbacks, but only on API level 16 or higher; below that they return false. While
 * registered, going to the background stops frame sampling, and returning to the foreground
 * restarts it if fps lag is enabled in the config. collectLagResults drains the monitor's shared
 * queue up to the span's end and returns at most one result, the lowest fps seen.
 */
package com.welvilio.fps;

import android.os.Build;

import com.welvilio.agent.android.comm.data.ActivityResultBean;
import com.welvilio.agent.android.comm.data.LagResultBean;
import com.welvilio.appstate.AppStateListener;
import com.welvilio.appstate.AppStateManager;
import com.welvilio.config.AbstractModule;
import com.welvilio.config.AgentConfig;
import com.welvilio.config.AgentContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FpsLagMonitor extends AbstractModule implements AppStateListener{

    public FpsLagMonitor(AgentContext agent) {
        super(agent);
    }

    public boolean start(){
        if(AgentConfig.getInstance().isDebugLogEnabled()) {
            logger.info("FpsLag started...");
        }
        if (Build.VERSION.SDK_INT >= 16) {
            boolean result = FrameRateMonitor.getInstance().start();
            AppStateManager.register(this);
            return result;
        }
        return false;
    }

    public boolean stop(){
        if(AgentConfig.getInstance().isDebugLogEnabled()) {
            logger.info("FpsLag stopped...");
        }
        if (Build.VERSION.SDK_INT >= 16) {
            AppStateManager.unregister(this);
            return FrameRateMonitor.getInstance().stop();
        }
        return false;
    }

    //采集fps卡顿列表,并清空start-end时间段以前的fps队列
    public List<LagResultBean> collectLagResults(ActivityResultBean activityTimeInfo) {

        List<LagResultBean> lagList = new ArrayList<LagResultBean>();

        //获取fps队列
        int mQueengSize = FrameRateMonitor.getInstance().fpsBeans.size();
        // The size read before the loop caps the number of polls, so samples that frame callbacks
        // queue meanwhile are left for the next call.
        while (mQueengSize > 0  && !FrameRateMonitor.getInstance().fpsBeans.isEmpty()) {
            FrameRateMonitor.FpsBean bean = FrameRateMonitor.getInstance().fpsBeans.peek();
            if(activityTimeInfo.mStartTimeUs <= bean.occurTimeUs) {
                // The first sample past the span end is not polled, so it and later samples stay
                // queued; samples before the span start fall through and are polled and dropped.
                if(bean.occurTimeUs > activityTimeInfo.mEndTimeUs){
                    break;
                }
                LagResultBean handlerResultInfo = new LagResultBean();
                handlerResultInfo.mFrameCount = bean.fpsValue; //展现的 fps值
                // Shifts the microsecond sample time by the calibration offset, converted from
                // milliseconds, e.g. an offset of 5 ms adds 5000 us.
                handlerResultInfo.mStartTime = agent.getTimeCalibration().getTimeOffsetMillis() * 1000L + bean.occurTimeUs; //发生的时间
                lagList.add(handlerResultInfo);
            }
            FrameRateMonitor.getInstance().fpsBeans.poll();
            mQueengSize--;
        }

        //只保留fps最低的一条
        if (lagList.size() > 0) {
            // Sorting ascending by frame count puts the lowest fps first, e.g. values 42, 35, 48
            // keep only 35.
            Collections.sort(lagList, this.frameCountComparator);
            LagResultBean oldResultInfo = lagList.get(0);
            lagList.clear();
            lagList.add(oldResultInfo);
        }

        return lagList;
    }

    /**
     * Orders results by mFrameCount ascending, returning -1, 0 or 1.
     */
    public Comparator<LagResultBean> frameCountComparator = new Comparator<LagResultBean>() {
        @Override
        public int compare(LagResultBean lhs, LagResultBean rhs) {
            if (lhs.mFrameCount > rhs.mFrameCount) {
                return 1;
            } else if (lhs.mFrameCount == rhs.mFrameCount) {
                return 0;
            } else {
                return -1;
            }
        }
    };

    @Override
    public void onForeground() {
        if (AgentConfig.getInstance().isFpsLagEnabled() && Build.VERSION.SDK_INT >= 16) {
            FrameRateMonitor.getInstance().start();
        }
    }

    @Override
    public void onBackground() {
        if (AgentConfig.getInstance().isFpsLagEnabled() && Build.VERSION.SDK_INT >= 16) {
            FrameRateMonitor.getInstance().stop();
        }
    }
}
