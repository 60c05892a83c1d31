/*
 * Instance wrappers around two static calls: one passes a trigger type to NativeCrashTrigger, the
 * other records a custom trace event.
 */
package com.welvilio.net.format;

import com.welvilio.crash.NativeCrashTrigger;
import com.welvilio.action.TraceRecorder;

public class NativeCrashJniUtil {

    public void throwNativeCrash(String triggerType){
        NativeCrashTrigger.triggerNativeCrash(triggerType);
    }

    public void addCrashTrace(String methodName , String className){
        // For example, ("run", "Worker") records "run@Worker(自定义)".
        TraceRecorder.getInstance().recordCustomEvent(methodName + "@" + className+ "(自定义)");
    }
}
