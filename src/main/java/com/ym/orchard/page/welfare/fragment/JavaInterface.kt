/*
 * Lets JavaScript in a WebView use native app features. Each @JavascriptInterface method can be
 * called by the page to read or store values through SettingPreference, open screens through
 * JumpUtils, or start intents for other apps, browsers, settings and APK installs. Quick answers
 * come back as return values. Slower work answers later by calling page functions such as
 * CheckInstall_Return, onApiSuc and onApiFail through mWebView.loadUrl. Bridge calls arrive on a
 * thread other than the UI thread, so several methods move their view work onto it with
 * act.runOnUiThread or mWebView.post. The abstract class keeps the Activity and WebView it was
 * built with.
 */
package com.ym.orchard.page.welfare.fragment

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.DownloadManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.support.v4.app.ActivityCompat
import android.support.v4.content.FileProvider
import android.util.Log
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.Toast

import com.ym.orchard.utils.JumpUtils
import com.renlabex.cms.ad.upload.model.NewsEntity
import com.renlabex.cms.common.AppliContext
import com.renlabex.cms.common.Constant
import com.renlabex.cms.common.ZxDownLoadServices
import com.renlabex.cms.net.ApiClient
import com.renlabex.cms.net.RxBus
import com.renlabex.cms.net.RxSchedulers
import com.renlabex.cms.net.model.AdEntity
import com.renlabex.cms.net.model.ShareEntity
import com.renlabex.cms.utils.EventUtils
import com.renlabex.cms.utils.PhoneUtils
import com.renlabex.cms.utils.SettingPreference
import com.renlabex.cms.utils.SystemUtil
import com.renlabex.cms.utils.UmengShareUtils
import com.renlabex.cms.utils.Utils

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.io.File
import java.io.IOException

import okhttp3.ResponseBody

import org.json.JSONArray
import org.json.JSONObject

import retrofit2.Response

abstract class JavaInterface(act: Activity, web: WebView) {
    /**
     * Nullable and reassignable, so every use goes through act?; once it is null, the calls that
     * need it do nothing and throw no error.
     */
    var act: Activity? = act
    /**
     * Target of every JavaScript callback; results reach the page only through loadUrl on this
     * view.
     */
    val mWebView = web

    @JavascriptInterface
    fun closeView() {
        // Closes the hosting screen and, with it, the page that called this.
        act?.finish()
    }

    @JavascriptInterface
    fun isLogin(): Boolean {
        return JumpUtils.isLogin()
    }

    @JavascriptInterface
    fun getNovelUid(): String? {
        println("getNovelUid()")
        return SettingPreference.getUid()
    }

    /**
     * 获取用户信息
     */
    @JavascriptInterface
    fun getUserInfo(): String? {
        // No stored user info means the page gets an empty string rather than null; otherwise it
        // gets the object serialized by Utils.obj2Str.
        val userInfo = SettingPreference.getUserInfoData()
        userInfo?.run {
            val userInfoStr = Utils.obj2Str(userInfo);
            println("getUserInfoData():" + userInfoStr)
            return userInfoStr
        }
        return ""
    }

    /**
     * 跳转到绑定手机号界面
     */
    @JavascriptInterface
    fun jumpBindActivity() {
        // Only logged-in users are sent to the bind screen; otherwise the call is ignored without
        // any reply to the page.
        if (JumpUtils.isLogin()) {
            JumpUtils.intentBindPhoneActivity()
        }
    }

    @JavascriptInterface
    fun jumpHelpActivity() {
        var newHelpUS = SettingPreference.getNewHelpUS()
        JumpUtils.intentHelpActivity(newHelpUS)
    }

    /**
     * 获取状态栏高度
     */
    @JavascriptInterface
    fun getStatusBarHeight(): Int {
        // The height is read as a float, passed through Utils.px2dip and truncated by toInt(), so
        // any fraction is dropped.
        var statusBarHeight = Utils.getStatusBarHeightFloat()
        println("getStatusBarHeight:" + statusBarHeight)
        return Utils.px2dip(statusBarHeight).toInt()
    }

