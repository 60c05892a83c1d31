/*
 * Static wrappers record an outgoing request with TraceRecorder, tagged by client API and URL, and
 * then delegate to the OkHttp, OkHttp3 or Retrofit2 call. In each method the recording comes
 * before delegation. Only execute keeps running when recording fails.
 */
package com.welvilio.agent.android.instrumentation;

import com.welvilio.log.LogManager;
import com.welvilio.action.TraceRecorder;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.OkUrlFactory;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import retrofit2.Callback;
import retrofit2.Response;

public class OkHttpInstrumentation {

    public static HttpURLConnection open(OkUrlFactory factory, URL url) {
        TraceRecorder.recordRequest(null, "okhttp-urlconnection/open", url);
        return factory.open(url);
    }

    public static Call newCall(OkHttpClient client, Request request) {
        TraceRecorder.recordRequest(null, "okhttp/newCall", request.url());
        return client.newCall(request);
    }

    public static okhttp3.Call newCall3(okhttp3.OkHttpClient client, okhttp3.Request request) {
        // okhttp3 and Retrofit2 requests expose an HttpUrl, so .url() converts it to the
        // java.net.URL that the recorder takes.
        TraceRecorder.recordRequest(null, "okhttp3/newCall", request.url().url());
        return client.newCall(request);
    }

    public static void enqueue(retrofit2.Call call, Callback callback) {
        TraceRecorder.recordRequest(null, "retrofit2/enqueue", call.request().url().url());
        call.enqueue(callback);
    }

    public static Response execute(retrofit2.Call call) throws IOException{
        // set once tracing succeeded, so a failure of the call itself is rethrown
        boolean executing = false;
        try{
            TraceRecorder.recordRequest(null, "retrofit2/execute", call.request().url().url());
            executing = true;
            return call.execute();
        }catch (Exception e){
            LogManager.getLogger().error("retrofit2.Call.execute() error",e);
            // A failure of call.execute() is logged and rethrown unchanged to the caller.
            if (executing){
                throw e;
            }
            // This is reached only when recording threw before the call ran, so the request still
            // executes once, untraced.
            return call.execute();
        }
    }

}
