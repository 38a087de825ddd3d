// Stand-in for NoHttp's request queue: requests run off the main thread on okhttp3, and the
// listener is called on the main looper. A 2xx answer succeeds; any other answer, an I/O error or
// a malformed URL fails.
package com.yolanda.nohttp.rest;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;

public class RequestQueue {
    private final OkHttpClient client = new OkHttpClient();
    /** Requests not yet delivered; cancelAll stops them from reaching their listeners. */
    private final Set<Task> pending = new HashSet<>();

    public <T> void add(final int what, final Request<T> request, final OnResponseListener<T> listener) {
        final Task task = new Task();
        synchronized (pending) {
            pending.add(task);
        }
        task.post(() -> listener.onStart(what));
        okhttp3.Request http;
        try {
            http = request.toHttp();
        } catch (IllegalArgumentException e) {
            deliver(task, what, listener, false, null);
            return;
        }
        task.call = client.newCall(http);
        task.call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(task, what, listener, false, null);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                T result = null;
                boolean ok = response.isSuccessful();
                try {
                    result = request.parse(response.body());
                } catch (IOException e) {
                    ok = false;
                } finally {
                    response.close();
                }
                deliver(task, what, listener, ok, result);
            }
        });
    }

    public void cancelAll() {
        synchronized (pending) {
            for (Task task : pending) {
                task.canceled = true;
                if (task.call != null) {
                    task.call.cancel();
                }
            }
            pending.clear();
        }
    }

    private <T> void deliver(final Task task, final int what, final OnResponseListener<T> listener,
                             final boolean ok, final T result) {
        task.post(() -> {
            synchronized (pending) {
                pending.remove(task);
            }
            if (ok) {
                listener.onSucceed(what, new Response<>(result));
            } else {
                listener.onFailed(what, new Response<>(result));
            }
            listener.onFinish(what);
        });
    }

    private static class Task {
        volatile boolean canceled;
        volatile Call call;

        /** Runs r on the main looper unless the task was cancelled by then. */
        void post(final Runnable r) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (!canceled) {
                    r.run();
                }
            });
        }
    }
}
