/*
 * Collects what the agent recorded, wraps each item as a typed, timestamped TraceData with a JSON
 * body, and posts the batch with the app's token, package, version and device state to the
 * collector's upload service. The same Sender code also carries the configuration request for
 * ConfigManager. Each Service keeps its own failure counter: a successful post resets it, a failed
 * one raises it, and getState() reports refusal from three failures in a row of the upload
 * service. A batch that is not accepted or cannot be sent is appended as one JSON line to
 * EXIT_FILE.
 */
package com.welvilio.data;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.devlib.model.ConfigData;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.welvilio.action.TraceRecorder;
import com.welvilio.agent.android.comm.data.ActivityResultBean;
import com.welvilio.agent.android.comm.data.DefinedInfoBean;
import com.welvilio.agent.android.comm.transfer.SDKResponseBean;
import com.welvilio.agent.android.comm.upload.TraceData;
import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.util.AgentUtil;
import com.welvilio.agent.android.util.CommonUtil;
import com.welvilio.config.AgentConfig;
import com.welvilio.config.AgentContext;
import com.welvilio.config.ConfigManager;
import com.welvilio.log.AgentLog;
import com.welvilio.log.LogManager;
import com.welvilio.store.Reporter;
import com.welvilio.trace.MethodTrace;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collection;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Gathers what the agent recorded (screen traces, calls, user actions, screen stays, events, logs,
 * infos, crashes) into TraceData records and uploads them to the collector. An upload the
 * collector doesn't take is kept in the file exit_upload and sent again at the next start.
 */
public class DataTracker {

    public static final String EXIT_FILE = "exit_upload";

    /**
     * Used until the configuration answer sets a positive interval; ConfigManager passes the
     * answer's seconds times 1000.
     */
    private static final long DEFAULT_UPLOAD_INTERVAL = 60000L;

    private final AgentContext agent;
    /**
     * Two services, each with its own ResponseState, so configuration failures never count against
     * the upload state read by getState().
     */
    private final Service configService = new Service("/v1/config");
    private final Service uploadService = new Service("/v1/upload");
    private final AgentLog logger = LogManager.getLogger();
    private volatile long uploadInterval = DEFAULT_UPLOAD_INTERVAL;

    public DataTracker(AgentContext agent) {
        this.agent = agent;
    }