    @JavascriptInterface
    fun getToken(): String {
        val token = SettingPreference.getToken()
        return token
    }

    @JavascriptInterface
    fun availCoins(): Int {
        val userInfoData = SettingPreference.getUserInfoData()
        println("availCoins()-------------${userInfoData}-----")
        // Returns 0 in two cases: no stored user info, or user info whose availCoins is null.
        userInfoData?.let {
            return userInfoData.availCoins ?: 0
        }
        return 0
    }

    /**
     * h5跳转
     */
    @JavascriptInterface
    fun h5Jump(url: String, title: String) {
        println("h5Jump:" + url);
        // Moved to the UI thread because the bridge calls in on its own thread; nothing happens if
        // act is null.
        act?.runOnUiThread {
            JumpUtils.intentWelfareCenterActivity(url, title)
        }
    }

    @JavascriptInterface
    fun jumpH5ReadActivity(url: String, title: String, slot_id: String, sid: String) {
        act?.runOnUiThread {
            JumpUtils.jumpH5ReadActivity(url, title, slot_id, sid);
        }
    }

    @JavascriptInterface
    fun getVersionName(): String {
        return PhoneUtils.getAppVersionName(AppliContext.get())
    }

    /**
     * showWelfare:3
     */
    @JavascriptInterface
    fun showWelfare(tag: String) {
        act?.runOnUiThread {
            println("showWelfare$tag")
            // A tag of "3" becomes 3 and is posted as the "open_main_page" event; a non-numeric
            // tag such as "abc" gives null and posts nothing.
            var page = tag.toIntOrNull()
            page?.let { RxBus.get().post("open_main_page", it) }
        }
    }

    /**
     * 广告播放 数据
     */
    @JavascriptInterface
    fun saveVideoData(data: String) {
        println("saveVideoData()-------------$data-----")
        // Stores the raw string as given; getVideoData hands the same string back later.
        SettingPreference.saveVideoData(data)
    }

    /**
     * 获取广告数据
     */
    @JavascriptInterface
    fun getVideoData(): String {
        println("getVideoData()----------------：" + SettingPreference.getVideoData())
        var videoData = SettingPreference.getVideoData()
        return videoData
    }


