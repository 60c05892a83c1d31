/*
 * Forwards UI events from instrumented code to the TraceRecorder singleton and formats the
 * activity trail as one line of text. A single lazily created instance serves the instance entry
 * points, and each one passes its arguments through unchanged. collect is static and reads
 * ActivityInfo's trail up to a cutoff time.
 */
package com.welvilio.agent.android.harvest.crash;

import android.view.View;

import com.welvilio.action.TraceRecorder;
import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.util.TextConstants;
import com.welvilio.trace.MethodTrace;

/**
 * Entry points called by instrumented code.
 */
public class CrashTrail {

    /**
     * The private constructor leaves getInstance as the only source of instances.
     */
    private CrashTrail() {
    }

    public static CrashTrail getInstance() {
        return SingletonHolder.instance;
    }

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

    /**
     * The lifecycle and instrumented calls that began at or before the time (microseconds), as
     * "Class/method(startUs-endUs)" entries joined by TextConstants.SEPARATOR; "" when none.
     */
    public static String collect(long beforeTimeUs) {
        StringBuilder text = new StringBuilder();
        for (MethodTrace trace : ActivityInfo.getTrail(beforeTimeUs)) {
            // The separator goes only between entries, so two traces give "X/a(10-20)" + SEPARATOR
            // + "Y/b(30-40)" with no leading or trailing separator.
            if (text.length() > 0) {
                text.append(TextConstants.SEPARATOR);
            }
            text.append(trace.getShortName()).append('(').append(trace.getStartTime()).append('-')
                    .append(trace.getEndTime()).append(')');
        }
        return text.toString();
    }

    /**
     * The JVM initialises this holder only on the first getInstance call, which creates the one
     * instance without explicit locking.
     */
    private static class SingletonHolder {
        private static CrashTrail instance = new CrashTrail();
    }

}
