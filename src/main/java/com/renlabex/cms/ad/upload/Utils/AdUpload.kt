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

fun onVideoImp(entity: NovelEntity) {

    // Both !! throw if the entity lacks feed URLs or show params. Empty params also throw, because
    // sortMapByKey returns null for them.
    val showFromFeed: MutableList<String> = entity.showFromFeed!!
    val showParams: Map<String, String> = entity.showParams!!
    val sortedMap = sortMapByKey(showParams)!!

    if (showFromFeed.isNotEmpty() && sortedMap.isNotEmpty()) {
        showFromFeed.forEach {
            getUrl(it, sortedMap, entity.tab_id)
        }
    }


}

fun onVideoClick(entity: NovelEntity?) {


    // Throws if the entity, its play URLs or its play params are null. Empty params also throw,
    // through sortMapByKey's null.
    val playFromFeed: MutableList<String> = entity?.playFromFeed!!
    val playParams: Map<String, String> = entity?.playParams!!
    val sortedMap = sortMapByKey(playParams)!!

    if (playFromFeed.isNotEmpty() && sortedMap.isNotEmpty()) {
        playFromFeed.forEach {
            getUrl(it, sortedMap, entity.tab_id)
        }
    }

}

/**
 * Returns null for null or empty input. Otherwise returns a TreeMap copy ordered by
 * MapKeyComparator, so query pairs come out in a fixed key order.
 */
fun sortMapByKey(map: Map<String, String>?): MutableMap<String, String>? {
    if (map.isNullOrEmpty()) return null
    val sortMap: MutableMap<String, String> = TreeMap(MapKeyComparator())

    sortMap.putAll(map)
    return sortMap
}


/**
 * Builds feed?k1=v1&k2=v2 from the map after filling placeholders. For example, feed "f", map {t:
 * "__TAB_ID__"} and tab_id "7" give "f?t=7". Filled values are written back into the passed map.
 */
fun getUrl(feed: String?,map: MutableMap<String, String>?,tab_id:String): String {
    val keys = StringBuilder()
    keys.append("<SIGN_PREFIX>")


    val params = StringBuilder()
    params.append(feed).append("?")

    // Only existing keys are reassigned, which is not a structural change, so assigning while
    // iterating does not throw. A value holding both placeholders gets only __TAB_ID__ replaced.
    for ((key,value) in map!!) {
        if (value.contains("__TAB_ID__")){
            map[key] = value.replace("__TAB_ID__",tab_id)
        } else if (value.contains("__UTC_TS__")){
            map[key] = value.replace("__UTC_TS__",System.currentTimeMillis().toString())
        }
    }
    // i marks the first pair, which is written without a leading &.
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


private fun apiClient(url: String, entity: NovelEntity, index: Int, clickOrShow: String) {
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

    // An empty user agent or uid is left out rather than sent blank. Every other key is always
    // set, with qid as an empty string.
    if (!TextUtils.isEmpty(SettingPreference.getUserAgent())) {
        paramsMap["ua"] = SettingPreference.getUserAgent()
    }
    if (!TextUtils.isEmpty(SettingPreference.getUid())) {
        paramsMap["uid"] = SettingPreference.getUid()
    }


}