    /** The configuration cycle runs only while the device has a network. */
    public static boolean needSendConfig(Context context) {
        try {
            // Any exception here, such as a missing network-state permission, counts as having no
            // network.
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    public long getUploadInterval() {
        return uploadInterval;
    }

    /** A non-positive interval keeps the current one. */
    public void setUploadInterval(long intervalMillis) {
        // Example: an answer of 0 seconds arrives as 0 and keeps the 60,000 ms default, or the
        // last positive value.
        if (intervalMillis > 0) {
            uploadInterval = intervalMillis;
        }
    }

    public Service getUploadService() {
        return uploadService;
    }

    public Service getConfigService() {
        return configService;
    }

    /** Uploads at once; repeated requests that were queued meanwhile make one run. */
    public void handleStatistics() {
        upload(2);
    }

    public boolean isUploadNeedTrace() {
        return AgentConfig.getInstance().isEnabled() && !agent.isStopped();
    }

    /** Negative once the collector has refused the uploads. */
    public int getState() {
        // Example: after three failed upload posts in a row failures is 3 and the result is -1;
        // one successful post resets it to 0.
        return uploadService.getResponseState().failures >= ResponseState.MAX_FAILURES ? -1 : 0;
    }

    public boolean isUploadEnabled() {
        return AgentConfig.getInstance().isEnabled();
    }

    public boolean isConfigValid() {
        return ConfigManager.getInstance().getConfigState().isReady();
    }

    /**
     * Uploads what was recorded since the last upload. Type 0 is the last upload before the agent
     * stops (the current screen stay is closed), 2 an upload at once, 3 the periodic one.
     */
    public void upload(int type) {
        // An empty batch makes no request and writes nothing to EXIT_FILE.
        Queue<TraceData> queue = collect(type == 0);
        if (queue.isEmpty()) {
            return;
        }
        try {
            SDKResponseBean response = uploadService.getSender().send(queue);
            int code = response.mUploadDataResponse.mResponseCode;
            // Codes 19 and 80 count as accepted: the reporter's user crashes are cleared and
            // nothing is kept on disk.
            if (code == 19 || code == 80) {
                agent.getReporter().clearUserCrashes();
                return;
            }
            logger.warn("upload not taken: " + code);
        } catch (Exception e) {
            logger.error("upload failed", e);
        }
        // Reached for any other code and for any exception; the whole batch becomes one JSON line
        // in EXIT_FILE.
        CommonUtil.appendLine(agent.getContext(), EXIT_FILE, new Gson().toJson(queue));
    }

    private Queue<TraceData> collect(boolean quit) {
        Queue<TraceData> queue = new ConcurrentLinkedQueue<TraceData>();
        Reporter reporter = agent.getReporter();
        for (ActivityResultBean trace : ActivityInfo.drainTraces()) {
            // Lag results are attached to each screen trace before it is serialised, so they
            // travel inside the activity record.
            trace.mLagResults = agent.getFpsLagMonitor().collectLagResults(trace);
            add(queue, "activity", trace.mStartTimeUs, trace);
        }
        for (MethodTrace call : ActivityInfo.drainCalls()) {
            add(queue, "call", call.getStartTime(), call);
        }
        // The action trail is read and then cleared, and sent as one action record stamped with
        // the current time rather than one record per action.
        String actions = TraceRecorder.getInstance().dumpActions();
        TraceRecorder.getInstance().clear();
        if (actions.length() > 0) {
            queue.add(new TraceData("action", AgentConfig.currentTimeUs(), AgentUtil.toJson(actions)));
        }
        // quit is true only for type 0, the final upload, and is passed on to the reporter.
        addAll(queue, "action_activity", reporter.getActionActivities(quit));
        addAll(queue, "session", reporter.getSessions());
        addAll(queue, "log", reporter.getDefinedLogs());
        for (DefinedInfoBean info : reporter.getDefinedInfos()) {
            // Infos without content entries are skipped.
            if (!info.mDefinedContentBeans.isEmpty()) {
                add(queue, "info", AgentConfig.currentTimeUs(), info);
            }
        }
        addAll(queue, "crash", reporter.getSavedCrashLogs());
        return queue;
    }

    private void addAll(Queue<TraceData> queue, String type, Collection<?> records) {
        for (Object record : records) {
            // These records carry the collection time, unlike activity traces and calls, which use
            // their own start times.
            add(queue, type, AgentConfig.currentTimeUs(), record);
        }
    }

    private void add(Queue<TraceData> queue, String type, long timeUs, Object record) {
        queue.add(new TraceData(type, timeUs, AgentUtil.toJson(record)));
    }

    /** One of the collector's services: where it is, and how its last requests went. */
    public class Service {
        private final ResponseState responseState = new ResponseState();
        private final Sender sender;

        Service(String path) {
            sender = new Sender(path, responseState);
        }

        public ResponseState getResponseState() {
            return responseState;
        }

        public Sender getSender() {
            return sender;
        }
    }

    /**
     * Counts the failed requests in a row. From MAX_FAILURES on, the uploads count as refused
     * (getState() is negative), so no periodic cycle starts until recover() or a request passes.
     */
    public static class ResponseState {
        static final int MAX_FAILURES = 3;
        private volatile int failures;

        /**
         * Resets the count so getState() returns 0 again.
         */
        public void recover() {
            failures = 0;
        }
    }

    /**
     * Posts JSON to the collector. Where ConfigData.NEW_SERVER is set, the request goes there
     * with the collector's host in a Host header.
     */
    public class Sender {
        private final String path;
        private final ResponseState state;

        Sender(String path, ResponseState state) {
            this.path = path;
            this.state = state;
        }

        public SDKResponseBean send(Queue<TraceData> queue) throws IOException {
            JsonObject body = new JsonObject();
            body.addProperty("token", agent.getToken());
            body.addProperty("package", agent.getContext().getPackageName());
            body.addProperty("version", AgentContext.getLastAppVersion());
            // Needs AgentContext.start() to have run, because the device collector is created
            // there; the device state is read at send time.
            body.add("device", new Gson().toJsonTree(AgentContext.getDeviceCollector().getDeviceStateInfo()));
            body.add("data", new Gson().toJsonTree(queue));
            return post(body);
        }

        public SDKResponseBean post(JsonObject body) throws IOException {
            try {
                SDKResponseBean response = request(body.toString());
                // Only an IOException counts as a failure and a success resets the count, so
                // failures counts consecutive failures; other exceptions pass through without
                // changing it.
                state.failures = 0;
                return response;
            } catch (IOException e) {
                state.failures++;
                throw e;
            }
        }

        private SDKResponseBean request(String body) throws IOException {
            URL url = new URL(AgentConfig.HOST + path);
            String server = ConfigData.NEW_SERVER;
            // With NEW_SERVER set, the request goes to that server plus the same path, and the
            // Host header carries the authority of HOST, its host name without scheme or path.
            HttpURLConnection connection = (HttpURLConnection) new URL(server != null ? server + path : url.toString()).openConnection();
            try {
                if (server != null) {
                    connection.setRequestProperty("Host", url.getAuthority());
                }
                // Connecting and reading each give up after 15 seconds, surfacing as an
                // IOException that post() counts.
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
                int code = connection.getResponseCode();
                // Any status other than 200 becomes an IOException, so the caller treats it like a
                // network failure.
                if (code != HttpURLConnection.HTTP_OK) {
                    throw new IOException(path + " answered " + code);
                }
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream text = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // Reads in 4 KB chunks until read() returns -1 at the end of the stream.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    text.write(buffer, 0, n);
                }
                in.close();
                // Decoded as UTF-8, matching the charset the request declares.
                SDKResponseBean response = AgentUtil.fromJson(text.toString("UTF-8"), SDKResponseBean.class);
                // An answer without mUploadDataResponse is refused here, for the configuration
                // service as well as the upload service.
                if (response == null || response.mUploadDataResponse == null) {
                    throw new IOException(path + " answered no response");
                }
                return response;
            } finally {
                // The connection is released whether the request returned or threw.
                connection.disconnect();
            }
        }
    }
}