    @JavascriptInterface
    fun InstallAPP(url: String) {
        // Takes the text after the last '/'. With no '/', lastIndexOf gives -1, the index becomes
        // 0 and the whole URL is used.
        var idromIndex = url.lastIndexOf("/") + 1;
        var apkNmeStr = url.substring(idromIndex)
        // 不含.apk时获取 下载地址的最后10位 加.apk组截断名
        if (!apkNmeStr.contains(".apk")) {
            // Example: a last segment of "dl?id=123456789012" (18 chars) becomes "3456789012.apk";
            // a segment of 10 chars or fewer just gets ".apk" added.
            apkNmeStr = if (apkNmeStr.length > 10) {
                apkNmeStr.substring(apkNmeStr.length - 10)
            } else {
                apkNmeStr
            }
            apkNmeStr = apkNmeStr + ".apk"
        }

        // 存储权限
        if (ActivityCompat.checkSelfPermission(AppliContext.get(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // With storage permission granted, either installs an earlier finished download or
            // starts a new one. Without it, the user is sent to settings and this call does
            // nothing more.
            checkDownloadStatus(url, apkNmeStr) // 下载相关处理
        } else {
            openAppDetails()
        }

    }

    /**
     * 下载相关处理
     */
    private fun checkDownloadStatus(url: String, apkNmeStr: String) {
        // An empty query matches every download the system DownloadManager knows about, not only
        // this app's.
        val query = DownloadManager.Query()
        val downloadManager = AppliContext.get().getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val cursor = downloadManager.query(query)
        var found = false
        // Stops at the first row whose source URI equals url exactly. The cursor stays on that
        // row, so the status below is read from the matching download.
        while (!found && cursor.moveToNext()) {
            found = url.equals(cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_URI)))
        }
        if (found) {
            val status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
            when (status) {
                DownloadManager.STATUS_SUCCESSFUL -> {
                    Log.i("DownLoadService", ">>>下载完成")
                    Log.i("DownLoadService", cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_URI)))
                    // Looks for the file under the app's external Downloads directory with the
                    // derived name; if it is not there, installAPK returns without doing anything.
                    installAPK(File(AppliContext.get().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), apkNmeStr), apkNmeStr)
                }
                DownloadManager.STATUS_FAILED -> {
                    // A failed download is only logged. Because the row still matches, later calls
                    // keep finding it and never start a new download.
                    Log.i("DownLoadService", ">>>下载失败")
                }
                DownloadManager.STATUS_PAUSED -> {
                    // Paused, pending and running downloads all show the same toast, so a second
                    // tap does not queue a duplicate.
                    Toast.makeText(AppliContext.get(), "正在下载", Toast.LENGTH_SHORT).show()
                }
                DownloadManager.STATUS_PENDING -> {
                    Toast.makeText(AppliContext.get(), "正在下载", Toast.LENGTH_SHORT).show()
                }
                DownloadManager.STATUS_RUNNING -> {
                    Toast.makeText(AppliContext.get(), "正在下载", Toast.LENGTH_SHORT).show()
                }
            }

        } else { // 未下载

            // No matching download row, so a new download of url is handed to ZxDownLoadServices
            // inside a NewsEntity.
            var info = NewsEntity();
            info.url = url;
            ZxDownLoadServices.startActionFoo(AppliContext.get(), info)
        }

    }

    /**
     * 打开 app 设置详情
     */
    private fun openAppDetails() {
        // The dialog is built on the Activity, because a dialog needs an Activity window to show
        // in.
        val builder = AlertDialog.Builder(act)
        builder.setMessage("你还未获取存储权限哦，现在去获取？")
        builder.setPositiveButton("确定") { dialog, which ->
            val intent = Intent()
            // Opens this app's own details page in system settings, where the user can grant the
            // storage permission.
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            intent.data = Uri.parse("package:" + AppliContext.get()?.packageName)
            // NEW_TASK is needed because the activity is started from the application context, not
            // from an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
            AppliContext.get().startActivity(intent)
        }
        // A null listener on the negative button just closes the dialog.
        builder.setNegativeButton("取消", null)
        builder.show()
    }

    /**
     *  传递安装包名，原生打开应用
     */
    @JavascriptInterface
    fun OpenAPP(packageName: String) {
        // Does nothing if the package is not installed or has no launcher activity.
        doStartApplicationWithPackageName(packageName)
    }

    @JavascriptInterface
    fun openWechat() {
        try {
            val intent = Intent()
            // Targets a fixed package and launcher activity directly, without looking them up
            // first.
            val cmp = ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")
            intent.action = Intent.ACTION_MAIN
            intent.addCategory(Intent.CATEGORY_LAUNCHER)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.component = cmp
            // Any failure here is caught and dropped, for example when no such activity is
            // installed, so the page gets no signal.
            AppliContext.get().startActivity(intent)
        } catch (e: Exception) {

        }

    }

    private fun doStartApplicationWithPackageName(packagename: String) {

        // 通过包名获取此APP详细信息，包括Activities、services、versioncode、name等等
        var packageinfo: PackageInfo? = null
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed;
            // that leaves packageinfo null and the method returns.
            packageinfo = AppliContext.get().packageManager.getPackageInfo(packagename, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        if (packageinfo == null) {
            return
        }

        // 创建一个类别为CATEGORY_LAUNCHER的该包名的Intent
        val resolveIntent = Intent(Intent.ACTION_MAIN, null)
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER)
        resolveIntent.setPackage(packageinfo.packageName)

        // 通过getPackageManager()的queryIntentActivities方法遍历
        val resolveinfoList = AppliContext.get().packageManager.queryIntentActivities(resolveIntent, 0)

        // Only the first launcher activity the package manager returns is used; a package without
        // one is skipped silently.
        val resolveinfo = resolveinfoList.firstOrNull()
        if (resolveinfo != null) {
            // packagename = 参数packname
            val packageName = resolveinfo.activityInfo.packageName
            // 这个就是我们要找的该APP的LAUNCHER的Activity[组织形式：packagename.mainActivityname]
            val className = resolveinfo.activityInfo.name
            // LAUNCHER Intent
            val intent = Intent(Intent.ACTION_MAIN)
            intent.addCategory(Intent.CATEGORY_LAUNCHER)

            // 设置ComponentName参数1:packagename参数2:MainActivity路径
            val cn = ComponentName(packageName, className)

            intent.component = cn
            // Started from the Activity, so no NEW_TASK flag is set; with a null act nothing is
            // launched.
            act?.startActivity(intent)
        }
    }

    @JavascriptInterface
    fun CheckInstall(packageName: String) {
        val list = packageName
        if (SystemUtil.isInstalled(AppliContext.get(), list)) {
            // The answer goes back asynchronously: the page's CheckInstall_Return gets 1 for
            // installed and 0 otherwise. The call is posted because loadUrl must run on the
            // WebView's thread.
            mWebView.post { mWebView.loadUrl("javascript:CheckInstall_Return(1)") }
        } else {
            mWebView.post { mWebView.loadUrl("javascript:CheckInstall_Return(0)") }
        }
    }

    /**
     *  传递下载地址，原生打开浏览器
     */
    @JavascriptInterface
    fun openBrowser(url: String) {
        Log.i("open:", url + "...")
        val intent = Intent()
        intent.action = "android.intent.action.VIEW"
        intent.data = Uri.parse(url)
        // Started with no check for an activity that can handle the URI; Browser below checks
        // first.
        act?.startActivity(intent)
    }

    // 根据 url 使用浏览器打开
    @JavascriptInterface
    fun Browser(url: String) {
        val intent = Intent()
        intent.action = "android.intent.action.VIEW"
        intent.data = Uri.parse(url)
        // resolveActivity returns null when no installed app can view the URI; then a toast is
        // shown instead of starting anything.
        if (intent.resolveActivity(AppliContext.get().packageManager) != null) { // 有可以处理该 Intent 的 Activity
            intent.resolveActivity(AppliContext.get().packageManager)
            // Wraps the intent in a chooser, so the user picks the app even when a default is set.
            AppliContext.get().startActivity(Intent.createChooser(intent, "请选择浏览器"))
        } else {
            Toast.makeText(AppliContext.get(), "没有匹配的程序", Toast.LENGTH_SHORT).show()
        }
    }

    @JavascriptInterface
    fun AwallDownLoad(url: String) {
        Log.i("open:", url + "...")
        val intent = Intent()
        intent.action = "android.intent.action.VIEW"
        intent.data = Uri.parse(url)
        // Same steps as openBrowser: the URL is opened by whatever app handles ACTION_VIEW for it.
        act?.startActivity(intent)
    }

    @JavascriptInterface
    fun AwallOpen(packageName: String) {
        Log.i("open:", packageName + "...")
        doStartApplicationWithPackageName(packageName)
    }

    /**
     * 安装应用
     *
     * @param context
     * @param file
     */
    private fun installAPK(context: Context, file: File?) {
        // A null or missing file leads to no action.
        if (file != null && file.exists()) {
            val installIntent = Intent(Intent.ACTION_VIEW)
            val apkUri: Uri
            // 兼容7.0
            if (Build.VERSION.SDK_INT >= 24) {
                apkUri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)// 参数3：7.0中使用provider
                installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
            } else {
                apkUri = Uri.parse("file://" + file.toString())
                installIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            installIntent.setDataAndType(apkUri, "application/vnd.android.package-archive")
            context.startActivity(installIntent)
        }

    }

    private fun installAPK(file: File, apkNmeStr: String) {
        if (!file.exists()) {
            return
        }
        val install = Intent(Intent.ACTION_VIEW)
        var downloadFileUri: Uri
        if (Build.VERSION.SDK_INT >= 24) {
            // The authority here comes from Constant.Param.mPacketName rather than the context's
            // package name, so it must match the same provider declaration.
            downloadFileUri = FileProvider.getUriForFile(AppliContext.get(), Constant.Param.mPacketName + ".fileprovider", file)
            //FLAG_GRANT_READ_URI_PERMISSION 运行 创建和使用的 URI临时授权方法
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            //FLAG_ACTIVITY_NEW_TASK 使意图在新的任务堆栈中启动活动。
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        } else {
            downloadFileUri = Uri.parse("file://" + file.toString())
            install.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        //设置intent的数据和类型
        install.setDataAndType(downloadFileUri, "application/vnd.android.package-archive")
        // Started from the Activity; if act is null, the install screen never opens.
        act?.startActivity(install)
    }


    /**
     * 获取登录信息相关
     */
    @JavascriptInterface
    fun getAnalysisParams(): String {
        var json = JSONObject()
        // Timestamp in milliseconds since the epoch.
        json.put("ts", System.currentTimeMillis());
        // org.json's put(String, Object) removes the key when the value is null, so any field with
        // nothing stored is left out of the result.
        json.put("uid", SettingPreference.getUid())
        json.put("token", SettingPreference.getToken())
        json.put("aid", SettingPreference.getAndroidId())
        json.put("imei", SettingPreference.getImei())
        json.put("device", SettingPreference.getDevice())
        json.put("mac", SettingPreference.getMac())
        json.put("platform", "android")
        json.put("carrier", SettingPreference.getCarrier())
        json.put("w", SettingPreference.getW())
        // Vendor is the only device field read live from Build; the others come from stored
        // preferences.
        json.put("vendor", Build.MANUFACTURER)
        json.put("h", SettingPreference.getH())
        json.put("ip", SettingPreference.getIp())
        json.put("imsi", SettingPreference.getImsi())
        json.put("model", SettingPreference.getModel())
        json.put("vn", SettingPreference.getVN())
        json.put("ntt", SettingPreference.getNTT())
        json.put("vc", SettingPreference.getVC())
        json.put("source", SettingPreference.getSource())
        json.put("ua", SettingPreference.getUA())
        json.put("svn", SettingPreference.getSVN())
        return json.toString()
    }

    /**
     * 将JSONObject对象转换成符合标准的JSON数组格式：
     * {"红包":378,"抵扣":100} —> [{"红包":378},{"抵扣":100}]
     */
    fun obj2Array(obj: JSONObject): String {

        val array = JSONArray()
        // 进行格式转换
        val keys = obj.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            // get keeps each value's type, so numbers stay numbers in the output, as in 378 in the
            // example.
            val value = obj.get(key)
            var jb = JSONObject()
            jb.put(key, value)
            array.put(jb)
        }

        return array.toString()
    }

    /**
     * 分享
     */
    @JavascriptInterface
    fun toShare(json: String) {
        // A string that cannot be parsed is expected to give null here, which leads to the failure
        // toast below.
        var shareEntity = Utils.str2Obj(json, ShareEntity::class.java) as ShareEntity?
        shareEntity?.let {
            // The share is recorded through EventUtils before the share screen opens.
            EventUtils.onShare(it.share_media)
            UmengShareUtils.toShare(act, shareEntity, null)
        } ?: Utils.showToast(AppliContext.get(), "分享失败，请确认分享素材")

    }

    /**
     * “使用 Retrofit POST 访问Java 接口，在通过 loadUrl 传值给 js
     */
    @JavascriptInterface
    fun apiClientPost(url: String, tag: String) {
        // Replies reach the page through onApiSuc(body, tag) or onApiFail(tag). The page can use
        // the tag to match each reply to its request.
        ApiClient.userApi.webApiPost(url)
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(object : Observer<Response<ResponseBody>> {

                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(value: Response<ResponseBody>) {
                        try {
                            // Retrofit leaves body() null for non-2xx responses, so an HTTP error
                            // status also ends in onApiFail.
                            if (value.body() != null) {
                                // string() reads and uses up the body, so it can only be read
                                // once.
                                val str = value.body()!!.string();
                                println("onNext str :" + str)
                                // The body is Base64-encoded: URL_SAFE avoids '+' and '/', and
                                // NO_WRAP adds no line breaks, so the text sits safely inside the
                                // single-quoted JavaScript string.
                                mWebView.loadUrl("javascript:onApiSuc('" + android.util.Base64.encodeToString(str.toByteArray(), android.util.Base64.URL_SAFE or android.util.Base64.NO_WRAP) + "','" + tag + "')")

                            } else {
                                mWebView.loadUrl("javascript:onApiFail('" + tag + "')")
                            }
                        } catch (e: IOException) {
                            mWebView.loadUrl("javascript:onApiFail('" + tag + "')")
                            e.printStackTrace()
                        }

                    }

                    override fun onError(e: Throwable) {
                        // Network and conversion errors also go to onApiFail, with the same tag.
                        mWebView.loadUrl("javascript:onApiFail('" + tag + "')")

                    }

                    override fun onComplete() {

                    }
                })
    }


    /**
     * “使用 Retrofit GET 访问Java 接口，在通过 loadUrl 传值给 js
     */
    @JavascriptInterface
    fun apiClientGet(url: String, tag: String) {
        // Same reply rules as apiClientPost; the difference is that here the whole reply is posted
        // to the WebView's thread before the body is read.
        println("url:" + url + "-------------tag:" + tag)
        ApiClient.userApi.webApiGet(url)
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(object : Observer<Response<ResponseBody>> {

                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(value: Response<ResponseBody>) {
                        try {
                            mWebView.post {
                                if (value.body() != null) {
                                    val str = value.body()?.string();
                                    // Same Base64 encoding as in apiClientPost, so the page
                                    // decodes replies from both methods the same way.
                                    mWebView.loadUrl("javascript:onApiSuc('" + android.util.Base64.encodeToString(str?.toByteArray(), android.util.Base64.URL_SAFE or android.util.Base64.NO_WRAP) + "','" + tag + "')")
                                } else {
                                    mWebView.loadUrl("javascript:onApiFail('" + tag + "')")
                                }
                            }
                        } catch (e: IOException) {
                            mWebView.loadUrl("javascript:onApiFail('" + tag + "')")
                            e.printStackTrace()
                        }

                    }

                    override fun onError(e: Throwable) {
                        mWebView.loadUrl("javascript:onApiFail('" + tag + "')")

                    }

                    override fun onComplete() {

                    }
                })

    }

    /**
     * 普通常用广告类型的点击跳转。
     */
    @JavascriptInterface
    fun adJump(str: String) {
        Log.d("glc", "adJump:" + str)
        var adBean = Utils.str2Obj(str, AdEntity::class.java) as AdEntity?

        if (adBean != null && adBean.openType == 0) {
            adBean.openType = adBean.opentype
        }
        // A string that does not parse leaves adBean null, so no jump happens.
        adBean?.let { JumpUtils.adJump(it, act) }
    }

    /**
     * 播放视频控制
     */
    @JavascriptInterface
    fun videoPlay() {
        mWebView.post {
            // Calls the page's own videoPlay() function; it is posted because loadUrl must run on
            // the WebView's thread.
            mWebView.loadUrl("javascript:videoPlay()")
        }
    }


    @JavascriptInterface
    fun signIn() { //签到
        // Sends the "sign" event with value 0 over RxBus; code that subscribes to that event does
        // the actual sign-in.
        RxBus.get().post("sign", 0)
    }

}
