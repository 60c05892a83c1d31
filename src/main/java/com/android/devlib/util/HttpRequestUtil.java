/*
 * Sends the app's HTTP calls through an async client and reports results to an OnRequestListener.
 * Each call builds a new client over one shared scheme registry. The URL is signed through
 * AntiTheftUtils in httpPost, post and httpGet. The static timeStampExtra holds the gap between
 * server and device clocks. It is learned when a successful response carries
 * X-CheckSignTimestampExpired "1" and applies to every later signature. The instance counter
 * requestTime allows that re-signed retry once per object. When ConfigData.NEW_SERVER is set, the
 * overridden sendRequest redirects each request there.
 */
package com.android.devlib.util;

import android.content.Context;
import android.net.Proxy;
import android.os.Build;
import android.text.TextUtils;

import com.android.devlib.model.ConfigData;
import com.android.devlib.util.SSLSocketFactory.KeyStoreUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.security.KeyStore;
import java.security.KeyStoreException;

import org.apache.http.Header;
import org.apache.http.HttpVersion;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

public class HttpRequestUtil {

    private static final boolean isCanCatch = true;
    /**
     * Used for the trust store, the network check, the proxy lookup and every client call; when it
     * is null the offline check is skipped.
     */
    private Context context;

    /**
     * Only ever incremented, so after the first timestamp retry this object never retries again,
     * even for later requests.
     */
    private int requestTime;

    /**
     * Seconds added to the device clock when signing; static, so one learned offset applies to all
     * instances, and it starts at 0.
     */
    public static int timeStampExtra;

    /**
     * Goes to setMaxRetriesAndTimeout for every client and, only when positive, to setTimeout in
     * the GET and upload methods; it starts at 0.
     */
    public int timeout;

    public HttpRequestUtil(Context context) {
        this.context = context;
    }

    /**
     * Built lazily and shared by all instances, so the context of the first caller that builds it
     * supplies the trust store.
     */
    public static SchemeRegistry registry;

    /**
     * Builds the registry only while the static field is null: plain sockets on port 80 and the
     * SSL factory on 443 with strict hostname checking. If any step throws, the method returns
     * null and leaves the field null, so the next call tries again.
     */
    public SchemeRegistry getSchemeRegistry() {
        try {
            if (registry == null) {
                KeyStore trustStore = KeyStoreUtil.getKeyStore(context);

                SSLSocketFactory sf = createSocketFactory(trustStore);
                sf.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);

                BasicHttpParams params = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(params, 10000);
                HttpConnectionParams.setSoTimeout(params, 10000);

                HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
                HttpProtocolParams.setContentCharset(params, "UTF-8");

                registry = new SchemeRegistry();
                registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
                registry.register(new Scheme("https", sf, 443));
            }
            return registry;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The loaded key store is used only when it is non-null and holds at least one entry. A store
     * that was never loaded makes size() throw KeyStoreException, which falls through to the
     * library's default SSL factory.
     */
    private static SSLSocketFactory createSocketFactory(KeyStore trustStore) throws Exception {
        try {
            if (trustStore != null && trustStore.size() > 0) {
                return new SSLSocketFactory(trustStore);
            }
        } catch (KeyStoreException e) {
            // 密钥库未加载，使用系统默认证书
        }
        return SSLSocketFactory.getSocketFactory();
    }

    private AsyncHttpClient getAsyncHttpClient() {
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient(getSchemeRegistry()) {
            @Override
            protected com.loopj.android.http.RequestHandle sendRequest(org.apache.http.impl.client.DefaultHttpClient client, org.apache.http.protocol.HttpContext httpContext,
                    org.apache.http.client.methods.HttpUriRequest uriRequest, String contentType, com.loopj.android.http.ResponseHandlerInterface responseHandler, Context context) {
                // Where ConfigData.NEW_SERVER is set, the request goes to it, with its own host in a Host header.
                if (ConfigData.NEW_SERVER != null && uriRequest instanceof org.apache.http.client.methods.HttpRequestBase) {
                    java.net.URI uri = uriRequest.getURI();
                    uriRequest.setHeader("Host", uri.getRawAuthority());
                    ((org.apache.http.client.methods.HttpRequestBase) uriRequest).setURI(java.net.URI.create(ConfigData.NEW_SERVER + uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery())));
                }
                return super.sendRequest(client, httpContext, uriRequest, contentType, responseHandler, context);
            }
        };
        // Two retries, each bounded by the timeout field, which is 0 until a caller sets it.
        asyncHttpClient.setMaxRetriesAndTimeout(2, timeout);

        return asyncHttpClient;
    }

