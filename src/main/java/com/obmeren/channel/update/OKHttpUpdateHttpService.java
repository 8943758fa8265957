/*
 * Network layer that XUpdate calls to fetch the update description. Each method turns the url and
 * parameter map into an OkHttp request and passes it to enqueue. enqueue runs the request off the
 * calling thread and reports the body text, or an error, through the XUpdate callback.
 */
package com.obmeren.channel.update;

import com.obmeren.publicklib.model.PubApi;
import com.xuexiang.xupdate.proxy.IUpdateHttpService;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches the update JSON with OkHttp: GET sends the parameters in the query, POST as a form. A
 * path without a host (R.string.s1) is on the app's backend, PubApi.HOST.
 */
public class OKHttpUpdateHttpService implements IUpdateHttpService {
    /**
     * One client serves every request this instance makes, so OkHttp pools connections and threads
     * across checks.
     */
    private final OkHttpClient client = new OkHttpClient();

    @Override
    public void asyncGet(String url, Map<String, Object> params, Callback callback) {
        url = url.startsWith("/") ? PubApi.HOST + url : url;
        HttpUrl httpUrl = HttpUrl.parse(url);
        // HttpUrl.parse returns null for a malformed URL. Reporting that through the callback
        // keeps the check from throwing.
        if (httpUrl == null) {
            callback.onError(new IllegalArgumentException("bad update url: " + url));
            return;
        }
        HttpUrl.Builder builder = httpUrl.newBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // String.valueOf turns a null value into the text "null". addQueryParameter encodes
            // both the key and the value.
            builder.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
        }
        enqueue(new Request.Builder().url(builder.build()).get().build(), callback);
    }

    @Override
    public void asyncPost(String url, Map<String, Object> params, Callback callback) {
        url = url.startsWith("/") ? PubApi.HOST + url : url;
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            body.add(entry.getKey(), String.valueOf(entry.getValue()));
        }
        enqueue(new Request.Builder().url(url).post(body.build()).build(), callback);
    }

    private void enqueue(Request request, final Callback callback) {
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (response.isSuccessful()) {
                        // string() reads the whole body into memory. The callback then runs on
                        // OkHttp's worker thread, not on the main thread.
                        callback.onSuccess(response.body().string());
                    } else {
                        callback.onError(new IOException("update check failed: HTTP " + response.code()));
                    }
                } finally {
                    // Closing in finally frees the connection even when the callback throws or the
                    // status is an error.
                    response.close();
                }
            }
        });
    }
}
