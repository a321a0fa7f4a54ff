/*
 * Sends ad tracking pings. Each public function takes a list of tracking URLs from a novel, news
 * or video entity, may rewrite each URL, and passes it to apiClient, which fires a showAd request
 * and ignores the response. The top-level video functions build their URLs with sortMapByKey and
 * then getUrl, which appends the entity's params to the feed URL as a query string. Most AdUpload
 * methods set a per-entity flag such as isShow or isClick before sending, so later calls with the
 * same entity object send nothing. onVideoImpression, onVideoClick, onVideoLike and onAdtrack have
 * no such flag and send on every call.
 */
package com.renlabex.cms.ad.upload.Utils

import android.text.TextUtils

import com.renlabex.cms.ad.upload.model.ReportAd
import com.renlabex.cms.common.BaseAdOberver
import com.renlabex.cms.common.Constant
import com.renlabex.cms.net.AdClient
import com.renlabex.cms.net.model.data.NovelEntity
import com.renlabex.cms.utils.SettingPreference

import io.reactivex.schedulers.Schedulers

import java.util.TreeMap
import android.content.Context
import com.renlabex.cms.ad.upload.model.NewsEntity
import com.renlabex.cms.net.model.VideoEntity
import com.renlabex.cms.utils.PhoneUtils
import org.jetbrains.anko.doAsync

fun onDownload(entity: NovelEntity) {
    val list = ArrayList<ReportAd>()
    val typeAction = ReportAd(
            ReportAd.DOWNLOAD,
            entity.slot_id ?: "",
            entity.sid.toString(),
            3,
            System.currentTimeMillis().toString()
    )
    list.add(typeAction)


}

fun onInstall(entity: NovelEntity) {
    val list = ArrayList<ReportAd>()
    val typeAction = ReportAd(
            ReportAd.INSTALL,
            entity.slot_id ?: "",
            entity.sid.toString(),
            3,
            System.currentTimeMillis().toString()
    )
    list.add(typeAction)

}

fun onDeepClick(entity: NovelEntity) {

}

/**
 * Sends one request per show URL. Every getUrl call gets the same sortedMap, and getUrl writes its
 * placeholder substitutions back into it. After the first URL no value still holds __TAB_ID__ or
 * __UTC_TS__, so every URL carries the tab id and timestamp written on the first pass.
 */
fun onVideoImp(entity: NovelEntity) {

    // Nothing is reported if the entity lacks feed URLs or show params. Empty params are skipped
    // too, because sortMapByKey returns null for them.
    val showFromFeed: List<String> = entity.showFromFeed ?: return
    val showParams: Map<String, String> = entity.showParams ?: return
    val sortedMap = sortMapByKey(showParams) ?: return

    if (showFromFeed.isNotEmpty() && sortedMap.isNotEmpty()) {
        showFromFeed.forEach {
            apiClient(getUrl(it, sortedMap, entity.tab_id), entity, 0, "")
        }
    }


}

/**
 * Follows the same flow as onVideoImp, using the play URLs and play params, and the same
 * shared-map substitution applies across URLs.
 */
fun onVideoClick(entity: NovelEntity?) {


    // Nothing is reported if the entity, its play URLs or its play params are null. Empty params
    // are skipped too, through sortMapByKey's null.
    val playFromFeed: List<String> = entity?.playFromFeed ?: return
    val playParams: Map<String, String> = entity.playParams ?: return
    val sortedMap = sortMapByKey(playParams) ?: return

    if (playFromFeed.isNotEmpty() && sortedMap.isNotEmpty()) {
        playFromFeed.forEach {
            apiClient(getUrl(it, sortedMap, entity.tab_id), entity, 0, "")
        }
    }

}

/**
 * Returns null for a null or empty map. Otherwise it returns a new TreeMap copy ordered by
 * MapKeyComparator and leaves the input unchanged. Keys that the comparator treats as equal
 * collapse into one entry, which keeps the value putAll wrote last.
 */
fun sortMapByKey(map: Map<String, String>?): MutableMap<String, String>? {
    if (map.isNullOrEmpty()) return null
    val sortMap: MutableMap<String, String> = TreeMap(MapKeyComparator())

    sortMap.putAll(map)
    return sortMap
}


