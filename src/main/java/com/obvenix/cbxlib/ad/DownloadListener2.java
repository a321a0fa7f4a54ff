/*
 * Download events keyed by the id that enqueue returned; failure gives the HTTP code, or -1 if no
 * response arrived.
 */
package com.obvenix.cbxlib.ad;

/**
 * apk下载回调（主线程）
 */
interface DownloadListener2 {

    void onStart(int downloadId, long totalBytes);

    void onRetry(int downloadId);

    void onProgress(int downloadId, long bytesWritten, long totalBytes);

    void onSuccess(int downloadId, String absolutePath);

    void onFailure(int downloadId, int httpCode, String errorMessage);
}
