/*
 * Receives calls from page scripts through the methods marked @JavascriptInterface and turns them
 * into reports. JS errors, page timing from logView, page data, error JSON and XHR data are
 * wrapped and passed to static WebViewDataListener methods. Stream parameters go to the agent's
 * stream receiver; custom traces, user info and statistics go to their own modules. The native
 * side sets state these calls read: webViewName is stamped onto error, page info and page data
 * reports, and progressUrl fills in relative URLs in page data. mPageKeyList stops repeat logView
 * reports, and pageDataBeforeFinishMap flags absolute page-data URLs.
 */
package com.welvilio.agent.android.webview;

import android.webkit.JavascriptInterface;

import com.welvilio.agent.android.Agent;
import com.welvilio.agent.android.harvest.Statistics;
import com.welvilio.agent.android.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * webview使用的js桥接对象
 *
 */
public class WelvilioJavaScriptBridge {
    // 用于判断是否当前页面处理过
    public List<String> mPageKeyList = new ArrayList<String>();

    /**
     * Stored with the "WebView@" prefix; see setWebViewName.
     */
    private String webViewName;
    private String progressUrl = null;

    private com.welvilio.log.AgentLog logger = com.welvilio.log.LogManager.getLogger();

    /**
     * Keyed by absolute page URL. pageData sets entries to true, and the native side reads, sets
     * and clears them.
     */
    private Map<String, Boolean> pageDataBeforeFinishMap = new HashMap<String, Boolean>();

    public static WelvilioJavaScriptBridge getInstance() {
        return BridgeHolder.instance;
    }

    private static class BridgeHolder {
        private static final WelvilioJavaScriptBridge instance = new WelvilioJavaScriptBridge();
    }

    private WelvilioJavaScriptBridge() {
    }

    /**
     * Keeps the current name when it already contains the argument as a substring. With
     * "WebView@main" set, passing "main" or "ain" changes nothing, while "detail" gives
     * "WebView@detail".
     */
    public void setWebViewName(String webViewName) {
        if (this.webViewName == null || !this.webViewName.contains(webViewName)) {
            this.webViewName = "WebView@" + webViewName;
        }
    }

    @JavascriptInterface
    public void javascriptError(String message, String source, String lineNo, String columnNo, String error,
                                   String timestamp, long more2Error, String rawMessage) {
        JsErrorInfo data = new JsErrorInfo(message, source, lineNo, columnNo, error,
                timestamp, more2Error, rawMessage, webViewName);
        WebViewDataListener.reportJsError(data);
    }

    @JavascriptInterface
    public void angularError(String[] values) {
        // Exactly five values are expected, in the order type, message, url, timestamp, error; any
        // other count is ignored.
        if (values == null || values.length != 5) {
            return;
        }

        String type = values[0];
        String message = values[1];
        String url = values[2];
        String timestamp = values[3];
        String error = values[4];

        // Unlike javascriptError, more2Error is taken from the device clock at receipt, in
        // milliseconds.
        long more2Error = System.currentTimeMillis();

        // For example, type "TypeError" and message "x is undefined" give "TypeError :x is
        // undefined". Line and column are left empty, and the bare message is kept as the raw
        // message.
        String errorReason = type + " :" + message;
        JsErrorInfo packedData = new JsErrorInfo(errorReason, url, "", "", error, timestamp, more2Error, message, webViewName);

        WebViewDataListener.reportJsError(packedData);
    }

