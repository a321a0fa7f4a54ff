/*
 * Pairs update view callbacks with presenter actions: the presenter checks versions, downloads and
 * unsubscribes, and the view shows dialogs, progress and results.
 */
package com.ym.orchard.util.down

class UpdateVersionContract {
    interface View {
        //显示强制更新提示对话框
        fun showMandatoryUpdateDialog(title: String,desc: String)
        //显示普通更新提示对话框
        fun showNonMandatoryUpdateDialog(title: String,desc: String)
        //当前是最新版本
        fun onNoUpdate()
        //下载发生错误
        fun onDownloadError()
        /**
         * UpdateVersionManager parses path as a DownloadManager id.
         */
        fun onDownloadComplete(path: String)
        fun onDownloadProgress(total: Long, current: Long)
    }
    interface Presenter {
        fun checkVersion()
        fun downloadApk()
        fun unsubscribe()
    }
}