fun getUrl(feed: String?,map: MutableMap<String, String>?,tab_id:String): String {
    val keys = StringBuilder()
    keys.append("<SIGN_PREFIX>")


    val params = StringBuilder()
    params.append(feed).append("?")

    // Writes substitutions back into the caller's map. On the TreeMap that sortMapByKey returns,
    // replacing the value of an existing key is not a structural change, so the loop keeps
    // iterating. A value holding both placeholders only gets __TAB_ID__ replaced, because of the
    // else-if.
    for ((key,value) in map!!) {
        if (value.contains("__TAB_ID__")){
            map[key] = value.replace("__TAB_ID__",tab_id)
        } else if (value.contains("__UTC_TS__")){
            map[key] = value.replace("__UTC_TS__",System.currentTimeMillis().toString())
        }
    }
    var i = 1
    for (entry in map) {
        if (i == 1) {
            params.append(entry.key + "=" + entry.value)
        } else {
            params.append("&" + entry.key + "=" + entry.value)
        }
        keys.append(entry.key + "=" + entry.value)
        i++
    }
    keys.append("<SIGN_SUFFIX>")

    return params.toString()
}


/**
 * Fires one showAd request for url, with the subscription moved onto the io scheduler. Both
 * callbacks are empty, so a failure is dropped and never retried.
 */
private fun apiClient(url: String, entity: NovelEntity?, index: Int, clickOrShow: String) {
    AdClient.apiAdInfoApi.showAd(url)
            .subscribeOn(Schedulers.io())
            .subscribe(object : BaseAdOberver<Any>() {
                override fun onFailure(e: Throwable, code: String, errorMsg: String) {
                }

                override fun onSuccess(result: Any) {
                }
            })
}

/**
 * 小视频相关上报操作
 */
fun onShortVideoAd(videoId: String, action: String) {
    val paramsMap = HashMap<String, String>()
    paramsMap["action"] = action
    paramsMap["rowKey"] = videoId
    paramsMap["from"] = "haotu"
    paramsMap["qid"] = ""
    paramsMap["type"] = "mini_video"
    paramsMap["h"] = SettingPreference.getH()
    paramsMap["w"] = SettingPreference.getW()
    paramsMap["model"] = SettingPreference.getModel()
    paramsMap["vendor"] = Constant.Param.vendor
    paramsMap["svn"] = Constant.Param.svn
    paramsMap["ntt"] = SettingPreference.getNTT()
    paramsMap["token"] = SettingPreference.getToken()
    paramsMap["vn"] = SettingPreference.getVN()
    paramsMap["aid"] = SettingPreference.getAndroidId()
    paramsMap["device"] = SettingPreference.getDevice()
    paramsMap["carrier"] = SettingPreference.getCarrier()
    paramsMap["mac"] = SettingPreference.getMac()
    paramsMap["vc"] = SettingPreference.getVC()
    paramsMap["imei"] = SettingPreference.getImei()
    paramsMap["platform"] = "android"
    paramsMap["imsi"] = SettingPreference.getImsi()
    paramsMap["ssid"] = SettingPreference.getSsid()
    paramsMap["pkg"] = Constant.Param.mPacketName

    // ua and uid are added only when non-empty, so missing values leave those keys out rather than
    // sending blanks.
    if (!TextUtils.isEmpty(SettingPreference.getUserAgent())) {
        paramsMap["ua"] = SettingPreference.getUserAgent()
    }
    if (!TextUtils.isEmpty(SettingPreference.getUid())) {
        paramsMap["uid"] = SettingPreference.getUid()
    }


}

/**
 * Each method returns at once on a null entity, then does its flag check and sending inside
 * doAsync, off the calling thread.
 */
object AdUpload {
    var time: Long = 0

