/*
 * Downloads an APK through the system DownloadManager on an IntentService worker thread and
 * watches it until it ends. startActionFoo packs a NewsEntity into an intent, and onHandleIntent
 * unpacks it for downloadAPK. downloadAPK derives a file name, enqueues the request and calls
 * listener, which polls the download row every two seconds. On success it reports the end, opens
 * the file, reports install start and records the entity; a failure or a missing row only stops
 * polling. Because listener blocks the worker, queued intents run one after another, each waiting
 * for the previous download to finish.
 */
package com.renlabex.cms.common;

import android.app.DownloadManager;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.renlabex.cms.ad.upload.Utils.AdUpload;
import com.renlabex.cms.ad.upload.model.NewsEntity;
import com.renlabex.cms.utils.InstalledUtils;
import com.renlabex.cms.utils.OpenFiles;
import com.renlabex.cms.utils.PhoneUtils;

public class ZxDownLoadServices extends IntentService {
    DownloadManager downloadManager;
    private static final String ACTION_FOO = "ACTION_FETCH_NEW_ITEMS";

    private static final String EXTRA_PARAM1 = "PARAM";

    public ZxDownLoadServices() {
        super("ZxDownLoadServices");
    }

    /**
     * Starts this service to perform action Foo with the given parameters. If
     * the service is already performing a task this action will be queued.
     *
     * @see IntentService
     */
    public static void startActionFoo(Context context, NewsEntity url) {
        Intent intent = new Intent(context, ZxDownLoadServices.class);
        intent.setAction(ACTION_FOO);
        // If the entity is already marked downloaded, a new NewsEntity that carries only the URL
        // is sent, so later reporting calls get that bare entity. Otherwise the caller's object is
        // flagged before sending, so a second call with it takes the first branch.
        if (url.isDowanloaded()) {
            NewsEntity newsEntity=new NewsEntity();
            newsEntity.setUrl(url.getUrl());
            intent.putExtra(EXTRA_PARAM1, newsEntity);
        } else {
            url.setDowanloaded(true);
            intent.putExtra(EXTRA_PARAM1, url);
        }
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_FOO.equals(action)) {
                // The extra is read back with getSerializableExtra, so NewsEntity must be
                // Serializable for this cast to return the entity.
                NewsEntity param1 = (NewsEntity) intent.getSerializableExtra(EXTRA_PARAM1);
                handleActionFoo(param1);
            }
        }
    }

    private void handleActionFoo(NewsEntity param1) {

        downloadAPK(param1);

    }

    private void downloadAPK(NewsEntity newsEntity) {
        String url=newsEntity.getUrl();
        // The name is the text after the last '/', or the whole URL when there is none. If it
        // lacks '.apk' anywhere, it is cut to its last 10 characters and '.apk' is added. For
        // example, "get?id=123456789012" (19 characters) becomes "3456789012.apk".
        String apkname = url.substring(url.lastIndexOf("/") + 1);
        if (!apkname.contains(".apk")) {
            if (apkname.length() > 10) {
                apkname = apkname.substring(apkname.length() - 10);
            }
            apkname += ".apk";
        }

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setAllowedOverRoaming(false);
        String mimeString = "application/vnd.android.package-archive";
        request.setMimeType(mimeString);
//在通知栏中显示，默认就是显示的
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setVisibleInDownloadsUi(true);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, apkname);
        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        // The start is reported before enqueue, so it is sent even if enqueue throws.
        AdUpload.INSTANCE.onDownloadStart(newsEntity);
        listener(downloadManager.enqueue(request), newsEntity);

    }


    /**
     * The loop flag is reset at the start of each listener call.
     */
    private boolean flag = true;

    private void listener(final long downloadId, final NewsEntity newsEntity) {
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Log.d("ZxDownLoadServices", "id:" + downloadId);

        flag = true;

        // synchronized is needed because wait() may only be called while holding this object's
        // monitor. wait(2000) releases the monitor and pauses about two seconds between polls.
        // That pause also runs once more after flag turns false, before the loop exits.
        while (flag) {
            synchronized (this) {
                Cursor c = downloadManager.query(query);

                // A null cursor, or no row for this id (for example a download removed from
                // DownloadManager), ends polling with no report.
                if (c != null && c.moveToFirst()) {

                    int status = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                    Log.d("ZxDownLoadServices", "status:" + status);
                    switch (status) {
                        // Running, paused and pending only log, and polling goes on.
                        case DownloadManager.STATUS_RUNNING:
                            Log.d("ZxDownLoadServices", "STATUS_RUNNING");
                            break;
                        case DownloadManager.STATUS_PAUSED:
                            Log.d("ZxDownLoadServices", "STATUS_PAUSED");
                            break;
                        case DownloadManager.STATUS_PENDING:
                            Log.d("ZxDownLoadServices", "STATUS_PENDING");
                            break;
                        case DownloadManager.STATUS_SUCCESSFUL:
                            flag = false;
                            AdUpload.INSTANCE.onDownloadEnd(newsEntity);
                            // The download's content URI is turned into a file path before
                            // opening, and onInstallStart is reported after openFile returns.
                            OpenFiles.INSTANCE.openFile(PhoneUtils.INSTANCE.getRealFilePath(AppliContext.get(), downloadManager.getUriForDownloadedFile(downloadId)));
                            Log.d("ZxDownLoadServices", "STATUS_SUCCESSFUL");
                            AdUpload.INSTANCE.onInstallStart(newsEntity);
                            InstalledUtils.INSTANCE.addData(newsEntity);
                            break;
                        case DownloadManager.STATUS_FAILED:
                            flag = false;
                            Log.d("ZxDownLoadServices", "STATUS_FAILED");
                            break;
                    }
                } else {
                    flag = false;
                }
                if (c != null) {
                    c.close();
                }

                try {
                    wait(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        Log.v("ZxDownLoadServices", "耗时任务执行完成");
    }


}