    @JavascriptInterface
    public void logView(long Lps, long Lpus, String Lpi, String Lpt, String Lpu, String Lst, String Lsu, String Lso,
                        String Lsp, String Lpo, String h, String Lpn, String Lsn, long Dl, long Fp, long Le, String dp, String ty, long rc,
                        long gc, long nts, long nds, long nps, long je, long pu, long pn, long lxhr, long lsrc, long lldr, long lfi, long lt, long lwc,
                        long Rps, long Rpus) {
        // 页面已处理过则不再上报
        String str = "" + Lps + Lpus;
        // The page key joins the two start values as decimal text, so Lps 1700 and Lpus 25 give
        // "170025". A key seen before passes an empty string to forwardStream and reports nothing.
        if (mPageKeyList.contains(str)) {
            forwardStream("");
            return;
        }

        // When both values fall below their configured thresholds, an empty string is forwarded
        // too. Unlike the repeat case, the page is still recorded and reported.
        if (Lpus < com.welvilio.config.AgentConfig.getInstance().getLpusThreshold()
                && Fp < com.welvilio.config.AgentConfig.getInstance().getFpThreshold()) {
            forwardStream("");
        }

        mPageKeyList.add(str);

        WebViewDataListener.reportPageInfo(
                new PageInfo(Lps, Lpus, Lpi, Lpt, Lpu, Lst, Lsu, Lso, Lsp, Lpo, h, Lpn, Lsn, Dl, Le, dp, ty, webViewName,
                        rc, gc, nts, nds, nps, je, pu, pn, lxhr, lsrc, lldr, lfi, lt, lwc, Rps, Rpus, Fp));
    }

    /**
     * Drops the call unless the agent implementation is an AgentContext.
     */
    private void forwardStream(String params) {
        com.welvilio.config.AgentHost context = Agent.getImpl();
        if (context == null || !(context instanceof com.welvilio.config.AgentContext)) {
            return;
        }
        ((com.welvilio.config.AgentContext) context).getStreamReceiver().receive(params);
    }

    @JavascriptInterface
    public void javascriptStream(String params) {
        forwardStream(params);
    }
    
    @JavascriptInterface
    public void adrdMethod() {
    	
    }
    
    /**
     * This and the next three methods return the constant 1 and read no state.
     */
    @JavascriptInterface
    public int dcles() {
    	return 1;
    }
    
    @JavascriptInterface
    public int lee() {
    	return 1;
    }
    
    @JavascriptInterface
    public int fs() {
    	return 1;
    }
    
    @JavascriptInterface
    public int fp() {
    	return 1;
    }

    @JavascriptInterface
    public void addCrashTrace(String[] values) {
        // Expects exactly a key and a value. ["btn", "tap"] is recorded as "btn@tap(自定义)", and a
        // null key becomes the text "null".
        if (values == null || values.length != 2) {
            return;
        }
        String key = "" + values[0];
        String value = values[1] + "(自定义)";
        com.welvilio.action.TraceRecorder.getInstance().recordCustomEvent(key + "@" + value);
    }

    @JavascriptInterface
    public void setUserInfo(String userIdentify) {
        // Both the agent switch and the user-info switch must be on.
        if (!com.welvilio.config.AgentConfig.getInstance().isAgentEnabled()
                || !com.welvilio.config.AgentConfig.getInstance().isUserInfoEnabled()) {
            return;
        }
        com.welvilio.user.UserInfoManager.setUserInfo(userIdentify);
    }


    /*
     * 记录会员号
     */
    @JavascriptInterface
    public void onMemberId(String memberId) {
        Statistics.onMemberId(memberId);
    }

    /*
     * 记录事件
     */
    @JavascriptInterface
    public void onEvent(String eventName, String eventInfo) {
        Statistics.onEvent(eventName, eventInfo);
    }

    /*
     * 记录页面开始
     */
    @JavascriptInterface
    public void onPageStart(String pageCategory, String pageName) {
        Statistics.onPageStart(pageCategory, pageName);
    }

    /*
     * 记录页面结束
     */
    @JavascriptInterface
    public void onPageEnd(String pageCategory, String pageName) {
        Statistics.onPageEnd(pageCategory, pageName);
    }

    /**
     * 打印日志
     *
     * @param jsValue 打印的值
     */
    @JavascriptInterface
    public void log(String jsValue) {
        if (!com.welvilio.config.AgentConfig.getInstance().isDebugEnabled()) {
            return;
        }
        logger.info("[log]" + jsValue);
    }

    @JavascriptInterface
    public void logInfo(String message) {

    }

    @JavascriptInterface
    public void logDebug(String message) {

    }

    @JavascriptInterface
    public void errorData(String errorJsonString) {
        // Only the debug log depends on the switch; the data is reported either way.
        if (com.welvilio.config.AgentConfig.getInstance().isDebugEnabled()) {
            logger.debug("js get error data:\n" + errorJsonString);
        }

        WebViewDataListener.reportErrorData(errorJsonString);
    }