    /**
     * 小说广告展示
     * @param entity NovelEntity
     */
    fun onAdImpression(context: Context, entity: NovelEntity?) {
        if (entity == null) return
        doAsync {
            // The flag is set before any URL is sent, so a second impression for the same
            // NovelEntity object sends nothing, even if the first call found a null or empty list.
            if (!entity.isShow) {
                entity.isShow = true
                val mImpTrackings = entity.imp_tracking
                // A null or empty imp_tracking sends nothing; otherwise each URL is rewritten by
                // PhoneUtils.replaceUrl with this entity before it goes out.
                if(mImpTrackings != null && mImpTrackings.isNotEmpty()){
                    for (i in mImpTrackings.indices) {
                        apiClient(PhoneUtils.replaceUrl(mImpTrackings[i], entity),entity, i,"")
                    }
                }
            }
        }
    }

    /**
     * 详情广告展示
     * @param entity NewsEntity
     */
    fun onAdImpression(entity: NewsEntity?) {
        if (entity == null) return
        doAsync {
            // Uses the same once-only guard as the novel overload, through the NewsEntity's own
            // isShow.
            if (!entity.isShow) {
                entity.isShow = true
                val mImpTrackings = entity.imp_tracking
                if(mImpTrackings != null && mImpTrackings.isNotEmpty()){
                    for (i in mImpTrackings.indices) {
                        apiClient(PhoneUtils.replaceUrl(mImpTrackings[i], entity), null,i,"")
                    }
                }
            }
        }
    }

    /**
     * 视频展示追踪
     * @param entity VideoEntity
     */
    fun onVideoImpression(entity: VideoEntity?) {
        // There is no isShow guard here, so each call resends every imp_tracking URL as given,
        // without replaceUrl.
        if (entity == null) return
        doAsync {
                val mImpTrackings = entity.imp_tracking
                if(mImpTrackings != null && mImpTrackings.isNotEmpty()){
                    for (i in mImpTrackings.indices) {
                        apiClient(mImpTrackings[i], null,i,"")
                    }
                }
        }
    }
    /**
     * Sends every clk_tracking URL as given, with no once-only flag, and logs each one under the
     * glc tag.
     */
    fun onVideoClick(newsEntity: VideoEntity?){
        if (newsEntity == null) return
        doAsync {
            val clkTracking = newsEntity.clk_tracking
            if (clkTracking != null && clkTracking.isNotEmpty()) {
                for (i in clkTracking.indices) {
                    val url = clkTracking[i]
                    android.util.Log.d("glc",url)
                    apiClient(url, null,i,"")
                }
            }
        }
    }
    /**
     * 点赞追踪
     * @param newsEntity VideoEntity?
     */
    fun onVideoLike(newsEntity: VideoEntity?){
        // Works like onVideoClick but reads like_tracking, so each like call resends the whole
        // list.
        if (newsEntity == null) return
        doAsync {
            val clkTracking = newsEntity.like_tracking
            if (clkTracking != null && clkTracking.isNotEmpty()) {
                for (i in clkTracking.indices) {
                    val url = clkTracking[i]
                    android.util.Log.d("glc",url)
                    apiClient(url, null,i,"")
                }
            }
        }
    }

    /**
     * 详情广告点击
     * @param newsEntity NewsEntity
     */
    fun onAdClick(newsEntity: NewsEntity?) {
        if (newsEntity == null) return
        doAsync {
            // isClick limits the click report to once per NewsEntity object, and each URL passes
            // through replaceUrl and is logged before it is sent.
            if (!newsEntity.isClick) {
                newsEntity.isClick = true
                val clkTracking = newsEntity.clk_tracking
                if (clkTracking != null && clkTracking.isNotEmpty()) {
                    for (i in clkTracking.indices) {
                        val url = PhoneUtils.replaceUrl(clkTracking[i], newsEntity)
                        android.util.Log.d("glc",url)
                        apiClient(url, null,i,"")
                    }
                }
            }
        }
    }

    /**
     * 点击广追踪
     * @param newsEntity NovelEntity
     */
    fun onAdClick(newsEntity: NovelEntity?) {
        if (newsEntity == null) return
        doAsync {
            // Sends a once-only click report for a NovelEntity, guarded by that entity's isClick.
            if (!newsEntity.isClick) {
                newsEntity.isClick = true
                val clkTracking = newsEntity.clk_tracking
                if (clkTracking != null && clkTracking.isNotEmpty()) {
                    for (i in clkTracking.indices) {
                        apiClient(PhoneUtils.replaceUrl(clkTracking[i], newsEntity), newsEntity,i,"")
                    }
                }
            }
        }
    }

