/*
 * Runs the agent for one app process: start() wires the shared pieces (context provider, clock,
 * app version, device collector, logger, crash handler), registers for foreground changes, starts
 * frame monitoring if enabled and asks for the configuration on a background thread. Work for
 * AgentScheduler's thread is handed over as numbered messages through send(), which drops them
 * while the scheduler has no handler. Foreground and background changes arrive through
 * AppStateListener; stop() uploads what remains and shuts the pieces down. The static app version
 * and device collector are read by ConfigManager and DataTracker, so those need start() to have
 * run.
 */
package com.welvilio.config;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.welvilio.agent.android.util.ContextProvider;
import com.welvilio.appstate.AppStateListener;
import com.welvilio.appstate.AppStateManager;
import com.welvilio.data.DataTracker;
import com.welvilio.fps.FpsLagMonitor;
import com.welvilio.log.AgentLog;
import com.welvilio.log.AndroidLogger;
import com.welvilio.log.LogManager;
import com.welvilio.network.NetworkStatus;
import com.welvilio.store.Reporter;
import com.welvilio.timing.AgentClock;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The running agent: its modules (Reporter, FpsLagMonitor, DataTracker), the collectors of device
 * and network state, and the crash handler. start() asks for the configuration and starts the
 * upload cycle of AgentScheduler; going to the background uploads at once.
 */
public class AgentContext implements AgentHost, AppStateListener {

    /**
     * Set in start() and read statically by ConfigManager and DataTracker when they build request
     * bodies.
     */
    private static volatile String lastAppVersion;
    private static volatile DeviceCollector deviceCollector;

    private final Context context;
    private final String token;
    private final Reporter reporter;
    private final FpsLagMonitor fpsLagMonitor;
    private final DataTracker dataTracker;
    private final NetworkStatus networkCollector = new NetworkStatus();
    private final AgentLog logger = LogManager.getLogger();
    private volatile boolean stopped;
    private final AtomicBoolean requestingConfig = new AtomicBoolean();

    public AgentContext(Context context, String token) {
        // Only the application context is kept, so the agent holds no reference to a passed
        // Activity or Service.
        this.context = context.getApplicationContext();
        this.token = token;
        this.reporter = new Reporter(this);
        this.fpsLagMonitor = new FpsLagMonitor(this);
        this.dataTracker = new DataTracker(this);
    }

    /** The app's version name; null before the agent starts. */
    public static String getLastAppVersion() {
        return lastAppVersion;
    }

    public static DeviceCollector getDeviceCollector() {
        return deviceCollector;
    }

    public void start() {
        ContextProvider.setContext(context);
        AgentClock.start();
        try {
            // Any exception during the lookup stores an empty string instead.
            lastAppVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            lastAppVersion = "";
        }
        deviceCollector = new DeviceCollector(context);
        // The debug switch follows the host app's FLAG_DEBUGGABLE, which also governs
        // ConfigManager.isLogEnabled().
        AgentConfig.getInstance().setDebug((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        LogManager.setLogger(new AndroidLogger());
        installCrashHandler();
        AgentConfig.getInstance().setStarted(true);
        // The scheduler is initialised before registering for app-state changes and before
        // requestConfig(), since both lead to send(), which posts to the scheduler's handler.
        AgentScheduler.getInstance().init(this);
        AppStateManager.register(this);
        startFpsLagMonitor();
        requestConfig();
        logger.info("agent started for " + context.getPackageName());
    }

    /**
     * Asks for the configuration on a thread of its own, then runs the configuration cycle; one
     * request at a time.
     */
    private void requestConfig() {
        // A call while a request is running returns without doing anything, for example a
        // foreground change during a slow request.
        if (!requestingConfig.compareAndSet(false, true)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Message 0 is sent only after a configuration was applied; its object tells
                // whether the collector disabled the agent.
                if (ConfigManager.getInstance().requestConfig(AgentContext.this)) {
                    send(0, !AgentConfig.getInstance().isEnabled());
                }
                // The flag is cleared before message 4, and message 4 is sent whether or not the
                // request succeeded; a failed request leaves the configuration not ready, so
                // onForeground() asks again later.
                requestingConfig.set(false);
                send(4, null);
            }
        }, "BRSDK-Config").start();
    }

    private void send(int what, Object obj) {
        Handler handler = AgentScheduler.getInstance().getHandler();
        // While getHandler() returns null the message is dropped, not queued.
        if (handler != null) {
            handler.obtainMessage(what, obj).sendToTarget();
        }
    }

