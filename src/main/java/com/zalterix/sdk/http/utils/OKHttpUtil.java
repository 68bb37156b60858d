/*
 * Singleton GET client. The query is built from the params and every header set so far is added to
 * the request. The call is queued on OkHttp's threads, and one main-thread post then delivers
 * either onSuccess or onFailure, always followed by onFinish.
 */
package com.zalterix.sdk.http.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zalterix.sdk.http.Interface.TextHttpResponseHandler;
import com.zalterix.sdk.http.model.HttpInfo;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * GET 请求：参数作查询参数，带上 setHeaderStatic 设过的请求头；非 2xx 或 IO 错误走 onFailure
 */
public class OKHttpUtil {

    private static OKHttpUtil instance;
    /**
     * Static and concurrent, so headers set from any thread reach every later request.
     */
    private static final Map<String, String> headers = new ConcurrentHashMap<>();
    private final OkHttpClient client = new OkHttpClient();

    public static synchronized OKHttpUtil getInstance() {
        if (instance == null) {
            instance = new OKHttpUtil();
        }
        return instance;
    }

    public void setHeaderStatic(String name, String value) {
        headers.put(name, value);
    }

    public void get(Context context, String url, Map<String, String> params, final TextHttpResponseHandler handler) {
        // HttpUrl.get throws IllegalArgumentException for a URL it cannot parse, before anything
        // is queued.
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                // Values are encoded as query parameters, so spaces and Chinese text are escaped.
                urlBuilder.addQueryParameter(param.getKey(), param.getValue());
            }
        }
        Request.Builder builder = new Request.Builder().url(urlBuilder.build());
        for (Map.Entry<String, String> header : headers.entrySet()) {
            // header() replaces any earlier value for the same name.
            builder.header(header.getKey(), header.getValue());
        }
        final HttpInfo info = new HttpInfo();
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // No response means status code 0 and a null body, so onFailure gets the
                // exception's message.
                post(handler, info, 0, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // try-with-resources closes the response once the body has been read.
                try (Response r = response) {
                    String body = r.body().string();
                    // A non-2xx status still carries its body, e.g. a 404 with body "not found"
                    // calls onFailure(404, info, "not found", IOException("HTTP 404")).
                    post(handler, info, r.code(), body,
                            r.isSuccessful() ? null : new IOException("HTTP " + r.code()));
                } catch (IOException e) {
                    post(handler, info, response.code(), null, e);
                }
            }
        });
    }

    private static void post(final TextHttpResponseHandler handler, final HttpInfo info, final int code,
                             final String body, final Throwable error) {
        // Handler on the main looper, so callbacks can touch views.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error == null) {
                handler.onSuccess(code, info, body, body);
            } else {
                handler.onFailure(code, info, body != null ? body : error.getMessage(), error);
            }
            // Runs after either outcome, in the same posted task.
            handler.onFinish();
        });
    }
}