    /**
     * 查询页面url对应的标记,未设置时返回false
     *
     * @param url 页面url
     */
    public boolean isPageDataBeforePageFinish(String url) {
        // An empty URL, an unknown URL and a stored false all give false.
        if (StringUtil.isEmpty((CharSequence) url)) {
            return false;
        }
        if (pageDataBeforeFinishMap != null) {
            Boolean finished = pageDataBeforeFinishMap.get(url);
            return finished == null ? false : finished;
        }
        return false;
    }

    /**
     * 设置页面url对应的标记
     *
     * @param url 页面url
     * @param shouldCache 标记值
     */
    public void setPageDataBeforePageFinished(String url, boolean shouldCache) {
        if (StringUtil.isEmpty((CharSequence) url)) {
            return;
        }
        if (pageDataBeforeFinishMap != null) {
            pageDataBeforeFinishMap.put(url, shouldCache);
        }
    }

    /**
     * 清除页面url对应的标记
     *
     * @param url 页面url
     */
    public void clearPageDataBeforePageFinished(String url) {
        if (StringUtil.isEmpty((CharSequence) url)) {
            return;
        }
        if (pageDataBeforeFinishMap != null) {
            pageDataBeforeFinishMap.remove(url);
        }
    }

    /**
     * Clears only the URL flags; mPageKeyList, webViewName and progressUrl keep their values.
     */
    public void release() {
        if (pageDataBeforeFinishMap != null) {
            pageDataBeforeFinishMap.clear();
        }
    }

    public void removeExceptionPageData(String ajaxHeader) {
        WebViewDataListener.removeExceptionPageData(ajaxHeader);
    }

    public void setProgressUrl(String url) {
        this.progressUrl = url;
    }

    public String getProgressUrl() {
        return progressUrl;
    }

    @JavascriptInterface
    public void pageData(String pageDataString) {
        if (com.welvilio.config.AgentConfig.getInstance().isDebugEnabled()) {
            logger.debug("js get page data:\n" + pageDataString);
        }
        if (StringUtil.isEmpty((CharSequence) pageDataString)) {
            return;
        }

        boolean urlReplaced = false;
        try {
            int startPos;
            // Looks for "url":" after the first "PD": and takes the text up to the next "," pair;
            // 7 is the length of "url":". With {"PD":{"url":"/home","t":1}} the URL read is /home.
            if ((startPos = pageDataString.indexOf("\"PD\":")) != -1) {
                if ((startPos = pageDataString.indexOf("\"url\":\"", startPos)) != -1) {
                    int endPos;
                    // The last check skips input such as "url":", where the closing quote would
                    // come before the value's start.
                    if ((endPos = pageDataString.indexOf("\",", startPos)) != -1 && endPos <= pageDataString.length()
                            && startPos + 7 <= endPos) {
                        String url = pageDataString.substring(startPos + 7, endPos);
                        // An absolute URL only sets its flag. A relative one is replaced by
                        // progressUrl when that is set, so /home with progressUrl P becomes
                        // "url":"P", and urlReplaced turns true.
                        if (url.startsWith("http://") || url.startsWith("https://") ) {
                            setPageDataBeforePageFinished(url, true);
                        } else {
                            if (!StringUtil.isEmpty((CharSequence) progressUrl)) {
                                String beforePdUrl = pageDataString.substring(0, startPos + 7);
                                String afterPdUrl = pageDataString.substring(endPos);
                                pageDataString = beforePdUrl + progressUrl + afterPdUrl;

                                urlReplaced = true;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            logger.info("try to get page url exception:", e);
        }

        // Reported whether or not a URL was found or replaced.
        WebViewDataListener.reportPageData(new WebViewMessageHandler.PageData(pageDataString, webViewName, progressUrl, urlReplaced));
    }

    @JavascriptInterface
    public void xhrData(String ajaxHeader) {
        if (com.welvilio.config.AgentConfig.getInstance().isDebugEnabled()) {
            logger.debug("js get xhr data:\n" + ajaxHeader);
        }
        // Unlike pageData, there is no empty check here before reporting.
        WebViewDataListener.reportXhrData(ajaxHeader);
    }
}