    /**
     * A crash is stored (and uploaded at the next upload), then handled as before. Handlers that
     * wrapped this one after it was installed may lead back to it: the crash is then handled once.
     */
    private void installCrashHandler() {
        // The handler present at install time is kept and called after the crash is recorded, so
        // the earlier handling still takes place.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        final ThreadLocal<Boolean> handling = new ThreadLocal<Boolean>();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                if (handling.get() != null) {
                    return;
                }
                handling.set(Boolean.TRUE);
                try {
                    Throwable cause = throwable;
                    // Walks to the innermost cause: for a RuntimeException wrapping an
                    // IOException, the recorded class name is RuntimeException but the message
                    // text is the IOException's toString().
                    while (cause.getCause() != null) {
                        cause = cause.getCause();
                    }
                    Reporter.recordCrash(throwable.getClass().getName(), String.valueOf(cause),
                            Log.getStackTraceString(throwable));
                } catch (Throwable e) {
                    logger.error("crash record failed", e);
                }
                try {
                    if (previous != null) {
                        previous.uncaughtException(thread, throwable);
                    }
                } finally {
                    // The mark is removed even when the previous handler throws, so a later crash
                    // on this thread is handled again.
                    handling.remove();
                }
            }
        });
    }

    public String getToken() {
        return token;
    }

    @Override
    public Context getContext() {
        return context;
    }

    public Reporter getReporter() {
        return reporter;
    }

    public FpsLagMonitor getFpsLagMonitor() {
        return fpsLagMonitor;
    }

    public DataTracker getDataTracker() {
        return dataTracker;
    }

    public NetworkStatus getNetworkCollector() {
        return networkCollector;
    }

    public ConfigManager getConfigManager() {
        return ConfigManager.getInstance();
    }

    /** The configuration answer also calibrates the clock. */
    public ConfigManager getTimeCalibration() {
        return ConfigManager.getInstance();
    }

    public boolean isStopped() {
        return stopped;
    }

    public void onConfigFailed() {
        AgentConfig.agentLogger.warn("Welvilio config not ready, the upload cycle waits for the next foreground");
    }

    /** The frame monitor runs on the main thread, and only while the app is in the foreground. */
    private void startFpsLagMonitor() {
        if (!AgentConfig.getInstance().isFpsLagEnabled()) {
            return;
        }
        // Already in the foreground, the monitor starts now; otherwise it is registered as a
        // listener and waits for the next onForeground callback.
        if (AppStateManager.isForeground()) {
            fpsLagMonitor.start();
        } else {
            AppStateManager.register(fpsLagMonitor);
        }
    }

    public void forceDisableMonitor(final Boolean disable) {
        // The enabled flag changes at once on the calling thread; only the monitor's stop or start
        // is posted to the main thread. Re-enabling starts the monitor only when frame monitoring
        // is switched on in AgentConfig.
        AgentConfig.getInstance().setEnabled(!disable);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (disable) {
                    fpsLagMonitor.stop();
                } else {
                    startFpsLagMonitor();
                }
            }
        });
    }

    /** Uploads what is left, closing the current screen stay, and stops the agent. */
    public void stop() {
        // A second stop() returns here, so the final upload happens once.
        if (stopped) {
            return;
        }
        // The last upload runs before stopped is set, while isUploadNeedTrace() is still true and
        // getMode() still returns 1.
        dataTracker.upload(0);
        stopped = true;
        forceDisableMonitor(true);
        AppStateManager.unregister(this);
        AgentConfig.getInstance().setStarted(false);
        AgentScheduler.getInstance().stopWorker();
    }

    @Override
    public void release() {
        // The release work is handed to the scheduler as message 11 rather than done on the
        // calling thread.
        send(11, null);
    }

    @Override
    public String getProcessName() {
        return context.getApplicationInfo().processName;
    }

    @Override
    public int getMode() {
        return stopped ? 0 : 1;
    }

    /** Back in the foreground: the configuration is asked for again if it is missing. */
    @Override
    public void onForeground() {
        // Both branches end in message 4: requestConfig() sends it when its thread finishes, or
        // the request already running sends it.
        if (!ConfigManager.getInstance().getConfigState().isReady()) {
            requestConfig();
        } else {
            send(4, null);
        }
    }

    /** Gone to the background: what was recorded is uploaded at once. */
    @Override
    public void onBackground() {
        send(2, null);
    }

    /** The device's state for a crash record or an upload. */
    public static class DeviceCollector {
        private final Context context;

        DeviceCollector(Context context) {
            this.context = context;
        }

        public Map<String, String> getDeviceStateInfo() {
            Map<String, String> info = new LinkedHashMap<String, String>();
            info.put("model", Build.MANUFACTURER + " " + Build.MODEL);
            info.put("os", "Android " + Build.VERSION.RELEASE);
            ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
            ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memory);
            // Available memory is reported as raw bytes from ActivityManager.MemoryInfo.
            info.put("availMem", String.valueOf(memory.availMem));
            info.put("lowMemory", String.valueOf(memory.lowMemory));
            // Location is added only when the app enabled it, from the network provider's last
            // fix, and is left out when no fix exists or the permission is missing.
            if (AgentConfig.getInstance().isLocationServiceEnabled()) {
                try {
                    LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                    Location location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    if (location != null) {
                        info.put("location", location.getLatitude() + "," + location.getLongitude());
                    }
                } catch (SecurityException e) {
                    // no location permission: no location
                }
            }
            return info;
        }
    }
}
