/*
 * Creates HTTP connections through one lazily created shared instance. Each call opens the URL
 * through the agent's HttpInstrumentation, through a proxy when b() returns one, and sets fixed
 * timeouts, no caching, uncompressed responses and redirect following. HTTPS connections also get
 * the socket factory from d.a and strict hostname checking.
 */
package com.huawei.updatesdk.a.b.b;

import com.welvilio.agent.android.instrumentation.HttpInstrumentation;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.huawei.updatesdk.a.a.a.d;
import com.huawei.updatesdk.a.b.a.a;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.conn.ssl.SSLSocketFactory;

@Instrumented
public class c {
    private static volatile c a_3 = null;

    /**
     * Synchronized on the class, so concurrent first callers still create only one instance.
     */
    public static synchronized c a() {
        if (a_3 == null) {
            a_3 = new c();
        }
        return a_3;
    }

    /**
     * Returns null, meaning a direct connection, unless b.b accepts the value from a.a().b().
     */
    private Proxy b() {
        if (com.huawei.updatesdk.a.a.c.b.b.b(a.a().b())) {
            return com.huawei.updatesdk.a.a.c.b.b.a();
        }
        return null;
    }

    public HttpURLConnection a(String url) throws IOException, CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IllegalAccessException {
        URL httpUrl = new URL(url);
        Proxy proxy = b();
        URLConnection connection;
        if(proxy == null)
            connection = (URLConnection) HttpInstrumentation.openConnection(httpUrl.openConnection());
        else
            connection = (URLConnection) HttpInstrumentation.openConnectionWithProxy(httpUrl.openConnection(proxy));
        HttpURLConnection conn = (HttpURLConnection) connection;
        // Both are in milliseconds: 7 s to connect and 10 s for each read before a timeout
        // exception.
        conn.setConnectTimeout(7000);
        conn.setReadTimeout(10000);
        conn.setUseCaches(false);
        conn.setDoInput(true);
        // Asking for "identity" keeps the server from compressing, so the stream holds the raw
        // body bytes.
        conn.setRequestProperty("Accept-Encoding", "identity");
        conn.setInstanceFollowRedirects(true);
        // Plain http URLs skip this block and keep the default socket factory and verifier.
        if (conn instanceof HttpsURLConnection) {
            HttpsURLConnection sConn = (HttpsURLConnection) conn;
            javax.net.ssl.SSLSocketFactory factory = d.a(a.a().b());
            sConn.setSSLSocketFactory(factory);
            sConn.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
        }
        // The connection is returned unopened; the caller's first request or stream access
        // connects it.
        return conn;
    }
}
