/*
 * Downloads APK files for ad records, tracks their progress in notifications, and opens the system
 * installer once the file is done. Start requests come in through intents to onStartCommand; an
 * earlier download that still parses as a package is installed again at once instead of being
 * fetched. The download listener callbacks look up the matching DownloadRecord by download id in a
 * shared static map to report progress, fire tracking URLs, install and save a completion record.
 * Package-added intents fire activation and open tracking for the installed package. Notifications
 * are keyed by the package name's hashCode, so the downloading, downloaded and installed notices
 * for one app replace each other.
 */
package com.obvenix.cbxlib.ad;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.obvenix.cbxlib.ad.net.HttpClient;
import com.obvenix.cbxlib.ad.util.AdLogger;
import com.obvenix.cbxlib.ad.util.DownloadRecord;
import com.obvenix.cbxlib.ad.util.DownloadRecordStore;
import com.obvenix.cbxlib.ad.c.Hasher;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 负责apk下载 下载完成自动拉起安装；
 * */

public class DownloadService extends Service implements DownloadListener2 {

    /**
     * Value of the "action" extra that asks for an APK download; the Bundle under "extra" must
     * carry the URL and package keys.
     */
    public static final String ACTION_DOWNLOAD_START = "b";
    /**
     * Shared by every service instance and built lazily on the first download, so each enqueue and
     * retry goes through one manager.
     */
    static DownloadManager2 downloadManager;

    // 记录 DownloadManager的downloadId和pkgDownloadRecord的映射关系
    private static ConcurrentHashMap<Integer, DownloadRecord> currentHashMap = new ConcurrentHashMap<>();

    /**
     * Keys of downloads already started in this process, either the package name or, if that is
     * empty, a hash of the URL; a key found here makes a later start request for it do nothing.
     */
    private static HashSet<String> currentHashSet = new HashSet<>();

    // 失败后重试的downloadId：每个下载只重试一次
    private static HashSet<Integer> retryIds = new HashSet<>();

    /**
     * Action value for a package that has just been installed; the Bundle under "extra" must hold
     * the package name under "pkg".
     */
    public static final String ACTION_PKG_ADD = "d";
    /**
     * Action value that schedules mCheckUnfinishedRunnable on the service's thread pool.
     */
    public static final String ACTION_CHECK_UNFINISH = "e";

    /**
     * Set only by cancelNotification; the other notification methods fetch their own manager from
     * the context.
     */
    private NotificationManager mNotificationManager;

    /**
     * Root of external storage as a string, read once when the class loads.
     */
    public static final String DL_PATH = Environment.getExternalStorageDirectory()
            .toString();

    /**
     * One task instance is reused, so checkUnfinish can check the executor queue for that same
     * object and avoid queueing it twice.
     */
    private Runnable mCheckUnfinishedRunnable = new UnfinishedCheckTask(this);
    private ThreadPoolExecutor mThreadPool;

    /**
     * Each new service instance gets its own two-thread pool; the null check in onStartCommand
     * builds a one-thread pool only if this field is still null.
     */
    public DownloadService() {
        if(mThreadPool == null) {
            mThreadPool =(ThreadPoolExecutor) Executors.newFixedThreadPool(2);
        }
    }

