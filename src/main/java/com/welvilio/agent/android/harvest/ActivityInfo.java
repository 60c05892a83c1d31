package com.welvilio.agent.android.harvest;

import android.app.Activity;

import com.welvilio.agent.android.comm.data.ActivityResultBean;
import com.welvilio.appstate.AppStateManager;
import com.welvilio.config.AgentConfig;
import com.welvilio.lifecycle.LifecycleRegistry;
import com.welvilio.store.Reporter;
import com.welvilio.trace.MethodTrace;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Entry points that the screens call around their lifecycle methods. Each start/end pair becomes
 * a MethodTrace; the calls from the outermost onCreate (or onStart, onResume) of a screen to the
 * end of its outermost onResume form the screen's trace (ActivityResultBean), which the agent
 * uploads. Between resume and pause the screen's stay is recorded through Reporter.
 */
public class ActivityInfo {

    /** Each queue keeps at most this many entries; the oldest go first. */
    private static final int MAX_KEPT = 50;

    private static final Queue<ActivityResultBean> traces = new ConcurrentLinkedQueue<ActivityResultBean>();
    private static final Queue<MethodTrace> calls = new ConcurrentLinkedQueue<MethodTrace>();
    private static final LinkedList<MethodTrace> trail = new LinkedList<MethodTrace>();

    private static ActivityResultBean current;
    private static volatile String resumed;
    private static String stayId;

    private ActivityInfo() {
    }

    public static void startTraceActivity(String name) {
        begin(name, MethodTrace.onCreateEvent, "", true);
    }

    public static void endTraceActivity(String name) {
        end(name, MethodTrace.onCreateEvent);
    }

    public static void onStartTrace(String name) {
        begin(name, MethodTrace.onStartEvent, "", true);
    }

    public static void endStartTrace(String name) {
        end(name, MethodTrace.onStartEvent);
    }

    /** superName is the class whose onResume this one calls. */
    public static void resumeActivity(String name, String superName) {
        begin(name, MethodTrace.onResumeEvent, superName, true);
    }

    /** The end of the outermost onResume completes the screen's trace and starts its stay. */
    public static void endResumeTrace(String name) {
        end(name, MethodTrace.onResumeEvent);
        ActivityResultBean done = null;
        synchronized (ActivityInfo.class) {
            if (LifecycleRegistry.depth() == 0 && current != null) {
                done = current;
                current = null;
            }
        }
        if (done == null) {
            return;
        }
        done.mEndTimeUs = AgentConfig.currentTimeUs();
        offer(traces, done);
        resumed = done.mActivityName;
        stayId = done.mActivityName + "@" + done.mEndTimeUs;
        Reporter.startActivity(stayId, done.mActivityName);
        AppStateManager.setForeground(true);
    }

    public static void pauseActivity(String name) {
        if (resumed != null) {
            resumed = null;
            Reporter.endActivity(stayId, name);
        }
    }

    /** A stop while no screen is resumed means the app went to the background. */
    public static void stopActivity() {
        if (resumed == null) {
            AppStateManager.setForeground(false);
        }
    }

    public static void finishActivity(String name) {
        long now = AgentConfig.currentTimeUs();
        addFinished(newTrace(name, "finish", "", now), now);
    }

    public static void startTraceFragment(String name) {
        begin(name, MethodTrace.onCreateViewEvent, "", false);
    }

    public static void endTraceFragment(String name) {
        end(name, MethodTrace.onCreateViewEvent);
    }

    public static void startCreateFragment(Activity activity, Object fragment) {
        begin(fragment.getClass().getName(), MethodTrace.onCreateEvent, "", false);
    }

    public static void endCreateFragment(Activity activity, Object fragment) {
        end(fragment.getClass().getName(), MethodTrace.onCreateEvent);
    }

    public static void startOnActivityCreated(Activity activity, String name) {
        begin(name, "onActivityCreated", "", false);
    }

    public static void endOnActivityCreated(Activity activity, String name) {
        end(name, "onActivityCreated");
    }

    public static void startOnViewCreated(Activity activity, String name) {
        begin(name, "onViewCreated", "", false);
    }

    public static void endOnViewCreated(Activity activity, String name) {
        end(name, "onViewCreated");
    }

    public static void startOnResumeFragment(Activity activity, Object fragment) {
        begin(fragment.getClass().getName(), MethodTrace.onResumeEvent, "", false);
    }

    public static void endOnResumeFragment(Activity activity, Object fragment) {
        end(fragment.getClass().getName(), MethodTrace.onResumeEvent);
    }

