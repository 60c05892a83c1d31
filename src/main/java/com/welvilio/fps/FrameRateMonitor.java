/*
 * Samples frame timing through Choreographer and queues one sample for each one-second window
 * whose slow-frame count reaches the configured lag threshold. doFrame runs once per frame and
 * posts itself again, so sampling continues until stop removes the callback. Each frame interval
 * longer than 16.6 ms adds its whole number of 16.6 ms slots to a counter. When a window closes,
 * that counter is reported as fps = 60 minus the count. doFrame and stop use the fpsBeans queue as
 * a lock over the timing fields, and FpsLagMonitor reads and drains that queue.
 */
package com.welvilio.fps;

import android.annotation.TargetApi;
import android.view.Choreographer;

import com.welvilio.config.AgentConfig;
import com.welvilio.log.LogManager;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

@TargetApi(16)
class FrameRateMonitor implements Choreographer.FrameCallback {

    /**
     * The holder class delays creating the singleton until the first getInstance call, and class
     * initialization makes sure it is created once.
     */
    private static class InstanceHolder{
        private static final FrameRateMonitor instance =  new FrameRateMonitor();
    }

    static FrameRateMonitor getInstance(){
        return InstanceHolder.instance;
    }

	/**
	 * A zero frameStartNanos means no frame has been seen yet, so the next doFrame only records
	 * start times.
	 */
	private long frameStartNanos = 0;
	private long currentFrameNanos = 0;
	private long windowStartMillis = 0;
    private long nowMillis = 0;
	private int frameCount = 0;

    /**
     * 存取fps值的fps构造类
     */
    class FpsBean {
        public long occurTimeUs;//fps发生的时间
        public int fpsValue;//展示的fps值

        public FpsBean(long occurTimeUs, int fpsValue) {
            this.occurTimeUs = occurTimeUs;
            this.fpsValue = fpsValue;
        }

        @Override
        public String toString() {
            return "FpsBean [mOccurTimeUs=" + occurTimeUs + ", mFpsValue=" + fpsValue + "]";
        }

    }

	Queue<FpsBean> fpsBeans=null;
	private FrameRateMonitor() {
	    fpsBeans = new ConcurrentLinkedQueue<FpsBean>();
	}

    @Override
    public void doFrame(long frameTimeNanos) {

        synchronized (fpsBeans){
            if(frameStartNanos == 0){//初始化
                frameStartNanos = frameTimeNanos;
                windowStartMillis = AgentConfig.getCurrentTimeMillis();
            } else {
                nowMillis = AgentConfig.getCurrentTimeMillis();
                currentFrameNanos = frameTimeNanos;
                //当前窗口周期
                long perBetweenMillis = nowMillis - windowStartMillis;
                //当前帧渲染用时
                long frameBetweenMillis = TimeUnit.MILLISECONDS.convert(currentFrameNanos - frameStartNanos, TimeUnit.NANOSECONDS);
                //fps周期计数更新
                if(perBetweenMillis < 1000) { //1秒内
                    // Whole slots of the interval: 17 ms adds 1, 50 ms adds 3, and a 16 ms frame
                    // adds nothing.
                    if (frameBetweenMillis > 16.6f) {
                        frameCount += (int)(frameBetweenMillis / 16.6f);
                    }
                    frameStartNanos = currentFrameNanos;
                } else { //不少于1秒
                    //溢出时间
                    long overTimeMillis = perBetweenMillis - 1000;
                    //溢出的1秒内，实际渲染用时
                    long overBetweenMillis = frameBetweenMillis - overTimeMillis;
                    // Only the part of the interval before the one-second mark counts, e.g. 1040
                    // ms elapsed with a 60 ms frame leaves 20 ms, which adds 1.
                    if (overBetweenMillis > 16.6f) {
                        frameCount += (int)(overBetweenMillis / 16.6f);
                    }
                    windowStartMillis = nowMillis - overTimeMillis;//窗口起始时间
                    //重置周期开始时间:上一次周期的结束纳秒数
                    frameStartNanos = (long)(currentFrameNanos - overTimeMillis * Math.pow(10, 6));

                    //丢帧数达到卡顿阈值时记录该秒的fps
                    if (frameCount >= 60 - AgentConfig.getInstance().getLagFpsThreshold()) {
                        // With a threshold of 30, a count of 35 gives fps 25; counts above 60 are
                        // capped so fps never drops below 0.
                        if (frameCount > 60) {
                            frameCount = 60;
                        }
                        // The timestamp is the new window start, which is the end of the second
                        // just measured, in microseconds.
                        FpsBean fpsbean = new FpsBean(windowStartMillis * 1000, 60 - frameCount );
                        fpsBeans.add(fpsbean);

                    }
                    frameCount = 0;
                }
            }

            //渲染回调设置
            Choreographer.getInstance().postFrameCallback(this);
        }
    }

    /**
     * Posts a single callback; each doFrame reposts it.
     */
    public boolean start(){
        Choreographer.getInstance().postFrameCallback(this);
        return true;
    }

    public boolean stop(){
        try{
            // Shares doFrame's lock so the reset cannot interleave with a frame update; any
            // failure is logged and returns false.
            synchronized (fpsBeans){
                Choreographer.getInstance().removeFrameCallback(this);
                frameStartNanos = 0;
                frameCount = 0;
            }
            return true;
        }catch(Throwable e){
            LogManager.getLogger().error("stop fps listening error", e);
        }
        return false;
    }
}
