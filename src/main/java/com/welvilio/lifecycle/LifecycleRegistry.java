package com.welvilio.lifecycle;

import com.welvilio.trace.MethodTrace;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;

/**
 * The lifecycle calls (onCreate, onStart, onResume of activities and fragments) that have begun
 * and not yet ended, innermost first. While one is open the screen is being built, so the
 * periodic upload waits.
 */
public class LifecycleRegistry {

    private static final Deque<MethodTrace> open = new ArrayDeque<MethodTrace>();

    public static synchronized void begin(MethodTrace trace) {
        open.push(trace);
    }

    /**
     * Ends the innermost open call of that class and method. Calls opened after it that never
     * ended are dropped with it. Returns null when no such call is open.
     */
    public static synchronized MethodTrace end(String className, String methodName) {
        for (Iterator<MethodTrace> it = open.iterator(); it.hasNext(); ) {
            MethodTrace trace = it.next();
            if (trace.getClassName().equals(className) && trace.getMethodName().equals(methodName)) {
                while (open.peek() != trace) {
                    open.pop();
                }
                return open.pop();
            }
        }
        return null;
    }

    /**
     * A screen's lifecycle calls nest only in calls of the same name (its base classes'), so open
     * calls of another name when one begins are calls that threw and never ended: they are dropped.
     */
    public static synchronized void dropOtherThan(String methodName) {
        for (MethodTrace trace : open) {
            if (!trace.getMethodName().equals(methodName)) {
                open.clear();
                return;
            }
        }
    }

    public static synchronized int depth() {
        return open.size();
    }

    public static boolean shouldDelayUpload() {
        return depth() > 0;
    }
}
