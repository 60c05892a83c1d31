/*
 * Moves data reported by web pages onto one background looper thread and hands it to a single
 * listener. Each send method wraps its item in a Message whose what code names the kind (0 JS
 * error, 1 page info, 2 page data, 3 ajax header, 4 XHR string, 5 error JSON, 6 WebView error).
 * dispatchMessage on the looper routes that code to a dispatch method. setListener must run first,
 * as it starts the thread and builds the handler; before that, and after quit, every send returns
 * without queuing.
 */
package com.welvilio.agent.android.webview;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.welvilio.agent.android.util.StringUtil;

/**
 * WelvilioJavaScriptBridge中js返回数据处理类,采用HandlerThread来入列处理
 */
class WebViewMessageHandler {
    /**
     * Holder idiom: the instance is built the first time getInstance runs.
     */
    private static class HandlerHolder {
        private static final WebViewMessageHandler instance = new WebViewMessageHandler();
    }

    private WebViewMessageHandler() {
    }

    static WebViewMessageHandler getInstance() {
        return HandlerHolder.instance;
    }

    private com.welvilio.log.AgentLog logger = com.welvilio.log.LogManager.getLogger();

    /**
     * Bound to the looper of handlerThread; stays null until startThread gets that far, which the
     * send methods check.
     */
    private Handler handler;
    private WebViewDataListener listener;

    /**
     * Created with the instance but not started; setListener starts it.
     */
    private HandlerThread handlerThread = new com.welvilio.agent.android.util.AgentHandlerThread("webviewHandler");

    /**
     * On API 18 and later, quitSafely lets messages already due be handled before the looper
     * stops, while the older quit drops the queue. Nulling the thread makes every later send
     * return early.
     */
    public synchronized void quit() {
        if (handlerThread != null) {
            if (Build.VERSION.SDK_INT >= 18) {
                handlerThread.quitSafely();
            } else {
                handlerThread.quit();
            }
            handlerThread = null;
        }
    }

    /**
     * A second call only swaps the listener: start() on a running thread throws, startThread
     * catches and logs it, and the existing handler stays.
     */
    public void setListener(WebViewDataListener listener) {
        this.listener = listener;
        startThread(false);
    }