    public static void startOnDestroyView(Activity activity, String name) {
        begin(name, "onDestroyView", "", false);
    }

    public static void endOnDestroyView(Activity activity, String name) {
        end(name, "onDestroyView");
    }

    public static void startOnHiddenChanged(Activity activity, Object fragment, boolean hidden) {
        begin(fragment.getClass().getName(), "onHiddenChanged", String.valueOf(hidden), false);
    }

    public static void endOnHiddenChanged(Activity activity, Object fragment, boolean hidden) {
        end(fragment.getClass().getName(), "onHiddenChanged");
    }

    public static void startUserVisibleHint(Activity activity, Object fragment, boolean isVisibleToUser) {
        begin(fragment.getClass().getName(), "setUserVisibleHint", String.valueOf(isVisibleToUser), false);
    }

    public static void endUserVisibleHint(Activity activity, Object fragment, boolean isVisibleToUser) {
        end(fragment.getClass().getName(), "setUserVisibleHint");
    }

    public static void pauseFragment(Activity activity, Object fragment) {
        long now = AgentConfig.currentTimeUs();
        addFinished(newTrace(fragment.getClass().getName(), "onPause", "", now), now);
    }

    /**
     * Records a call that an instrumentation wrapper made: the class and method called, what it
     * was called with, and when it began (microseconds); it ends now.
     */
    public static void recordCall(String className, String methodName, String detail, long startTimeUs) {
        addFinished(newTrace(className, methodName, detail, startTimeUs), AgentConfig.currentTimeUs());
    }

    /** Takes the screen traces recorded so far. */
    public static List<ActivityResultBean> drainTraces() {
        return drain(traces);
    }

    /** Takes the calls recorded outside a screen trace. */
    public static List<MethodTrace> drainCalls() {
        return drain(calls);
    }

    /** The last lifecycle and instrumented calls that began at or before the time (microseconds). */
    public static List<MethodTrace> getTrail(long beforeTimeUs) {
        List<MethodTrace> list = new ArrayList<MethodTrace>();
        synchronized (trail) {
            for (MethodTrace trace : trail) {
                if (trace.getStartTime() <= beforeTimeUs) {
                    list.add(trace);
                }
            }
        }
        return list;
    }

    /** The screen on which the calls are made now: the one being built, else the resumed one. */
    private static String screen() {
        ActivityResultBean building = current;
        return building != null ? building.mActivityName : (resumed == null ? "" : resumed);
    }

    private static MethodTrace newTrace(String className, String methodName, String detail, long startTimeUs) {
        MethodTrace trace = new MethodTrace(className, methodName, screen(), detail, 0, 0, LifecycleRegistry.depth());
        trace.setStartTime(startTimeUs);
        return trace;
    }

    /** A screen event with no trace open starts the trace of that screen. */
    private static void begin(String name, String event, String detail, boolean screenEvent) {
        if (!AgentConfig.getInstance().isEnabled()) {
            return;
        }
        long now = AgentConfig.currentTimeUs();
        synchronized (ActivityInfo.class) {
            if (screenEvent) {
                LifecycleRegistry.dropOtherThan(event);
            }
            if (screenEvent && LifecycleRegistry.depth() == 0 && (current == null || MethodTrace.onCreateEvent.equals(event))) {
                if (current != null) {
                    offer(traces, current);
                }
                current = new ActivityResultBean();
                current.mActivityName = name;
                current.mStartTimeUs = now;
            }
        }
        LifecycleRegistry.begin(newTrace(name, event, detail, now));
    }

    private static void end(String name, String event) {
        MethodTrace trace = LifecycleRegistry.end(name, event);
        if (trace != null) {
            addFinished(trace, AgentConfig.currentTimeUs());
        }
    }

    private static void addFinished(MethodTrace trace, long endTimeUs) {
        if (!AgentConfig.getInstance().isEnabled()) {
            return;
        }
        trace.setEndTime(endTimeUs);
        synchronized (ActivityInfo.class) {
            if (current != null) {
                current.mMethodTraces.add(trace);
            } else {
                offer(calls, trace);
            }
        }
        synchronized (trail) {
            trail.add(trace);
            if (trail.size() > MAX_KEPT) {
                trail.removeFirst();
            }
        }
    }

    private static <T> void offer(Queue<T> queue, T item) {
        queue.offer(item);
        while (queue.size() > MAX_KEPT) {
            queue.poll();
        }
    }

    private static <T> List<T> drain(Queue<T> queue) {
        List<T> list = new ArrayList<T>();
        for (T item = queue.poll(); item != null; item = queue.poll()) {
            list.add(item);
        }
        return list;
    }
}