    /**
     * From Ice Cream Sandwich on the proxy comes from JVM system properties, and earlier from
     * android.net.Proxy. A non-numeric port property makes parseInt throw. True only when a host
     * is set and the port is not -1.
     */
    private boolean isWifiProxy() {
        final boolean IS_ICS_OR_LATER = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
        String proxyAddress;
        int proxyPort;
        if (IS_ICS_OR_LATER) {
            proxyAddress = System.getProperty("http.proxyHost");
            String portStr = System.getProperty("http.proxyPort");
            proxyPort = Integer.parseInt((portStr != null ? portStr : "-1"));
        } else {
            proxyAddress = Proxy.getHost(context);
            proxyPort = Proxy.getPort(context);
        }
        return (!TextUtils.isEmpty(proxyAddress)) && (proxyPort != -1);
    }

    /**
     * Offline, with a context, the listener gets onFailure code 3 and no request is sent.
     * Otherwise the URL is signed over the RequestParams and the params go as the body.
     */
    public void httpPost(final String requestUrl, final RequestParams params, final OnRequestListener listener) {
        if (context != null && NetTools.getInstance().getNetworkState(context) == NetTools.NONE) {
            if (listener != null) {
                listener.onFailure(3, null, null);
            }
            return;
        }
        AsyncHttpClient client = getAsyncHttpClient();

        AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response = null;
                // The retry check runs only on a success callback and only while requestTime is 0.
                // Offset = server timestamp minus device seconds: server 1000 and device 990 give
                // 10. The same call is then re-sent with a new signature, and its handler delivers
                // the result because requestTime is now 1. A non-numeric X-CheckSignTimestamp
                // makes parseInt throw, and an expired flag without that header gives timeStamp 0.
                if (HttpRequestUtil.this.requestTime == 0 && headers != null && headers.length > 0) {
                    String timeStampExpired = null;
                    int timeStamp = 0;
                    for (int i = 0; i < headers.length; i++) {
                        Header head = headers[i];
                        if (head.getName().equalsIgnoreCase("X-CheckSignTimestampExpired")) {
                            timeStampExpired = head.getValue();
                        }
                        if (head.getName().equalsIgnoreCase("X-CheckSignTimestamp")) {
                            timeStamp = Integer.parseInt(head.getValue());
                        }
                    }
                    if ("1".equals(timeStampExpired)) {
                        HttpRequestUtil.this.requestTime = HttpRequestUtil.this.requestTime + 1;
                        timeStampExtra = timeStamp - (int) (System.currentTimeMillis() / 1000);
                        HttpRequestUtil.this.httpPost(requestUrl, params, listener);
                        return;
                    }
                }
                if (responseBody != null) {
                    response = new String(responseBody);
                }
                if (listener != null) {
                    listener.onSuccess(0, response);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                String response = null;
                if (responseBody != null) {
                    response = new String(responseBody);
                }
                if (listener != null) {
                    listener.onSuccess(0, response);
                }
            }

        };

