/*
 * Runs ad HTTP requests on a shared pool of two threads, created lazily and rebuilt after release.
 * post sends a body with the fixed code 256; get sends no body with a code the caller chooses.
 * Both go through send, which reads the whole UTF-8 reply, runs the parser on the worker thread
 * and posts one ResponseEvent to the main looper. Success calls onResult; any exception, including
 * a non-200 status or a parser error, calls onError.
 */
package com.obvenix.cbxlib.ad.net;

import android.os.Handler;
import android.os.Looper;

import com.obvenix.cbxlib.ad.AbstractParser;

import org.apache.http.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 广告请求：在后台线程发出并解析应答，结果以 ResponseEvent 在主线程交给监听（可为 null）
 */
public final class HttpClient {

    /**
     * Read and replaced only under the class lock, through executor() and release().
     */
    private static ExecutorService executor;

    /**
     * 广告请求，what 为 256
     */
    public static void post(String url, HttpEntity body, AbstractParser<?> parser, ResponseEvent.ResponseListener listener) {
        send(url, body, 256, parser, listener);
    }

    public static void get(String url, int what, AbstractParser<?> parser, ResponseEvent.ResponseListener listener) {
        send(url, null, what, parser, listener);
    }

    /**
     * 停止线程池，下一次请求时重建
     */
    public static synchronized void release() {
        if (executor != null) {
            // shutdown lets queued and running requests finish; the next send gets a new pool.
            executor.shutdown();
            executor = null;
        }
    }

    private static synchronized ExecutorService executor() {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(2);
        }
        return executor;
    }

    private static void send(final String url, final HttpEntity body, int what,
                             final AbstractParser<?> parser, final ResponseEvent.ResponseListener listener) {
        // Created on the caller's thread and filled on the worker; the main thread reads it only
        // after the worker has finished writing it.
        final ResponseEvent event = new ResponseEvent(what);
        executor().execute(() -> {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(10000);
                if (body != null) {
                    // Enabling output makes HttpURLConnection send a POST instead of a GET.
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", body.getContentType().getValue());
                    OutputStream out = connection.getOutputStream();
                    body.writeTo(out);
                    out.close();
                }
                int code = connection.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK) {
                    // Any status other than 200, e.g. 204 or 302, becomes an error with the text
                    // "HTTP <code>".
                    throw new Exception("HTTP " + code);
                }
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream text = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    text.write(buffer, 0, n);
                }
                in.close();
                // The parser runs here, off the main thread, so it must not touch views.
                event.data = parser.parse(text.toString("UTF-8"));
            } catch (Exception e) {
                event.error = new ResponseEvent.Failure(e.toString());
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            // Without a listener the request still runs and its result is dropped.
            if (listener != null) {
                // A new Handler bound to the main looper is made for each reply.
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (event.error == null) {
                        listener.onResult(event);
                    } else {
                        listener.onError(event);
                    }
                });
            }
        });
    }
}
