/*
 * Plain data that DownloadManager2 reads, filled by its builder. The builder keeps count and unit
 * separate and converts them to milliseconds only in build, so the last setter wins.
 */
package com.obvenix.cbxlib.ad;

import android.content.Context;

import java.util.concurrent.TimeUnit;

/**
 * 一个apk下载；context 实现 DownloadListener2 时即为其回调
 */
final class DownloadRequest {
    String url;
    DownloadListener2 listener;
    long timeoutMillis;
    DownloadPriority priority;

    static final class DownloadRequestBuilder {
        private final DownloadRequest request = new DownloadRequest();
        private int timeout;
        private TimeUnit timeUnit;

        DownloadRequestBuilder setUrl(String url) {
            request.url = url;
            return this;
        }

        DownloadRequestBuilder setContext(Context context) {
            // A context that does not implement DownloadListener2 leaves listener null, and the
            // download then runs with no callbacks.
            request.listener = context instanceof DownloadListener2 ? (DownloadListener2) context : null;
            return this;
        }

        /** 默认超时 10 秒 */
        DownloadRequestBuilder applyDefaults() {
            timeout = 10;
            timeUnit = TimeUnit.SECONDS;
            return this;
        }

        /**
         * Changes only the unit; the count stays, e.g. after defaults, MILLISECONDS gives 10 ms.
         */
        DownloadRequestBuilder setTimeUnit(TimeUnit timeUnit) {
            this.timeUnit = timeUnit;
            return this;
        }

        DownloadRequestBuilder setTimeout(int timeout, TimeUnit timeUnit) {
            this.timeout = timeout;
            this.timeUnit = timeUnit;
            return this;
        }

        DownloadRequestBuilder setPriority(DownloadPriority priority) {
            request.priority = priority;
            return this;
        }

        DownloadRequest build() {
            // timeUnit must already be set by applyDefaults or a setter, or this throws
            // NullPointerException; e.g. 10 seconds becomes 10000.
            request.timeoutMillis = timeUnit.toMillis(timeout);
            return request;
        }
    }
}