    /**
     * With recycle true, a fresh thread replaces the old one. getLooper blocks until the started
     * thread has prepared its looper, so the handler is tied to that thread.
     */
    private void startThread(boolean recycle) {
        try {
            if (!recycle) {
                handlerThread.start();
            } else {
                handlerThread = new com.welvilio.agent.android.util.AgentHandlerThread("webviewHandler");
                handlerThread.start();
            }

            handler = new Handler(handlerThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // Runs on the background thread, in the order messages were sent.
                    WebViewMessageHandler.this.dispatchMessage(msg);
                }
            };
        } catch (Throwable e) {
            e.printStackTrace();
            logger.info("start webview handler exception:", e);
        }
    }

    private void dispatchJsError(JsErrorInfo error) {
        if (listener == null) {
            return;
        }
        listener.onJsError(error);
    }

    private void dispatchPageInfo(PageInfo info) {
        if (listener == null) {
            return;
        }
        listener.onPageInfo(info);
    }

    /**
     * url carries the whole page data string passed in by WelvilioJavaScriptBridge.pageData, which
     * is why dispatch checks it for empty.
     */
    static class PageData {
        public String url;
        public String webViewName;
        public String progressUrl;
        /**
         * True when the bridge replaced a relative page URL inside url with progressUrl.
         */
        public boolean urlReplaced;

        public PageData(String url, String webViewName, String progressUrl, boolean urlReplaced) {
            this.url = url;
            this.webViewName = webViewName;
            this.progressUrl = progressUrl;
            this.urlReplaced = urlReplaced;
        }
    }

    private void dispatchPageData(PageData data) {
        if (data == null) {
            return;
        }
        if (StringUtil.isEmpty((CharSequence) data.url)) {
            return;
        }
        if (listener == null) {
            return;
        }

        listener.onPageData(data);
    }

    private void dispatchRemoveException(String ajaxHeader) {
        if (StringUtil.isEmpty((CharSequence) ajaxHeader)) {
            return;
        }
        if (listener == null) {
            return;
        }
        listener.onRemoveException(ajaxHeader);
    }

    private void dispatchWebViewError(WebViewErrorInfo error) {
        if (error == null) {
            return;
        }
        if (StringUtil.isEmpty((CharSequence) error.message)) {
            return;
        }
        if (listener == null) {
            return;
        }
        listener.onWebViewError(error);
    }

    /**
     * Codes not listed here are ignored. Only the JS error branch catches listener exceptions; the
     * others let them propagate out of handleMessage.
     */
    private void dispatchMessage(Message msg) {
        if (msg.what == 1) {
            // A Bundle without the key yields null, which dispatchPageInfo passes on to the
            // listener as is.
            PageInfo info = msg.getData().getParcelable("MetaWebViewPage");
            dispatchPageInfo(info);
        } else if (msg.what == 0) {
            JsErrorInfo error = msg.getData().getParcelable("MetaJSError");
            try {
                dispatchJsError(error);
            } catch (Throwable e) {

            }
        } else if (msg.what == 2) {
            // The cast expects obj as set by sendPageData; the same holds for the string codes
            // below.
            PageData data = (PageData) msg.obj;
            dispatchPageData(data);
        } else if (msg.what == 5) {
            String errorJsonString = (String) msg.obj;
            dispatchErrorData(errorJsonString);
        } else if (msg.what == 4) {
            String xhrDataString = (String) msg.obj;
            dispatchXhrData(xhrDataString);
        } else if (msg.what == 3) {
            String ajaxHeader = (String) msg.obj;
            dispatchRemoveException(ajaxHeader);
        } else if (msg.what == 6) {
            WebViewErrorInfo error = msg.getData().getParcelable("MetaWebViewError");
            dispatchWebViewError(error);
        }
    }

    private void dispatchErrorData(String errorJsonString) {
        if (StringUtil.isEmpty((CharSequence) errorJsonString)) {
            return;
        }
        if (listener == null) {
            return;
        }
        listener.onErrorData(errorJsonString);
    }

    private void dispatchXhrData(String xhrDataString) {
        if (StringUtil.isEmpty((CharSequence) xhrDataString)) {
            return;
        }
        if (listener == null) {
            return;
        }
        listener.onXhrData(xhrDataString);
    }

    /**
     * Like the other send methods, this drops the item silently when the handler or thread is
     * missing or the thread has died.
     */
    public synchronized void sendJsError(JsErrorInfo error) {
        if (handler == null || handlerThread == null || !handlerThread.isAlive()) {
            return;
        }

        Message msg = Message.obtain(handler);
        msg.what = 0;
        Bundle bundle = new Bundle();
        bundle.putParcelable("MetaJSError", error);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    public synchronized void sendPageInfo(PageInfo info) {
        if (handler == null || handlerThread == null || !handlerThread.isAlive()) {
            return;
        }

        Message msg = Message.obtain(handler);
        msg.what = 1;
        Bundle bundle = new Bundle();
        bundle.putParcelable("MetaWebViewPage", info);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    public synchronized void sendPageData(PageData data) {
        if (handler == null || handlerThread == null || !handlerThread.isAlive()) {
            return;
        }

        // obtain() without a handler works here because sendMessage sets the target.
        Message msg = Message.obtain();
        msg.what = 2;
        msg.obj = data;
        handler.sendMessage(msg);
    }

    public synchronized void sendXhrData(String xhrDataString) {
        if (handler == null || handlerThread == null || !handlerThread.isAlive()) {
            // The thread value logged is true when the thread exists but is dead, false when it is
            // alive, and null when quit has cleared it.
            logger.error("handle xhr data: send message fail," +
                    "mHandler:" + handler + " , mHandlerThread:" + (handlerThread == null ? null : handlerThread.isAlive() == false) +
                    "");
            logger.error("handle xhr data: send message fail,xhr:\n" + xhrDataString);
            return;
        }

        Message msg = Message.obtain();
        msg.what = 4;
        msg.obj = xhrDataString;
        handler.sendMessage(msg);
    }

    public synchronized void sendRemoveException(String ajaxHeader) {
        if (handler == null || handlerThread == null || !handlerThread.isAlive()) {
            return;
        }

        Message msg = Message.obtain();
        msg.what = 3;
        msg.obj = ajaxHeader;
        handler.sendMessage(msg);
    }

    public synchronized void sendWebViewError(WebViewErrorInfo error) {
        if (handler == null || handlerThread == null || !handlerThread.isAlive()) {
            return;
        }

        Message msg = Message.obtain(handler);
        msg.what = 6;
        Bundle bundle = new Bundle();
        bundle.putParcelable("MetaWebViewError", error);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    public synchronized void sendErrorData(String errorJsonString) {
        // Empty strings are dropped before the thread is even checked; dispatchErrorData repeats
        // this check on the looper.
        if (StringUtil.isEmpty((CharSequence) errorJsonString)) {
            return;
        }

        if (handler == null || handlerThread == null || !handlerThread.isAlive()) {
            return;
        }

        Message msg = Message.obtain();
        msg.what = 5;
        msg.obj = errorJsonString;
        handler.sendMessage(msg);
    }
}
