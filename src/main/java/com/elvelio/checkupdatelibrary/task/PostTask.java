/*
 * Sends one form-encoded POST through a lazily created shared OkHttpClient and reports the outcome
 * to a StringCallback. execute announces the start, builds the form body from the map, then
 * enqueues the call; results arrive on OkHttp's thread and reach the main looper through
 * runOnMain. Every path ends in a success or failure call followed by checkUpdateFinish. The
 * callback field is read only when each runnable runs, and all calls are skipped while it is null.
 */
package com.elvelio.checkupdatelibrary.task;

import android.os.Handler;
import android.os.Looper;

import com.elvelio.checkupdatelibrary.callback.StringCallback;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * A form-encoded POST whose text answer goes to a {@link StringCallback} on the main thread.
 * Keys and values are sent as their String values; a null value is sent as "".
 */
public class PostTask {
    /**
     * Shared by every PostTask and built on first use by getClient.
     */
    private static OkHttpClient client;

    private final String url;
    private final Map<?, ?> params;
    private StringCallback callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public PostTask(String url, Map<?, ?> params) {
        this.url = url;
        this.params = params;
    }

    /**
     * Returns this for chaining, as in Q.post(url, params).callback(cb).execute().
     */
    public PostTask callback(StringCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Sends the request asynchronously. checkUpdateStart runs first, then checkUpdateSuccess
     * (HTTP 2xx, with the body) or checkUpdateFailure, then checkUpdateFinish.
     */
    public void execute() {
        // When called on the main thread, checkUpdateStart runs right here, before the request is
        // built. Otherwise it is posted and runs later.
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.checkUpdateStart();
                }
            }
        });
        Request request;
        try {
            FormBody.Builder form = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<?, ?> entry : params.entrySet()) {
                    // Example: a map {"v"=1, "x"=null} is sent as v=1&x=.
                    form.add(String.valueOf(entry.getKey()), entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
                }
            }
            // A malformed or null URL makes OkHttp throw a RuntimeException here. It is reported
            // as a failure instead of being thrown to the caller.
            request = new Request.Builder().url(url).post(form.build()).build();
        } catch (RuntimeException e) {
            deliverFailure(e);
            return;
        }
        // enqueue returns at once; the callbacks below run on OkHttp's worker threads.
        getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // try-with-resources closes the body on every path, including a non-2xx status.
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        deliverFailure(new IOException("HTTP " + response.code() + " for " + url));
                        return;
                    }
                    // The body is read in full on the network thread. An IOException while reading
                    // goes to the catch and is reported as a failure.
                    final String text = body == null ? "" : body.string();
                    runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.checkUpdateSuccess(text);
                                callback.checkUpdateFinish();
                            }
                        }
                    });
                } catch (IOException e) {
                    deliverFailure(e);
                }
            }
        });
    }

    private void deliverFailure(final Throwable t) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.checkUpdateFailure(t);
                    callback.checkUpdateFinish();
                }
            }
        });
    }

    /**
     * Runs inline when already on the main thread, else posts, so callback methods only ever run
     * on the main thread.
     */
    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    private static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }
}
