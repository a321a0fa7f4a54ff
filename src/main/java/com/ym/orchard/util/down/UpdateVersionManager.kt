/*
 * Shows the app-update UI for one Activity and acts as the view for an UpdateVersionPresenter it
 * creates. checkUpdate asks the presenter to check, and the presenter answers with a mandatory
 * dialog, a normal dialog or onNoUpdate. Clicking the dialog opens a progress dialog and starts
 * the download. The error and completion callbacks dismiss it, and completion opens the downloaded
 * file.
 */
package com.ym.orchard.util.down

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.app.DownloadManager
import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar

import com.ym.orchard.R
import com.ym.orchard.page.bookshelf.widget.CenterDialog
import com.ym.orchard.page.main.ZXMainActivity
import com.renlabex.cms.common.AppliContext
import com.renlabex.cms.utils.OpenFiles
import com.renlabex.cms.utils.Utils

class UpdateVersionManager(private val mActivity: Activity) : UpdateVersionContract.View, View.OnClickListener {
    /**
     * Created with this instance as its view, so presenter callbacks land in the overrides below.
     */
    private val mPresenter: UpdateVersionContract.Presenter = UpdateVersionPresenter(this)
    private var mDownloadDialog: Dialog? = null
    private var mProgress: ProgressBar? = null

    fun checkUpdate() {
        mPresenter.checkVersion()
    }

    override fun showMandatoryUpdateDialog(title: String, desc: String) {
        //显示强制更新对话框
        val isMain = mActivity is ZXMainActivity
        // Differs from the normal dialog only by passing false instead of true as the fourth flag;
        // this manager is the click listener for both.
        CenterDialog.showDialogUpdateVersion(mActivity, title, desc, false, isMain, this)
    }

    override fun showNonMandatoryUpdateDialog(title: String, desc: String) {
        //显示普通更新对话框
        val isMain = mActivity is ZXMainActivity
        CenterDialog.showDialogUpdateVersion(mActivity, title, desc, true, isMain, this)
    }

    /**
     * The clicked view is ignored, and the progress dialog is shown first so mProgress exists
     * before progress callbacks arrive.
     */
    override fun onClick(v: View?) {
        showDownloadDialog()
        mPresenter.downloadApk()
    }

    override fun onNoUpdate() {
        // No toast is shown when hosted by ZXMainActivity.
        if (mActivity !is ZXMainActivity) {
            Utils.showToast(AppliContext.get(),"暂无更新")
        }
    }

    override fun onDownloadError() {
        mPresenter.unsubscribe()
        Utils.showToast(AppliContext.get(),"下载出错,请检查网络后重试")
        mDownloadDialog?.dismiss()
    }

    override fun onDownloadComplete(path: String) {
        mPresenter.unsubscribe()
        mDownloadDialog?.dismiss()
        //获取下载文件的Uri并打开
        val mDownloadManager : DownloadManager = AppliContext.get().getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // path is parsed as a download id, and a non-numeric value throws NumberFormatException.
        var uir = mDownloadManager.getUriForDownloadedFile(path.toLong())
        OpenFiles.openFile(getRealFilePath(AppliContext.get(), uir))
    }

    override fun onDownloadProgress(total: Long, current: Long) {
        // total is unused; current goes straight to a bar whose max is 100.
        mProgress?.progress = current.toInt()
    }


    fun getRealFilePath(context: Context, uri: Uri): String {
        var data = ""

        var scheme = uri.scheme
        if (scheme == null) {
            data = uri.path
        }
        scheme?.let {
            if (ContentResolver.SCHEME_FILE == scheme) {
                data = uri.path
            } else if (ContentResolver.SCHEME_CONTENT == scheme) {
                val cursor = context.contentResolver
                        .query(uri, arrayOf(MediaStore.Images.ImageColumns.DATA), null, null, null)
                if (null != cursor) {
                    if (cursor.moveToFirst()) {
                        val index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)
                        if (index > -1) {
                            data = cursor.getString(index)
                        }
                    }
                    cursor.close()
                }
            }
        }
        return data
    }


    private fun showDownloadDialog() {
        val mBuilder = AlertDialog.Builder(mActivity)
        mBuilder.setTitle("正在更新")
        val view = LayoutInflater.from(mActivity).inflate(R.layout.softupdate_progress, null)
        mProgress = view.findViewById(R.id.update_progress) as ProgressBar
        mProgress?.max=100
        mBuilder.setView(view)
        mDownloadDialog = mBuilder.create()
        // Neither an outside touch nor back dismisses it; only onDownloadError or
        // onDownloadComplete does.
        mDownloadDialog?.setCanceledOnTouchOutside(false)
        mDownloadDialog?.setCancelable(false)
        mDownloadDialog?.show()
    }


}
