package com.welvilio.agent.android.harvest.crash;

import android.view.View;

import com.welvilio.action.TraceRecorder;

/**
 * Entry points called by instrumented code.
 */
public class CrashTrail {

    private CrashTrail() {
    }

    /**
     * The holder class is initialized on the first call, so the single instance is created lazily,
     * and JVM class initialization makes that thread-safe.
     */
    public static CrashTrail getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Each hook passes its arguments unchanged to the recorder.
     */
    public void onItemClickEnter(View view, int i, Object s) {
        TraceRecorder.getInstance().recordItemClick(view, i, s);
    }

    public void onClickEventEnter(View view, Object s) {
        TraceRecorder.getInstance().recordClick(view, s);
    }

    public void onItemSelectedEnter(View view, int i, Object s) {
        TraceRecorder.getInstance().recordItemSelected(view, i, s);
    }

    public void onPageSelectedEnter(int position, Object s) {
        TraceRecorder.getInstance().recordPageSelected(position, s);
    }

    public void onMenuItemClickEnter(Object listener, Object item){
        TraceRecorder.getInstance().recordMenuItemClick(listener, item);
    }

    public void onOptionsItemSelectedEnter(Object listener, Object item){
        TraceRecorder.getInstance().recordOptionsItemSelected(listener, item);
    }

    private static class SingletonHolder {
        private static CrashTrail instance = new CrashTrail();
    }

}
