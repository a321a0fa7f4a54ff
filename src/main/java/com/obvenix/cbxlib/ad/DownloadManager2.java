/*
 * Downloads APK files over HTTP into the builder's directory, each on its own new thread. enqueue
 * hands out increasing ids starting at 1 and returns at once. download streams the body to disk
 * and posts start, progress, success or failure to the request's listener on the main looper. The
 * handler takes its looper from the builder's context, so build needs a context.
 */
package com.obvenix.cbxlib.ad;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.obvenix.cbxlib.ad.c.Hasher;
import com.obvenix.cbxlib.ad.util.PathConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * apk下载：每个请求一个线程，文件存为 目录/md5(url).apk，回调经 context 的主线程交给请求的监听
 */
final class DownloadManager2 {
    /**
     * Atomic so that enqueue calls from different threads never share an id.
     */
    private final AtomicInteger nextId = new AtomicInteger(1);
    private final Handler handler;
    private final String dir;

    private DownloadManager2(Context context, String dir) {
        this.handler = new Handler(context.getMainLooper());
        this.dir = dir;
    }

    /**
     * @return 下载id，地址为空时 -1
     */
    int enqueue(final DownloadRequest request) {
        if (TextUtils.isEmpty(request.url)) {
            return -1;
        }
        final int id = nextId.getAndIncrement();
        // Each call starts a fresh thread; nothing pools or limits concurrent downloads.
        Thread thread = new Thread(() -> download(id, request));
        if (request.priority != null) {
            thread.setPriority(request.priority.threadPriority);
        }
        thread.start();
        return id;
    }

    private void download(final int id, DownloadRequest request) {
        final DownloadListener2 listener = request.listener;
        HttpURLConnection connection = null;
        int code = -1;
        try {
            connection = (HttpURLConnection) new URL(request.url).openConnection();
            // Narrowed to int; e.g. the 10 s default gives 10000 ms for both connect and read.
            connection.setConnectTimeout((int) request.timeoutMillis);
            connection.setReadTimeout((int) request.timeoutMillis);
            code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                // Any non-200 status goes to the failure path with the real code kept in code.
                throw new Exception(connection.getResponseMessage());
            }
            // getContentLength is -1 when the length is unknown; onStart then receives -1 and no
            // progress is posted.
            final long total = connection.getContentLength();
            post(() -> listener.onStart(id, total), listener);
            // The name is the MD5 of the URL, so the same URL always writes to the same file.
            File file = new File(dir, Hasher.hash(request.url.getBytes()) + ".apk");
            file.getParentFile().mkdirs();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            long written = 0;
            // Starting at -1 makes the first chunk always post when the total is known; e.g. total
            // 200000, the first 8192 bytes give 4 percent, then 16384 give 8.
            int percent = -1;
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                written += n;
                // Progress is posted only when the whole percent changes, which bounds the posts
                // to about 101 per download.
                if (total > 0 && written * 100 / total != percent) {
                    percent = (int) (written * 100 / total);
                    // Copied into a final local because the lambda runs later on the main thread
                    // while written keeps changing.
                    final long bytes = written;
                    post(() -> listener.onProgress(id, bytes, total), listener);
                }
            }
            out.close();
            in.close();
            final String path = file.getAbsolutePath();
            post(() -> listener.onSuccess(id, path), listener);
        } catch (final Exception e) {
            // Stays -1 if the failure happened before a response code was read.
            final int httpCode = code;
            post(() -> listener.onFailure(id, httpCode, e.toString()), listener);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void post(Runnable callback, DownloadListener2 listener) {
        // Without a listener nothing is posted, but the download itself still runs.
        if (listener != null) {
            handler.post(callback);
        }
    }

    /**
     * Both context and dir should be set before build; the constructor calls
     * context.getMainLooper().
     */
    static final class DownloadManagerBuilder {
        private Context context;
        private String dir;

        DownloadManagerBuilder setContext(Context context) {
            this.context = context;
            return this;
        }

        /** 默认存放于广告库的文件夹 */
        DownloadManagerBuilder applyDefaults() {
            dir = PathConfig.BASE_DIR;
            return this;
        }

        DownloadManager2 build() {
            return new DownloadManager2(context, dir);
        }
    }
}