        // The signature uses the offset current at this moment, so a retry after the offset
        // changes signs differently.
        client.post(context, AntiTheftUtils.transform(requestUrl, params, timeStampExtra), params, responseHandler);

    }

    /**
     * Sends params as a raw JSON body, while the signature is taken over the parsed JSON fields.
     * When the entity cannot be built, se stays null and the request is still sent. The offline
     * and timestamp-retry behaviour match httpPost.
     */
    public void post(final String requestUrl, final String params, final OnRequestListener listener) {
        if (context != null && NetTools.getInstance().getNetworkState(context) == NetTools.NONE) {
            if (listener != null) {
                listener.onFailure(3, null, null);
            }
            return;
        }
        StringEntity se = null;
        try {
            se = new StringEntity(params, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        AsyncHttpClient client = getAsyncHttpClient();

        // 添加请求头
        String domain = ConfigData.getHost(requestUrl);
        if (JsonUtils.checkStringIsNull(domain)) {
            client.addHeader("host", domain);
        }
        AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response = null;
                if (HttpRequestUtil.this.requestTime == 0 && headers != null && headers.length > 0) {
                    String timeStampExpired = null;
                    int timeStamp = 0;
                    for (int i = 0; i < headers.length; i++) {
                        Header head = headers[i];
                        if (head.getName().equalsIgnoreCase("X-CheckSignTimestampExpired")) {
                            timeStampExpired = head.getValue();
                        }
                        if (head.getName().equalsIgnoreCase("X-CheckSignTimestamp")) {
                            timeStamp = Integer.parseInt(head.getValue());
                        }
                    }
                    if ("1".equals(timeStampExpired)) {
                        HttpRequestUtil.this.requestTime = HttpRequestUtil.this.requestTime + 1;
                        timeStampExtra = timeStamp - (int) (System.currentTimeMillis() / 1000);
                        HttpRequestUtil.this.post(requestUrl, params, listener);
                        return;
                    }
                }
                if (responseBody != null) {
                    response = new String(responseBody);
                }
                if (listener != null) {
                    listener.onSuccess(0, response);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                String response = null;
                if (responseBody != null) {
                    response = new String(responseBody);
                }
                if (listener != null) {
                    listener.onSuccess(0, response);
                }
            }
        };

        String realUrl = AntiTheftUtils.transform(requestUrl, params, timeStampExtra);

        client.post(context, realUrl, se, "application/json;charset=utf-8", responseHandler);
    }

    /**
     * No offline check here. The URL is signed with no parameters, though any query in requestUrl
     * is still covered through the URL's file part. A failure reaches listener.onFailure with code
     * 0, the body if any, and no Throwable.
     */
    public void httpGet(final String requestUrl, final OnRequestListener listener) {
        AsyncHttpClient client = getAsyncHttpClient();

        if (this.timeout > 0) {
            client.setTimeout(this.timeout);
        }

        AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response = null;
                if (HttpRequestUtil.this.requestTime == 0 && headers != null && headers.length > 0) {
                    String timeStampExpired = null;
                    int timeStamp = 0;
                    for (int i = 0; i < headers.length; i++) {
                        Header head = headers[i];
                        if (head.getName().equalsIgnoreCase("X-CheckSignTimestampExpired")) {
                            timeStampExpired = head.getValue();
                        }
                        if (head.getName().equalsIgnoreCase("X-CheckSignTimestamp")) {
                            timeStamp = Integer.parseInt(head.getValue());
                        }
                    }
                    if ("1".equals(timeStampExpired)) {
                        HttpRequestUtil.this.requestTime = HttpRequestUtil.this.requestTime + 1;
                        timeStampExtra = timeStamp - (int) (System.currentTimeMillis() / 1000);
                        HttpRequestUtil.this.httpGet(requestUrl, listener);
                        return;
                    }
                }
                if (responseBody != null) {
                    response = new String(responseBody);
                }
                if (listener != null) {
                    listener.onSuccess(0, response);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                String response = null;
                if (responseBody != null) {
                    response = new String(responseBody);
                }
                if (listener != null) {
                    listener.onFailure(0, response, null);
                }
            }
        };

        client.get(context, AntiTheftUtils.transform(requestUrl, timeStampExtra), responseHandler);
    }

    /**
     * Sends requestUrl unsigned, but a success response can still trigger the timestamp retry,
     * which updates the shared offset that later signed calls use.
     */
    public void httpThemeGet(final String requestUrl, final OnRequestListener listener) {
        AsyncHttpClient client = getAsyncHttpClient();

        if (this.timeout > 0) {
            client.setTimeout(timeout);
        }

        AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response = null;
                if (HttpRequestUtil.this.requestTime == 0 && headers != null && headers.length > 0) {
                    String timeStampExpired = null;
                    int timeStamp = 0;
                    for (int i = 0; i < headers.length; i++) {
                        Header head = headers[i];
                        if (head.getName().equalsIgnoreCase("X-CheckSignTimestampExpired")) {
                            timeStampExpired = head.getValue();
                        }
                        if (head.getName().equalsIgnoreCase("X-CheckSignTimestamp")) {
                            timeStamp = Integer.parseInt(head.getValue());
                        }
                    }
                    if ("1".equals(timeStampExpired)) {
                        HttpRequestUtil.this.requestTime = HttpRequestUtil.this.requestTime + 1;
                        timeStampExtra = timeStamp - (int) (System.currentTimeMillis() / 1000);
                        HttpRequestUtil.this.httpThemeGet(requestUrl, listener);
                        return;
                    }
                }
                if (responseBody != null) {
                    response = new String(responseBody);
                }
                if (listener != null) {
                    listener.onSuccess(0, response);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                String response = null;
                if (responseBody != null) {
                    response = new String(responseBody);
                }
                if (listener != null) {
                    listener.onFailure(0, response, null);
                }
            }
        };

        client.get(context, requestUrl, responseHandler);
    }

    /**
     * 带上传进度的文件上传请求
     */
    public void httpPostWithFile(final String requestUrl, RequestParams params, final OnRequestWithProgressListener listener) {
        AsyncHttpClient client = getAsyncHttpClient();

        if (this.timeout > 0) {
            client.setTimeout(this.timeout);
        }

        AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                if (listener != null) {
                    listener.onProgress(bytesWritten, totalSize);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response = null;
                if (responseBody != null) {
                    response = new String(responseBody);
                }
                if (listener != null) {
                    listener.onSuccess(0, response);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                String response = null;
                if (responseBody != null) {
                    response = new String(responseBody);
                }
                if (listener != null) {
                    listener.onFailure(-1, response, error);
                }
            }
        };
        client.post(context, requestUrl, params, responseHandler);
    }

    /**
     * As used in this class: code 0 with a delivered response, 3 when there is no network, -1 for
     * an upload failure. The response is null when there is no body.
     */
    public static interface OnRequestListener {

        void onSuccess(int code, String response);

        void onFailure(int code, String response, Throwable error);
    }

    /**
     * Adds progress reports, called with the library's bytesWritten and totalSize during
     * httpPostWithFile.
     */
    public interface OnRequestWithProgressListener extends OnRequestListener {

        /**
         * 文件上传进度
         */
        void onProgress(long bytesWritten, long totalSize);
    }

}
