// Stand-in for LiteHttp's HttpAsyncExecutor: runs each request on a background thread through
// the LiteHttpClient and calls the handler on the main looper.
// Not the vendor's code: written from the project's callers, holding only what they use.
package com.litesuits.http.async;

import android.os.Handler;
import android.os.Looper;

import com.litesuits.http.LiteHttpClient;
import com.litesuits.http.request.Request;
import com.litesuits.http.response.Response;
import com.litesuits.http.response.handler.HttpModelHandler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class HttpAsyncExecutor {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "lite-http");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final LiteHttpClient client;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private HttpAsyncExecutor(LiteHttpClient client) {
        this.client = client;
    }

    public static HttpAsyncExecutor newInstance(LiteHttpClient client) {
        return new HttpAsyncExecutor(client);
    }

    public <T> void execute(final Request request, final HttpModelHandler<T> handler) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Response res = client.execute(request);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.handleResponse(res);
                    }
                });
            }
        });
    }
}
