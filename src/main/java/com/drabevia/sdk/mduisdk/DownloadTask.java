package com.drabevia.sdk.mduisdk;

import android.app.Activity;
import android.os.Environment;
import android.os.Handler;
import android.widget.Toast;

import com.drabevia.sdk.mduisdk.download.FileDownloader;
import com.drabevia.sdk.mduisdk.model.AdData;
import com.drabevia.sdk.mduisdk.share.AppUtil;

import java.io.File;

/**
 * Gets the app of a CPA ad: a sign task opens it when it is installed, otherwise its APK is
 * downloaded to Download/external_files/<package>.apk and handed to the installer.
 */
public class DownloadTask implements FileDownloader.DownloadListener2 {
    private final Activity activity;
    /**
     * Must be set before start, because show posts through this handler without a null check.
     */
    private Handler handler;
    /**
     * Path of the last started download. onFinish installs this path, so one task should drive one
     * download at a time.
     */
    private String filePath;

    public DownloadTask(Activity activity) {
        this.activity = activity;
    }

    /** the caller's main-thread handler, for the messages shown to the user */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void start(AdData data, boolean signType) {
        // Only sign tasks open an app that is already installed. Other starts download it again.
        if (signType && AppUtil.isAppInstalled(activity, data.getPackageName())) {
            AppUtil.openApp(activity, data.getPackageName());
            return;
        }
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "external_files");
        dir.mkdirs();
        // One file per package, so a second download of the same app writes to the same path. For
        // example, com.example.game goes to Download/external_files/com.example.game.apk.
        filePath = new File(dir, data.getPackageName() + ".apk").getAbsolutePath();
        new FileDownloader(activity, data.getDownloadLink(), filePath, this, data.getId()).resume();
        show("开始下载" + data.getName());
    }

    private void show(final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onError(int code, String msg) {
        show("下载失败");
    }

    @Override
    public void onFinish() {
        AppUtil.installApk(activity, filePath);
    }

    @Override
    public void onDownloaded(String percent) {
    }
}
