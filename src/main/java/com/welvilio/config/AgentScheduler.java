/*
 * A process-wide singleton that runs agent configuration and upload work on one background
 * HandlerThread, driven by integer message codes. init stores the host and, on its first call,
 * starts the thread and binds MessageHandler to its looper. Message 1 waits for the config to be
 * ready, then starts the periodic upload chain and resends data left in the exit_upload file; on
 * failure it posts 10, which reports to the host. Message 2 uploads at once and records the time
 * that message 4 uses to limit config sends to one per 30000 ms. The lastSendUptime and
 * exitUploadPending fields are only read and written inside the handler, on the worker thread.
 */
package com.welvilio.config;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.welvilio.agent.android.comm.transfer.SDKResponseBean;
import com.welvilio.agent.android.comm.upload.TraceData;
import com.welvilio.agent.android.util.AgentHandlerThread;
import com.welvilio.agent.android.util.CommonUtil;
import com.welvilio.data.DataTracker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welvilio.lifecycle.LifecycleRegistry;
import com.welvilio.log.AgentLog;
import com.welvilio.log.LogManager;

import java.io.File;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 代理调度实现类，负责处理系统消息的分发以及调用等
 */
public class AgentScheduler {
    /**
     * Holder idiom: the JVM runs class initialization once, so INSTANCE is built on the first
     * getInstance call and is never built twice.
     */
    private static class SingletonHolder {
        private static final AgentScheduler INSTANCE = new AgentScheduler();
    }

    /**
     * Starts at 0, so the first message 4 compares against time since boot.
     */
    private long lastSendUptime = 0;
    /**
     * Cleared only after the exit_upload file is resent and accepted, so each later message 1
     * retries the resend until then.
     */
    private boolean exitUploadPending = true;
    private AgentContext host;
    private AgentLog logger = LogManager.getLogger();

    private HandlerThread workerThread;
    private Handler handler;

    private AgentScheduler() {
        // The thread is only created here; init starts it.
        workerThread = new AgentHandlerThread("BRSDK-AgentImplHandler");
    }

    static AgentScheduler getInstance() {
        return SingletonHolder.INSTANCE;
    }

    void init(AgentContext host) {
        this.host = host;

        // Repeated init calls replace only host and never create a second handler.
        if (handler == null) {
            // 启动工作线程
            startWorker();
            // getLooper waits until the started thread has its looper, so every message is handled
            // on the worker thread.
            handler = new MessageHandler(workerThread.getLooper());
        }
    }

    private void startWorker() {
        // Starting a thread a second time throws, and the throw is swallowed here so init
        // continues.
        try {
            workerThread.start();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    void stopWorker() {
        if (workerThread != null) {
            // quit ends the looper without handling messages still queued; after that getHandler
            // returns null.
            workerThread.quit();
        }
    }

    HandlerThread getWorkerThread() {
        return workerThread;
    }


    Handler getHandler() {
        // Callers must null-check, because a dead thread yields null.
        return workerThread == null || !workerThread.isAlive() ? null : handler;
    }

    /**
     * 异步处理各种消息的Handler实现类
     */
    private class MessageHandler extends Handler {
        MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // Blocks the worker for up to an hour, and every other message waits in the
                    // queue meanwhile.
                    boolean initResult = waitForConfigReady();
                    if (!initResult) {
                        sendEmptyMessage(10);
                    }

                    // 未停止且配置就绪时继续处理
                    if (!host.isStopped() && initResult) {
                        // waitForConfigReady also returns true when the host stops during the
                        // wait, so this isStopped check keeps a stopped host from scheduling
                        // uploads.
                        checkExitUpload(msg);
                    }

                    break;
                }
                case 4: {
                    sendConfigIfNeeded();
                    break;
                }
                case 2: {
                    // Set before uploading, so a message 4 within 30000 ms of this skips the
                    // config send.
                    lastSendUptime = SystemClock.uptimeMillis();

                    uploadByType(2);
                    break;
                }
                case 10: {
                    host.onConfigFailed();
                    break;
                }
                case 0: {
                    // msg.obj must be a Boolean, or the cast throws.
                    Boolean disable = (Boolean) msg.obj;
                    host.forceDisableMonitor(disable);
                    break;
                }
                case 11: {
                    host.stop();
                    break;
                }
                case 3: {
                    if (!LifecycleRegistry.shouldDelayUpload()) {
                        uploadByType(3);
                    } else {
                        // Drops any queued 3 before re-posting, so only one periodic timer stays
                        // pending.
                        removeMessages(3);

                        sendEmptyMessageDelayed(3, host.getDataTracker().getUploadInterval());
                    }
                    break;
                }
                case 8: {
                    // Drops queued duplicates of 8, so one statistics pass covers them.
                    removeMessages(8);
                    host.getDataTracker().handleStatistics();
                    break;
                }
            }
        }

