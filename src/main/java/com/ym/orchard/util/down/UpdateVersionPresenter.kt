/*
 * Checks the server for a newer app version, shows a mandatory or optional update dialog through
 * the view, and downloads the APK with the system DownloadManager. A successful checkVersion
 * stores the download URL in mUrl, and downloadApk does nothing until that is set. downloadApk
 * removes the previous download, enqueues a new one and schedules the `command` task every second
 * on a lazily created executor. The task reads bytes and status through getBytesAndStatus, reports
 * progress to the view, and shuts the executor down once the download succeeds, pauses or fails.
 * downloadId is shared by enqueueing, polling and removal.
 */
package com.ym.orchard.util.down

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.text.TextUtils

import com.renlabex.cms.common.AppliContext
import com.renlabex.cms.common.Constant
import com.renlabex.cms.net.ApiClient
import com.renlabex.cms.net.RxSchedulers
import com.renlabex.cms.net.callback.BaseObserver
import com.renlabex.cms.net.model.VersionEntity
import com.renlabex.cms.utils.PhoneUtils
import com.renlabex.cms.utils.SettingPreference
import com.renlabex.cms.utils.Utils

import io.reactivex.disposables.Disposable
import org.jetbrains.anko.runOnUiThread

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

class UpdateVersionPresenter(mView: UpdateVersionContract.View) : UpdateVersionContract.Presenter {
    /**
     * View callbacks for dialogs, progress and errors, assigned once in init from the constructor
     * argument.
     */
    private lateinit var mView : UpdateVersionContract.View
    /**
     * Set by checkVersion only when a newer version with a non-empty URL is found.
     */
    private var mUrl = ""
    private var disposable: Disposable? = null
    /**
     * Id returned by enqueue; it stays zero until the first download, so removal of a previous
     * download is skipped on the first call.
     */
    private var downloadId = 0L
    private val downloadManager: DownloadManager
    /**
     * Created by downloadApk when null and set back to null by the polling task when the download
     * ends, so the next download gets a new executor.
     */
    private var scheduledExecutorService: ScheduledExecutorService? = null
    init {
        this.mView = mView
        this.downloadManager = AppliContext.get().getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
    }
    override fun downloadApk() {
        if (TextUtils.isEmpty(mUrl)) {
            return
        }
        // 删除上次的apk
        if (downloadId > 0) {
            try {
                downloadManager.remove(downloadId)
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }

        }
        val request = DownloadManager.Request(Uri.parse(mUrl))
        // The file name comes from the package-name constant, so every download targets the same
        // file in the app's external Downloads directory.
        request.setDestinationInExternalFilesDir(AppliContext.get(),
                Environment.DIRECTORY_DOWNLOADS, Constant.Param.mPacketName + ".apk")
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)

        // On API N and later the download is allowed to run whether or not the device is idle or
        // charging.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            request.setRequiresDeviceIdle(false)
            request.setRequiresCharging(false)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            request.allowScanningByMediaScanner()
        }
        //通知栏title
        request.setTitle(Constant.Param.mPacketName)
        request.setMimeType("application/vnd.android.package-archive")

        // 加入队列
        downloadId = downloadManager.enqueue(request)
        // 轮询下载进度
        if (scheduledExecutorService == null) {
            scheduledExecutorService = Executors.newScheduledThreadPool(3)
        }
        // Runs `command` immediately and then once per second, until the executor is shut down.
        scheduledExecutorService?.scheduleAtFixedRate(command, 0, 1, TimeUnit.SECONDS)
    }

    override fun checkVersion() {
        ApiClient.userApi.getVersion()
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(object : BaseObserver<VersionEntity>() {
            override fun onSuccess(dataBean: VersionEntity) {
                    // An update is offered only when the server version code is greater than the
                    // installed one and the URL is non-empty. For example, server 12 against
                    // installed 11 offers it, and 11 against 11 reports no update.
                    if(dataBean.vc > PhoneUtils.getAppVersionCode(AppliContext.get())
                            && "" != dataBean.dl_url){
                        mUrl = dataBean.dl_url
                        // Type 1 takes the mandatory path and resets the stored cancel-update date
                        // first. Any other type shows the optional dialog.
                        if(dataBean.type == 1){
                            SettingPreference.setCancelUpdateDate(AppliContext.get(), "")
                            mView?.showMandatoryUpdateDialog(dataBean.title, dataBean.description)
                        }else{
                            mView?.showNonMandatoryUpdateDialog(dataBean.title, dataBean.description)
                        }
                    }else{
                        mView?.onNoUpdate()
                    }
            }
            // A failed request is treated as no update. Only code "105" also shows the server's
            // message as a toast.
            override fun onFailure(e: Throwable, code: String, errorMsg: String) {
                mView?.onNoUpdate()
                if (TextUtils.equals("105",code)) {
                    Utils.showToast(AppliContext.get(), errorMsg)
                }
            }
        })

    }

    /**
     * 轮询查询下载进度
     */
    private val command = object : Runnable {
        // Runs on an executor thread. Progress is reported from that thread, and only the error
        // callback is posted to the main thread.
        override fun run() {
            val bytesAndStatus = getBytesAndStatus(downloadId)
            // Converts to Long before multiplying by 100 so that large byte counts do not overflow
            // Int. For example, 512 of 2048 bytes gives 51200 / 2048 = 25, reported against a
            // maximum of 100.
            val progress = bytesAndStatus[0].toLong() * 100 / bytesAndStatus[1]
            mView?.onDownloadProgress(100,progress)
            if (bytesAndStatus[2] == DownloadManager.STATUS_SUCCESSFUL) {
                mView?.onDownloadComplete(downloadId.toString())
                if (scheduledExecutorService != null) {
                    scheduledExecutorService?.shutdown()
                    scheduledExecutorService = null
                }
            } else if (bytesAndStatus[2] == DownloadManager.STATUS_PAUSED
                    || bytesAndStatus[2] == DownloadManager.STATUS_FAILED) {
                // The error toasts and closes the dialog, so it runs on the main thread.
                AppliContext.get().runOnUiThread { mView?.onDownloadError() }
                if (scheduledExecutorService != null) {
                    scheduledExecutorService?.shutdown()
                    scheduledExecutorService = null
                }
            }
        }
    }
    /**
     * Returns bytes so far, total bytes and status. The defaults -1, -1 and 0 remain when the
     * cursor is null or has no row for the id.
     */
    fun getBytesAndStatus(downloadId: Long): IntArray {
        val bytesAndStatus = intArrayOf(-1, -1, 0)
        val query = DownloadManager.Query().setFilterById(downloadId)
        val c = downloadManager.query(query)
        try {
            if (c != null && c.moveToFirst()) {
                bytesAndStatus[0] = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))
                bytesAndStatus[1] = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))
                bytesAndStatus[2] = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS))
            }
        } finally {
            // Closing the cursor in finally releases it even when a column lookup throws.
            c?.close()
        }
        return bytesAndStatus
    }

    private fun dispose() {
        if (disposable != null && disposable!!.isDisposed == null) {
            throw NullPointerException()
        }
        // Disposes only when a subscription is held and is not already disposed.
        if (disposable != null && !disposable!!.isDisposed!!) {
            disposable!!.dispose()
        }
    }

    override fun unsubscribe() {
        dispose()
    }
}