    /**
     * 详情广告深链成功追踪
     * @param newsEntity NewsEntity
     */
    fun onDeepLinkSuc(newsEntity: NewsEntity?) {
        if (newsEntity == null) return
        doAsync {
            // isDeeplinkSuc limits the deep-link success report to once per entity object, and
            // each deeplinkSucc URL is rewritten before it is sent.
            if (!newsEntity.isDeeplinkSuc) {
                newsEntity.isDeeplinkSuc = true
                val mDeeplinkSuccs = newsEntity.deeplinkSucc
                if(mDeeplinkSuccs != null && mDeeplinkSuccs.isNotEmpty()){
                    for (i in mDeeplinkSuccs.indices) {
                        apiClient(PhoneUtils.replaceUrl(mDeeplinkSuccs[i], newsEntity), null,i,"")
                    }
                }
            }
        }
    }

    /**
     * 深链成功追踪
     * @param newsEntity NovelEntity
     */
    fun onDeepLinkSuc(newsEntity: NovelEntity?) {
        if (newsEntity == null) return
        doAsync {
            if (!newsEntity.isDeeplinkSuc) {
                newsEntity.isDeeplinkSuc = true
                val mDeeplinkSuccs = newsEntity.deeplinkSucc
                if(mDeeplinkSuccs != null && mDeeplinkSuccs.isNotEmpty()) {
                    for (i in mDeeplinkSuccs.indices) {
                        apiClient(PhoneUtils.replaceUrl(mDeeplinkSuccs[i],newsEntity), newsEntity,i,"")
                    }
                }
            }
        }
    }

    /**
     * 下载开始
     * @param data NewsEntity
     */
    fun onDownloadStart(data: NewsEntity?) {
        if (data == null) return
        doAsync {
            // isDowanload guards the download-start report. A null startDownload sends nothing,
            // and an empty list just loops zero times.
            if (!data.isDowanload) {
                data.isDowanload = true
                val mstartDownload = data.startDownload
                if (mstartDownload != null) {
                    for (url in mstartDownload) {
                        apiClient(PhoneUtils.replaceUrl(url, data), null, 0,"")
                    }
                }
            }
        }
    }

    /**
     * 下载结束
     * @param data NewsEntity
     */
    fun onDownloadEnd(data: NewsEntity?) {
        if (data == null) return
        doAsync {
            // Uses its own flag, isDowanloadSuc, so the download-end report is independent of
            // download start.
            if (!data.isDowanloadSuc) {
                data.isDowanloadSuc = true
                val mstartDownload = data.downloadSucc
                if (mstartDownload != null) {
                    for (url in mstartDownload) {
                        apiClient(PhoneUtils.replaceUrl(url, data), null, 0, "")
                    }
                }
            }
        }
    }

    /**
     * 安装開始
     * @param data NewsEntity
     */
    fun onInstallStart(data: NewsEntity?) {
        if (data == null) return
        doAsync {
            // isInstall guards the install-start report, and each startInstall URL is rewritten
            // before it is sent.
            if (!data.isInstall) {
                data.isInstall = true
                val mstartDownload = data.startInstall
                if (mstartDownload != null) {
                    for (url in mstartDownload) {
                        apiClient(PhoneUtils.replaceUrl(url, data), null, 0, "")
                    }
                }
            }
        }
    }

    /**
     * Unlike the other methods, this runs on the caller's thread with no doAsync, flag or rewrite,
     * and it copies the list before looping. Only the subscription inside apiClient moves to the
     * io scheduler.
     */
    fun onAdtrack(data: List<String>?) {
        if (data == null) return
        var tracklist = arrayListOf<String>()
        tracklist.addAll(data)
        for (track in tracklist) {
            android.util.Log.d("InstalledReceiver", "onAdtrack")
            apiClient(track, null, 0, "")
        }
    }
}