        private void sendConfigIfNeeded() {
            long currentUptime = SystemClock.uptimeMillis();
            // Example: last send at 100000, now 120000 gives delta 20000, not above 30000, so the
            // response states are recovered and no config is sent.
            long delta = currentUptime - lastSendUptime;

            if (delta > 30000L) {
                if (!DataTracker.needSendConfig(host.getContext())) {
                    logger.debug("Welvilio not need sendConfig,stop");
                    AgentConfig.agentLogger.debug("Welvilio not need sendConfig,stop");
                    return;
                }

                logger.debug("CONFIG_MSG_COMMON");
                AgentConfig.agentLogger.info("MSG_CONFIG_COMMON");
                AgentConfig.getConfig().setSendConfigUptime(SystemClock.uptimeMillis());
                AgentConfig.getConfig().setSendConfigElapsedTime(SystemClock.elapsedRealtime());
                // Sends the config through message 1, which again waits for readiness.
                sendEmptyMessage(1);
            } else {
                logger.debug("Less than 30000ms, recover response state");
                host.getDataTracker().getUploadService().getResponseState().recover();
                host.getDataTracker().getConfigService().getResponseState().recover();
                AgentConfig.agentLogger.info("Less than 30000ms, recover response state");
            }
        }

        private void uploadByType(int messageType) {
            // Repeated posts of the same type collapse into this one run.
            removeMessages(messageType);
            DataTracker uploader = host.getDataTracker();
            logger.debug("handle upload msg:" + messageType + ",upload need trace:" + uploader.isUploadNeedTrace());

            if (uploader.isUploadNeedTrace()) {
                uploader.upload(toUploadType(messageType));

                // Only type 3 re-posts itself, which makes it periodic; if isUploadNeedTrace is
                // false the chain stops until something posts 3 again.
                if (messageType == 3) {
                    sendEmptyMessageDelayed(3, uploader.getUploadInterval());
                }
            }
        }

        private void checkExitUpload(Message msg) {
            DataTracker uploader = host.getDataTracker();
            // Needs a non-negative state, uploads enabled and a valid config; otherwise message 10
            // reports failure.
            if (uploader.getState() >= 0 && uploader.isUploadEnabled() && uploader.isConfigValid()) {
                sendEmptyMessageDelayed(3, uploader.getUploadInterval());

                try {
                    if (exitUploadPending) {
                        uploadLastExitInfo(host.getContext(), "exit_upload");
                    }
                } catch (Exception e) {
                    logger.error("upload last time exception: ", e);
                }
            } else {
                sendEmptyMessage(10);
            }
        }

        private void uploadLastExitInfo(Context context, String fileName) {
            // The file lives in the app's internal files directory.
            String exitFilePath = context.getFilesDir().getAbsolutePath() + "/" + fileName;
            File exitUploadFile = new File(exitFilePath);

            // 如果存在上次残留的上传信息则需要上报处理
            if (exitUploadFile.exists()) {
                // 读取上次残留的上传信息
                List<String> textList = CommonUtil.readLines(context, fileName);

                // Each line holds one JSON array of TraceData; all lines are merged into one queue
                // and sent in a single request.
                if (textList != null && textList.size() > 0) {
                    //发送请求
                    try {
                        Queue<TraceData> queue = new ConcurrentLinkedQueue<TraceData>();
                        for (String text : textList) {
                            if (AgentConfig.getConfig().isDebug()) {
                                logger.verbose("The last time exit upload info：" + text);
                            }
                            // TypeToken keeps the generic type so Gson builds a Queue of
                            // TraceData.
                            Type type = new TypeToken<Queue<TraceData>>() {
                            }.getType();//指定集合对象属性
                            queue.addAll((Queue<TraceData>) new Gson().fromJson(text, type));
                        }
                        //上次没处理的请求，也走一遍处理流程
                        SDKResponseBean sdkResponseBean = host.getDataTracker().getUploadService().getSender().send(queue);
                        if (AgentConfig.getConfig().isDebug()) {
                            logger.debug("Last time upload result Response : \n" + CommonUtil.formatText(sdkResponseBean.toString()));
                        }

                        // Any other code leaves the file and the flag in place, so the next
                        // message 1 sends it again.
                        int responseCode = sdkResponseBean.mUploadDataResponse.mResponseCode;
                        //返回码为19或80时视为请求成功
                        if (responseCode == 19
                                || responseCode == 80
                        ) {
                            //发送请求成功删除掉上次记录的请求
                            CommonUtil.deleteFile(host.getContext(), "exit_upload");
                            //发送完成都不需要发了
                            exitUploadPending = false;
                            if (AgentConfig.getConfig().isDebug()) {
                                logger.debug("Upload success , delete the last time upload info! ");
                            }
                        }
                    } catch (Exception e) {
                        logger.error("upload last time Exception: ", e);
                    }
                }
            }
        }

        private boolean waitForConfigReady() {
            try {
                long startTime = SystemClock.elapsedRealtime();
                // Polls every 10000 ms; if the host stops, the loop ends and true is returned.
                while (!host.isStopped()) {
                    if (host.getConfigManager().getConfigState().isReady()) {
                        break;
                    }

                    // 3600000 ms is one hour from the start of the wait.
                    if (SystemClock.elapsedRealtime() - startTime > 3600000L) {
                        return false;
                    }

                    // An interrupted sleep is caught below and returns false, which posts 10.
                    Thread.sleep(10000L);
                }

                return true;
            } catch (Exception e) {
                logger.error("ConfigThread", e);
                return false;
            }
        }

        private int toUploadType(int messageType) {
            // Maps 3 to 3 and 2 to 2, and any other code to 0; for example 8 gives 0.
            int uploadType = 2;

            if (messageType == 3) {
                uploadType = 3;
            } else if (messageType != 2) {
                uploadType = 0;
            }

            return uploadType;
        }
    }
}
