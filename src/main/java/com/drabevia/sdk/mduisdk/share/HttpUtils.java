/*
 * Each post starts a new thread. That thread sends the form body with 10-second connect and read
 * timeouts, reads the whole body on status 200, and passes the outcome to a main-looper Handler.
 * postRequest adapts this Object callback to the SDK's String one. form builds the body that
 * postMap and sendStats send, always starting with sdkversion.
 */
package com.drabevia.sdk.mduisdk.share;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.drabevia.sdk.mduisdk.AdManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Form POSTs on a background thread; the answer reaches the callback on the main thread.
 */
public class HttpUtils {

    /**
     * This nested type differs from the package-level ResponseCallback, which is why the methods
     * below use the fully qualified name for that one.
     */
    public interface ResponseCallback {
        /** obj: the response body. */
        void onSuccess(Object obj);

        /** obj: the HTTP status (Integer) of a non-200 answer, or the IOException. */
        void onFailed(Object obj);
    }

    public static void post(final String url, final String body, final ResponseCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Object result;
                // Stays false on every path except status 200, so every other path goes to
                // onFailed.
                boolean ok = false;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream out = conn.getOutputStream();
                    out.write(body.getBytes("UTF-8"));
                    out.close();
                    int code = conn.getResponseCode();
                    if (code == 200) {
                        result = read(conn.getInputStream());
                        ok = true;
                    } else {
                        // A non-200 body is never read; only the status, boxed as an Integer,
                        // reaches onFailed.
                        result = code;
                    }
                    conn.disconnect();
                } catch (IOException e) {
                    // Timeouts and connection errors arrive here as IOException subclasses and
                    // reach onFailed as the exception object.
                    result = e;
                }
                // Copied into finals so the main-thread Runnable can capture them.
                final Object answer = result;
                final boolean success = ok;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The request is still sent when callback is null; only the answer is
                        // dropped.
                        if (callback == null) {
                            return;
                        }
                        if (success) {
                            callback.onSuccess(answer);
                        } else {
                            callback.onFailed(answer);
                        }
                    }
                });
            }
        }).start();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, len);
        }
        in.close();
        // The whole body is decoded as UTF-8, whatever charset the server declares.
        return bytes.toString("UTF-8");
    }

    /**
     * post, answering through the SDK's String callback: onFailure(String) for a non-200 status,
     * onFailure() when there was no answer. A null callback drops the answer.
     */
    public static void postRequest(String url, String body, final com.drabevia.sdk.mduisdk.ResponseCallback callback) {
        post(url, body, callback == null ? null : new ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                callback.onSuccess((String) obj);
            }

            @Override
            public void onFailed(Object obj) {
                // An Integer means the server answered with a status; anything else is the
                // IOException, meaning no answer. For example, status 500 gives onFailure("HTTP
                // 500").
                if (obj instanceof Integer) {
                    callback.onFailure("HTTP " + obj);
                } else {
                    callback.onFailure();
                }
            }
        });
    }

    private static String form(Map<String, ?> map) {
        // For example, the map {type=feedback, url_activity=a b} gives
        // sdkversion=1.0.0&type=feedback&url_activity=a+b. Keys go in as they are, values are
        // URL-encoded, null values become empty, and pairs follow the map's iteration order.
        StringBuilder sb = new StringBuilder("sdkversion=" + AdManager.SDK_VERSION);
        for (Map.Entry<String, ?> e : map.entrySet()) {
            sb.append('&').append(e.getKey()).append('=');
            sb.append(e.getValue() == null ? "" : URLEncoder.encode(String.valueOf(e.getValue())));
        }
        return sb.toString();
    }

    /**
     * Coin-task reports (map "type" sgtask.*).
     */
    public static void postMap(Map<String, Object> map, Context context, ResponseCallback callback) {
        // Unlike sendStats, this host does not follow AdManager.isTest.
        post("https://ad.cardsdk.example/api/sgtask/report", form(map), callback);
    }

    /**
     * Page events (map "type": cpldown, cplopen, removeClick, removeOk, feedback).
     */
    public static void sendStats(Map<String, String> map, Context context, com.drabevia.sdk.mduisdk.ResponseCallback callback) {
        // isTest is read on each call, so changing it later affects every later report.
        postRequest((AdManager.isTest ? "https://testad" : "https://ad") + ".adsdk.example/api/stats", form(map), callback);
    }
}
