/*
 * Scans every stored download record and asks DownloadService to start again each one that has a
 * download URL but no file path. It passes the URL and package name under the same extras that
 * ADActivity uses.
 */
package com.obvenix.cbxlib.ad;

import android.os.Bundle;
import android.text.TextUtils;

import com.obvenix.cbxlib.ad.util.DownloadRecord;
import com.obvenix.cbxlib.ad.util.DownloadRecordStore;

/**
 * 重新开始尚未下载完成（没有文件）的记录
 */
final class UnfinishedCheckTask implements Runnable {
    final DownloadService service;

    UnfinishedCheckTask(DownloadService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        for (DownloadRecord record : DownloadRecordStore.findAll(service)) {
            // An empty URL leaves nothing to fetch, and a record with a file path counts as
            // finished; both are skipped.
            if (TextUtils.isEmpty(record.filePath) && !TextUtils.isEmpty(record.downloadUrl)) {
                Bundle extras = new Bundle();
                extras.putString(IntentKeys.EXTRA_URL, record.downloadUrl);
                extras.putString(IntentKeys.EXTRA_PKG, record.packageName);
                DownloadService.actionDownloadService(service, DownloadService.ACTION_DOWNLOAD_START, extras);
            }
        }
    }
}