    /**
     * Callers use this helper to send an action to the service; a null bundle leaves out the
     * "extra" entry, which the download-start branch needs.
     */
    public static void actionDownloadService(Context context, String action, Bundle bundle) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra("action", action);
        if (bundle != null) {
            intent.putExtra("extra", bundle);
        }
        context.startService(intent);
    }

    /**
     * All work happens inside one try that catches Throwable, so a bad or incomplete intent is
     * printed and ignored and the service still returns the default start result.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A null intent can arrive when the system restarts a sticky service; there is nothing to
        // act on, so only the default result is returned.
        if (null == intent) {
            return super.onStartCommand(intent, flags, startId);
        }

        try {
            String action = intent.getStringExtra("action");

            // A download request is handled in one of three ways: a record with a valid APK on
            // disk installs at once, a record without one starts a tracked download, and no record
            // starts an untracked download.
            if (ACTION_DOWNLOAD_START.equals(action)) {

                Bundle bundle = intent.getBundleExtra("extra");
                String url_apk = bundle.getString(IntentKeys.EXTRA_URL);
                String action_pkg = bundle.getString(IntentKeys.EXTRA_PKG);
                AdLogger.log("download " + action_pkg, url_apk);


                // The stored record is looked up by URL and package; its filePath is checked next
                // to see whether an earlier download is still usable.
                DownloadRecord pdr = DownloadRecordStore.find(this, url_apk, action_pkg);

                if(null != pdr) {
                    AdLogger.log("DownloadService", "1");
                    // isValidApk returns the package name parsed from the file, or null if the
                    // file is missing or not a readable APK, so an empty result means the copy on
                    // disk must be downloaded again.
                    String validApk = isValidApk(pdr.filePath, this);

                    boolean alreadyDownloaded = !TextUtils.isEmpty(validApk);
                    // A partial or corrupt file is deleted first so the new download does not find
                    // it; a failed delete is only logged.
                    if(!alreadyDownloaded) {
                        try{
                            AdLogger.log("DownloadService", "2");
                            File delFile = new File(pdr.filePath);
                            if (delFile != null && delFile.exists()) {
                                delFile.delete();
                            }
                        }catch (Exception e){
                            AdLogger.log("DownloadService", "3"+e.getMessage());
                        }
                    }

                    // The start and completed tracking URLs are sent again before installing, so a
                    // reused file reports the same events as a fresh download would.
                    if (alreadyDownloaded) {   //如果已经下载完成，直接安装
                        AdLogger.log("DownloadService", "4");
                        if (!TextUtils.isEmpty(pdr.downloadStartTrackUrls)) {
                            ArrayList<String> linklist1 = AdUtils.splitToList(pdr.downloadStartTrackUrls);
                            sendTrack(linklist1);
                        }

                        if (!TextUtils.isEmpty(pdr.downloadedTrackUrls)) {//监测下载完成
                            ArrayList<String> linklist1 = AdUtils.splitToList(pdr.downloadedTrackUrls);
                            sendTrack(linklist1);
                        }

                        installApk(this, pdr.filePath);
                        showDownloadedNotification(this, validApk, pdr.filePath, pdr.appName, pdr.notifyMode);

                        return super.onStartCommand(intent, flags, startId);
                    } else {
                        // With no package name the URL's hash becomes the de-duplication key, so
                        // two requests for the same URL still count as one download.
                        if (TextUtils.isEmpty(action_pkg)) {
                            action_pkg = Hasher.hash(url_apk.getBytes());
                        }

                        // Only the first request per key enqueues; for example a second tap for
                        // the same package while its download runs is dropped here.
                        if (!currentHashSet.contains(action_pkg)) {
                            AdLogger.log("DownloadService", "5");

                            // The manager is static and shared, so it is built from whichever
                            // service instance first needs it.
                            if(downloadManager == null) {
                                downloadManager = new DownloadManager2.DownloadManagerBuilder().setContext(this).applyDefaults().build();
                            }

                            DownloadRequest request=new DownloadRequest.DownloadRequestBuilder().setUrl(url_apk)
                                    .setContext(this).applyDefaults().setTimeUnit(TimeUnit.SECONDS)
                                    .setTimeout(2, TimeUnit.SECONDS).setPriority(DownloadPriority.HIGH).build();
                            // The returned id links later listener callbacks back to this record;
                            // -1 means the request was not queued, so no mapping is stored.
                            int downloadId = DownloadService.downloadManager.enqueue(request);
                            if (downloadId != -1) {
                                currentHashMap.put(downloadId, pdr);
                            }
                            // The key is recorded whatever enqueue returned, so the same key will
                            // not be enqueued again by this branch.
                            currentHashSet.add(action_pkg);

                            AdLogger.log("下载开始", pdr.downloadStartTrackUrls);
                            if (!TextUtils.isEmpty(pdr.downloadStartTrackUrls)) {
                                ArrayList<String> linklist1 = AdUtils.splitToList(pdr.downloadStartTrackUrls);
                                sendTrack(linklist1);
                            }
                        }
                    }
                }else {
                    // Without a stored record the download is queued but not mapped, so onProgress
                    // shows nothing for it and onSuccess simply installs the file.
                    AdLogger.log("DownloadService", "6");
                    if(downloadManager == null) {
                        downloadManager = new DownloadManager2.DownloadManagerBuilder().setContext(this).applyDefaults().build();
                    }

                    DownloadRequest request=new DownloadRequest.DownloadRequestBuilder().setUrl(url_apk)
                            .setContext(this).applyDefaults().setTimeUnit(TimeUnit.SECONDS)
                            .setTimeout(2, TimeUnit.SECONDS).setPriority(DownloadPriority.HIGH).build();
                    AdLogger.log("下载开始", "" + DownloadService.downloadManager.enqueue(request) + " id " + url_apk);
                }

            } else if (ACTION_PKG_ADD.equals(action)) {//包扫描监测激活
                // Without the extra there is no package name to act on, so the intent is ignored.
                if(intent.hasExtra("extra")) {
                    Bundle bundle = intent.getBundleExtra("extra");
                    String pkg = bundle.getString("pkg");
                    cancelNotification(this, pkg);

                    // An empty URL is passed, so the lookup depends on the package name alone.
                    DownloadRecord record = DownloadRecordStore.find(this, "", pkg);

                    if(null != record) {
                        if (!TextUtils.isEmpty(record.activatedTrackUrls)) {//激活
                            ArrayList<String> linklist1 = AdUtils.splitToList(record.activatedTrackUrls);
                            sendTrack(linklist1);
                        }

                        // The app is launched and open tracking is sent only when the split list
                        // has at least one URL; an empty list after splitting does neither.
                        if (!TextUtils.isEmpty(record.openTrackUrls)) {
                            //打开APP

                            AdLogger.log( "DownloadService", record.openTrackUrls);

                            ArrayList<String> linklist = AdUtils.splitToList(record.openTrackUrls);
                            if(linklist.size() > 0) {
                                // FLAG_ACTIVITY_NEW_TASK is needed because a Service has no
                                // activity task of its own to start into.
                                Intent i = getPackageManager().getLaunchIntentForPackage(pkg);
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(i);
                                sendTrack(linklist);
                            }
                        }

                        // Uses the same id as the download notices (pkg.hashCode()), so it
                        // replaces the earlier "downloaded" notice; cancelNotification above
                        // cleared it first.
                        showOpenNotification(this, pkg, record.filePath, record.appName);
                    }
                }
            } else if (ACTION_CHECK_UNFINISH.equals(action)) {
                // The pool is normally made in the constructor; this builds a single-thread pool
                // only if that field is null.
                if (mThreadPool == null) {
                    mThreadPool = (ThreadPoolExecutor)Executors.newFixedThreadPool(1);
                }
                checkUnfinish();
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Only a copy still waiting in the queue counts; a running task has already left the queue, so
     * a second run may be queued behind it.
     */
    private void checkUnfinish() {
        if (!mThreadPool.getQueue().contains(mCheckUnfinishedRunnable)) {
            mThreadPool.execute(mCheckUnfinishedRunnable);
        }
    }

    /**
     * Reads the label from the APK's own manifest without installing it; any failure, or a file
     * that does not parse, returns null.
     */
    private String getAppName(String apkPath, Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageArchiveInfo(apkPath, 0);
            if (packageInfo != null) {
                return packageInfo.applicationInfo.loadLabel(pm).toString();
            }
        } catch (Throwable e) {
        }
        return null;
    }

    /**
     * Builds a tapping-opens-the-app notice after install; every exception, including a package
     * with no launch intent, is swallowed so the notice is just skipped.
     */
    private void showOpenNotification(final Context context, final String pkg, String filePath, String appName) {
        int notifyID = 0;
        try {
            // Same id scheme as the other notices, so for one package each new notice replaces the
            // previous one.
            notifyID = pkg.hashCode();
            Intent intent = getPackageManager().getLaunchIntentForPackage(pkg);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pIntent;
            pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
            String description = appName + "已安装成功";

            if (TextUtils.isEmpty(appName)) {
                appName = pkg;
                description = pkg + "已安装成功";
            }
            Notification notice = null;
            // API 22 meets both of the first two conditions and takes this first branch, so the
            // plain Notification.Builder branch below serves only APIs 16 to 21.
            if (Build.VERSION.SDK_INT < 26 && Build.VERSION.SDK_INT >= 22) {
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setContentTitle(appName)
                        .setContentText(description)// 设置通知内容
                        .setOnlyAlertOnce(true)// 便面一致振动
                        .setSmallIcon(android.R.drawable.stat_sys_download_done)
                        .setContentIntent(pIntent);
                notice = builder.build();
            } else if (Build.VERSION.SDK_INT >= 16 && Build.VERSION.SDK_INT <= 22) {
                Notification.Builder builder = new Notification.Builder(context)
                        .setAutoCancel(false)// 点击后是否消失
                        .setContentIntent(pIntent)
                        .setSmallIcon(android.R.drawable.stat_sys_download_done)
                        .setWhen(System.currentTimeMillis())
                        .setContentText(description)// 设置通知内容
                        .setOnlyAlertOnce(true)// 便面一致振动
                        .setContentTitle(appName);// 设置标题
                notice = builder.build();

            } else if (Build.VERSION.SDK_INT >= 26) {
                // On API 26 and up a notice must name a channel; creating a channel whose id
                // already exists does not make a duplicate, so this can run on every call.
                String CHANNEL_ID = "my_channel_01";
                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "my_channel", NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.setSound(null, null);
                notificationManager.createNotificationChannel(notificationChannel);
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID).setSmallIcon(android.R.drawable.stat_sys_download_done)//设置通知小ICON

                        .setContentText(description)//设置通知内容

                        .setContentIntent(pIntent)//设置PendingIntent

                        .setContentTitle(appName);//设置通知标题
                notice = builder.build();
            }
            // The notice is posted under the package's hashCode id, which cancelNotification later
            // uses to remove it.
            notificationManager.notify(notifyID, notice);// 通知一下才会生
        } catch (Exception e) {
        }
    }


    /**
     * Removes any notice posted for this package; the id must match the pkg.hashCode() used by the
     * show methods, and a null pkg just ends in the swallowed exception.
     */
    private void cancelNotification(final Context context, final String pkg) {
        int notifyID = 0;
        try {
            mNotificationManager = (NotificationManager) context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
            // Must match the ids used by the show methods, or the notice for this package stays
            // visible.
            notifyID = pkg.hashCode();
            mNotificationManager.cancel(notifyID);
            AdLogger.log("cancelNotification ", pkg + " " + notifyID);
        } catch (Exception e) {
        }
    }

    /**
     * Sends one HTTP GET per tracking URL with a TrackCallback for each; an exception thrown while
     * starting a request ends the loop, so later URLs in the list are not sent.
     */
    public void sendTrack(ArrayList<String> links) {
        try {
            for (String link: links) {
                HttpClient.get(link,
                        260,
                        new TrackCallback(),
                        null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Opens the system package installer for the file; the user still confirms the install, and
     * any failure is only printed.
     */
    private void installApk(Context context, String filePath) {
        try {
            File apkFile = new File(filePath);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Needed because the context here is a Service, which may only start activities in a
            // new task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            String type = "application/vnd.android.package-archive";
            ApkInstaller.setFileDataAndType(this, intent, type, apkFile);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both the "already downloaded" check and the package name used in onSuccess come from this;
     * it parses the archive's manifest and returns its packageName, or null for any file that does
     * not parse.
     */
    final String isValidApk(String filePath, Context context) {

        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageArchiveInfo(filePath, 0);
            if (info != null) {
                return info.packageName;//这里是包名，类似“com.tencent.mm”
            }
        } catch (Throwable e) {
        }
        return null;
    }

    /**
     * Loads the app icon straight from an uninstalled APK; null if the archive cannot be parsed or
     * loading throws.
     */
    private Bitmap getDrawable(String filePath, Context context) {
        Drawable drawable = null;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageArchiveInfo(filePath, 0);
            if (info != null) {
                drawable = info.applicationInfo.loadIcon(pm);
                return drawableToBitmap(drawable);
            }
        } catch (Throwable e) {
        }
        return null;
    }


    /**
     * The bitmap is drawn at the drawable's intrinsic size: for a 48x48 icon, a non-opaque
     * drawable gets ARGB_8888 (48*48*4 = 9216 bytes) and an opaque one RGB_565 (4608 bytes, no
     * alpha).
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ?
                Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
        Bitmap bitmap = Bitmap.createBitmap(w, h, config);
        Canvas canvas = new Canvas(bitmap);
        // The bounds must be set before draw, or the drawable paints into its previous or empty
        // bounds rather than filling the bitmap.
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /*实现DownloadListener2*/
    @Override
    public void onStart(int downloadId, long totalBytes) {
        // Listener callback at download start; it only logs and changes no state.
        AdLogger.log("onStart", "Oporocess");
    }

    /**
     * Retries are handled in onFailure, so this callback does nothing.
     */
    @Override
    public void onRetry(int downloadId) {
    }

    /**
     * Called repeatedly while bytes arrive; only downloads mapped to a record show a notice.
     */
    @Override
    public void onProgress(int downloadId, long bytesWritten, long totalBytes) {
        AdLogger.log("DownloadService", "Oporocess");
        // Untracked downloads started without a record, and ids already removed by onSuccess or
        // onFailure, are skipped here.
        if(currentHashMap.containsKey(downloadId)){//下载当前应用的app
            DownloadRecord pdr = currentHashMap.get(downloadId);

            // A new formatter with zero fraction digits turns the ratio into a whole percent, e.g.
            // 512 of 2048 bytes gives 0.25 * 100 = 25, shown as "25%".
            NumberFormat numberFormat = NumberFormat.getInstance();
            numberFormat.setMaximumFractionDigits(0);
            String result = numberFormat.format((float) bytesWritten / (float) totalBytes * 100) + "%";
            showDownloadingNotification(this, pdr.packageName, pdr.appName, result);
            AdLogger.log("onProgress "+result, pdr.packageName + " downloadId " +downloadId+ " bytesWritten " + bytesWritten + " totalBytes " + totalBytes + " appname " + pdr.appName);
        }
    }

    /**
     * Posts or updates the progress notice; because the id is pkg.hashCode(), each call replaces
     * the last one instead of stacking new notices.
     */
    private void showDownloadingNotification(final Context context, final String pkg, String appName, String result) {
        int notifyID = 0;
        try {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
            String description = appName + "下载中" + result;

            // Falls back to the package name when no app name was stored, e.g.
            // "com.example.app下载中25%".
            if (TextUtils.isEmpty(appName)) {
                appName = pkg;
                description = pkg + "下载中" + result;
            }
            // The empty intent gives the notice a content intent without choosing any screen to
            // open.
            Intent intent = new Intent();
            PendingIntent  pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            Notification notice = null;
            // The version split matches showOpenNotification: API 22 to 25 use NotificationCompat
            // without a channel, 16 to 21 the plain builder, 26 and up a channel.
            if (Build.VERSION.SDK_INT < 26 && Build.VERSION.SDK_INT >= 22) {
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setContentTitle(appName)
                        .setContentText(description)// 设置通知内容
                        .setOnlyAlertOnce(true)// 便面一致振动
                        .setSmallIcon(android.R.drawable.stat_sys_download_done)
                        .setContentIntent(pendingIntent);
                notice = builder.build();
            } else if (Build.VERSION.SDK_INT >= 16 && Build.VERSION.SDK_INT <= 22) {
                Notification.Builder builder = new Notification.Builder(context)
                        .setAutoCancel(false)// 点击后是否消失
                        .setContentIntent(pendingIntent)
                        .setSmallIcon(android.R.drawable.stat_sys_download_done)
                        .setWhen(System.currentTimeMillis())
                        .setContentText(description)// 设置通知内容
                        .setOnlyAlertOnce(true)// 便面一致振动
                        .setContentTitle(appName);// 设置标题
                notice = builder.build();

            } else if (Build.VERSION.SDK_INT >= 26) {
                String CHANNEL_ID = "my_channel_01";
                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "my_channel", NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.setSound(null, null);

                notificationManager.createNotificationChannel(notificationChannel);
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID).setSmallIcon(android.R.drawable.stat_sys_download_done)//设置通知小ICON

                        .setContentText(description)//设置通知内容

                        .setContentIntent(pendingIntent)//设置PendingIntent

                        .setContentTitle(appName);//设置通知标题
                notice = builder.build();
            }
            // The id is computed after the notice is built, so a null pkg throws here and the
            // exception is swallowed with nothing posted.
            notifyID = pkg.hashCode();
            notificationManager.notify(notifyID, notice);// 通知一下才会生
        } catch (Exception e) {
        }
    }

    /**
     * Listener callback for a finished download; every path ends in the finally block that drops
     * the id mapping.
     */
    @Override
    public void onSuccess(int downloadId, String absolutePath) {
        AdLogger.log("onSuccess " + downloadId, " --> " + absolutePath);
        try {
            // A mapped download whose file parses as an APK gets tracking, installation, a notice
            // and a saved record; an unmapped one is just installed, and a mapped file that does
            // not parse gets nothing.
            if (currentHashMap.containsKey(downloadId)) {
                File file = new File(absolutePath);
                // The package name comes from the downloaded file itself, not from the record, so
                // the notice id and saved key follow what was actually fetched.
                String pkg = isValidApk(file.getPath(), this);
                if (!TextUtils.isEmpty(pkg)) {

                    DownloadRecord pdr = currentHashMap.get(downloadId);
                    if(pdr != null) {
                        AdLogger.log("下载完成", pdr.downloadedTrackUrls);
                        AdLogger.log("安装开始", pdr.installStartTrackUrls);
                        //上报下载完成
                        if (!TextUtils.isEmpty(pdr.downloadedTrackUrls)) {//监测下载完成
                            ArrayList<String> linklist1 = AdUtils.splitToList(pdr.downloadedTrackUrls);
                            sendTrack(linklist1);
                        }

                        if (!TextUtils.isEmpty(pdr.installStartTrackUrls)) {//监测开始安装
                            ArrayList<String> linklist = AdUtils.splitToList(pdr.installStartTrackUrls);
                            sendTrack(linklist);
                        }

                        // Tracking is sent before the installer opens, so those events are
                        // reported even if the user cancels the install.
                        installApk(this, absolutePath);
                        showDownloadedNotification(this, pkg, absolutePath, pdr.appName, pdr.notifyMode);

                        // The mapping is removed here and again in finally, so later progress
                        // callbacks for this id are ignored.
                        currentHashMap.remove(downloadId);

                        //保存记录,标示已下载
                        DownloadRecord record = new DownloadRecord();
                        // The saved record holds only the file path, device id and host package,
                        // stored under the parsed package name; a later download-start request can
                        // find it and reuse the file.
                        record.filePath = absolutePath;
                        record.deviceId = DeviceInfo.getDeviceId();
                        record.setHostPackage(this.getPackageName());
                        DownloadRecordStore.save(this, record, pkg);
                    }else {
                        // A mapped id with a null record still installs, but sends no tracking and
                        // saves nothing.
                        installApk(this, absolutePath);
                    }
                }
            }else {
                // Downloads started without a record end up here and are installed with no
                // tracking or notice.
                installApk(this, absolutePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            // Runs even when tracking or saving throws, so a finished id never stays in the map.
            currentHashMap.remove(downloadId);
        }
    }

    /**
     * 下载好有通知，点击安装
     */
    final void showDownloadedNotification(Context context, String pkg, String path, String appName, int foreground) {
        // Builds a notice whose tap opens the installer for the downloaded file; unlike the other
        // notice methods nothing here is caught, so exceptions reach the caller's handler.
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE);

        int notifyID;
        // Same pkg.hashCode() id as the progress notice, so this replaces the "downloading" notice
        // for the package.
        notifyID = pkg.hashCode();
        File apkFile = new File(path);
        Intent openATemp = new Intent(Intent.ACTION_VIEW);
        openATemp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String type = "application/vnd.android.package-archive";
        // The intent matches the one installApk starts, so tapping the notice reopens the
        // installer if the user dismissed it.
        ApkInstaller.setFileDataAndType(this, openATemp, type, apkFile);

        if (TextUtils.isEmpty(appName)) appName = pkg;
        String description = appName + "已下载成功，请安装";
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, openATemp, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notice = null;
        if (Build.VERSION.SDK_INT < 26 && Build.VERSION.SDK_INT >= 22) {
             // With notifyMode 1 the notice is ongoing and uses the default sound, vibration and
             // lights; any other value gives a quiet notice that alerts only once. On API 26 and
             // up this choice is not used.
             if (foreground == 1) {
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setContentTitle(appName)
                        .setContentText(description)// 设置通知内容
                        .setOngoing(true)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setSmallIcon(android.R.drawable.stat_sys_download_done)
                        .setContentIntent(pIntent);
                notice = builder.build();
            } else {
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setContentTitle(appName)
                        .setContentText(description)// 设置通知内容
                        .setOnlyAlertOnce(true)// 便面一致振动
                        .setSmallIcon(android.R.drawable.stat_sys_download_done)
                        .setContentIntent(pIntent);
                notice = builder.build();
            }
        } else if (Build.VERSION.SDK_INT >= 16 && Build.VERSION.SDK_INT <= 22) {
            if (foreground == 1) {
                Notification.Builder builder = new Notification.Builder(context)
                        .setAutoCancel(false)// 点击后是否消失
                        .setContentIntent(pIntent)
                        .setSmallIcon(android.R.drawable.stat_sys_download_done)
                        .setWhen(System.currentTimeMillis())
                        .setContentText(description)// 设置通知内容
                        .setOngoing(true)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setContentTitle(appName);// 设置标题
                notice = builder.build();
            } else {
                Notification.Builder builder = new Notification.Builder(context)
                        .setAutoCancel(false)// 点击后是否消失
                        .setContentIntent(pIntent)
                        .setSmallIcon(android.R.drawable.stat_sys_download_done)
                        .setWhen(System.currentTimeMillis())
                        .setContentText(description)// 设置通知内容
                        .setOnlyAlertOnce(true)// 便面一致振动
                        .setContentTitle(appName);// 设置标题
                notice = builder.build();
            }
        } else if (Build.VERSION.SDK_INT >= 26) {
            // Same silent high-importance channel as the other notices, so all of them share one
            // channel id.
            String CHANNEL_ID = "my_channel_01";
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "my_channel", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setSound(null, null);

            notificationManager.createNotificationChannel(notificationChannel);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID).setSmallIcon(android.R.drawable.stat_sys_download_done)//设置通知小ICON
                    .setContentText(description)//设置通知内容
                    .setContentIntent(pIntent)//设置PendingIntent
                    .setContentTitle(appName);//设置通知标题
            notice = builder.build();
        }
        notificationManager.notify(notifyID, notice);// 通知一下才会生
    }

    /**
     * Listener callback for a failed download; each original download gets at most one retry.
     */
    @Override
    public void onFailure(int downloadId, int httpCode, String errorMessage) {
        try {
            // The mapping is removed first in every case, so a failed id never stays in the map.
            DownloadRecord record = currentHashMap.remove(downloadId);
            // If this id was itself a retry, removing it from retryIds ends the chain: first
            // failure of id 7 queues retry id 8, and a failure of 8 returns here.
            if (retryIds.remove(downloadId)) {
                return;
            }
            // The retry rebuilds the request from the record's stored URL with a one-second
            // timeout instead of the first attempt's two seconds.
            DownloadRequest request=new DownloadRequest.DownloadRequestBuilder().setUrl(record.downloadUrl)
                    .setContext(this).applyDefaults().setTimeUnit(TimeUnit.SECONDS)
                    .setTimeout(1, TimeUnit.SECONDS).setPriority(DownloadPriority.HIGH).build();

            int retryId = DownloadService.downloadManager.enqueue(request);
            // The new id is marked as a retry and given the same record, so its progress and
            // success are handled like the original download.
            retryIds.add(retryId);
            currentHashMap.put(retryId, record);
        } catch (Exception e) {
        }
    }
}
