/*
 * Runs HTTP requests on a cached thread pool and hands each result back on the Android main
 * thread. post, postTagged and get each build a Call and pass it to start. start registers tagged
 * calls, fires onStart on the main thread and submits execute to the pool. execute opens the
 * connection, reads the body and posts the outcome back. Tagged calls live in a shared map guarded
 * by its own lock, so cancelRequests can find them, and each call's volatile cancelled flag is
 * checked on the main thread before onStart and again before the outcome is delivered.
 */
package com.ellatro.in.http;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The event library's HTTP client. Form POSTs ({@link #post}, {@link #postTagged}) and one GET
 * ({@link #get}) run on a background thread; the callback methods run on the main thread in the
 * order onStart, onSuccess or onFailure, onFinish.
 */
public class ApiClient {

    /**
     * Timeouts in milliseconds: 15 s to connect and 30 s between reads; a timeout reaches the
     * callback as onFailure.
     */
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;

    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Maps each tag to its pending calls; every access holds this map's lock, because the caller's
     * thread, the main thread and cancelRequests all touch it.
     */
    private final Map<Object, List<Call>> tagged = new HashMap<Object, List<Call>>();

    public void post(String url, RequestParams params, HttpCallback callback) {
        // A null tag keeps the call out of the map, so it cannot be cancelled.
        postTagged(null, url, params, callback);
    }

    /** A POST that {@link #cancelRequests} can cancel by its tag. */
    public void postTagged(Object tag, String url, RequestParams params, HttpCallback callback) {
        start(tag, new Call(url, params, callback, true));
    }

    /** A GET; the params go into the query string. */
    public void get(String url, RequestParams params, HttpCallback callback) {
        start(null, new Call(url, params, callback, false));
    }

    /**
     * Cancels the requests posted with this tag: their remaining callbacks are not called.
     * With mayInterruptIfRunning a running request's thread is interrupted too.
     */
    public void cancelRequests(Object tag, boolean mayInterruptIfRunning) {
        List<Call> calls;
        synchronized (tagged) {
            // The list is removed under the lock and walked outside it. The main thread then sees
            // the flags and drops the call before onStart or before its outcome, so a call
            // cancelled after onStart gets no onFinish.
            calls = tagged.remove(tag);
        }
        if (calls == null) {
            return;
        }
        for (Call call : calls) {
            call.cancelled = true;
            // future is still null while the start runnable waits in the main queue; the cancelled
            // flag alone stops the call there.
            if (call.future != null) {
                call.future.cancel(mayInterruptIfRunning);
            }
        }
    }

    private void start(final Object tag, final Call call) {
        // The call is registered before anything is queued, so a cancelRequests right after
        // postTagged already finds it.
        if (tag != null) {
            synchronized (tagged) {
                List<Call> calls = tagged.get(tag);
                if (calls == null) {
                    calls = new ArrayList<Call>();
                    tagged.put(tag, calls);
                }
                calls.add(call);
            }
        }
        // When called from the main thread, onStart runs before post returns; from another thread
        // it runs later, on the main looper.
        onMain(new Runnable() {
            @Override
            public void run() {
                if (call.cancelled) {
                    return;
                }
                if (call.callback != null) {
                    call.callback.onStart();
                }
                call.future = executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        execute(tag, call);
                    }
                });
            }
        });
    }

    private void execute(final Object tag, final Call call) {
        String body = null;
        Throwable error = null;
        String message = null;
        HttpURLConnection conn = null;
        try {
            // Null params give an empty query, so a POST then sends an empty body.
            String query = call.params == null ? "" : call.params.encode();
            String target = call.url;
            if (!call.post && query.length() > 0) {
                target = target + (target.indexOf('?') < 0 ? "?" : "&") + query;
            }
            conn = (HttpURLConnection) new URL(target).openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setUseCaches(false);
            if (call.post) {
                byte[] data = query.getBytes("UTF-8");
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded; charset=UTF-8");
                // The declared length is the UTF-8 byte count, which must equal what is written to
                // the stream.
                conn.setFixedLengthStreamingMode(data.length);
                OutputStream out = conn.getOutputStream();
                try {
                    out.write(data);
                } finally {
                    out.close();
                }
            } else {
                conn.setRequestMethod("GET");
            }
            int code = conn.getResponseCode();
            if (code >= 200 && code < 300) {
                body = read(conn.getInputStream());
            } else {
                // A non-2xx reply becomes a failure. Its error body is the message when there is
                // one; otherwise the message is built from the code, such as "HTTP 404".
                message = read(conn.getErrorStream());
                error = new IOException("HTTP " + code);
                if (message == null || message.length() == 0) {
                    message = "HTTP " + code;
                }
            }
        } catch (Throwable t) {
            // Any Throwable, including a bad URL or a runtime error, becomes the failure; a null
            // message falls back to toString.
            error = t;
            message = t.getMessage() == null ? t.toString() : t.getMessage();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        final String finalBody = body;
        final Throwable finalError = error;
        final String finalMessage = message;
        onMain(new Runnable() {
            @Override
            public void run() {
                // Runs on the main thread: drops this call from its tag's list by identity, and
                // removes the tag once its list is empty.
                if (tag != null) {
                    synchronized (tagged) {
                        List<Call> calls = tagged.get(tag);
                        if (calls != null) {
                            for (Iterator<Call> it = calls.iterator(); it.hasNext(); ) {
                                if (it.next() == call) {
                                    it.remove();
                                }
                            }
                            if (calls.isEmpty()) {
                                tagged.remove(tag);
                            }
                        }
                    }
                }
                // Cancelled calls and calls without a callback end silently, with no onFinish.
                if (call.cancelled || call.callback == null) {
                    return;
                }
                if (finalError == null) {
                    call.callback.onSuccess(finalBody);
                } else {
                    call.callback.onFailure(finalError, finalMessage);
                }
                call.callback.onFinish();
            }
        });
    }

    private void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }

    private static String read(InputStream in) throws IOException {
        // Decodes as UTF-8 whatever charset the server names; a null stream, such as a missing
        // error body, gives null.
        return in == null ? null : new String(readAll(in), "UTF-8");
    }

    /** Reads the stream to its end and closes it. */
    public static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            // Copies in 8192-byte chunks until read returns -1; the finally closes the stream even
            // when a read throws.
            while ((n = in.read(buf)) != -1) {
                bytes.write(buf, 0, n);
            }
            return bytes.toByteArray();
        } finally {
            in.close();
        }
    }

    private static class Call {
        final String url;
        final RequestParams params;
        final HttpCallback callback;
        final boolean post;
        /**
         * Set by cancelRequests on any thread and read on the main thread, hence volatile.
         */
        volatile boolean cancelled;
        /**
         * Written on the main thread when the call is submitted and read by cancelRequests.
         */
        volatile Future<?> future;

        Call(String url, RequestParams params, HttpCallback callback, boolean post) {
            this.url = url;
            this.params = params;
            this.callback = callback;
            this.post = post;
        }
    }
}
