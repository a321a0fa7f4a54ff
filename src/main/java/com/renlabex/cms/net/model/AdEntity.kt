/*
 * Describes one feed item or ad to open: companion constants name the numeric codes, and one
 * constructor copies every field except opentype from its arguments. There are two separate
 * integers, opentype for the item kind and openType for how an ad is opened.
 */
package com.renlabex.cms.net.model

import com.renlabex.cms.ad.upload.model.NewsEntity

class AdEntity {
    companion object {
        /**
         * Item-kind codes; 0, 2 and 3 are the ones the opentype comment lists, and the values are
         * not contiguous, so compare exact codes rather than ranges.
         */
        const val TYPE_NEWS = 0
        const val TYPE_VIDEO = 2
        const val TYPE_CMS_AD = 3
        const val TYPE_DSP_AD = 5
        const val TYPE_FEED_AD = 118
        const val TYPE_GDT_AD = 141
        const val TYPE_SOGOU_AD = 119
        const val TYPE_PUMA_AD = 126

        const val REDPACKET = 1
        const val NONE_REDPACKET = 0

        /**
         * Codes 1 to 9 match, in order, the openType comment below, one per way of opening an ad.
         */
        const val AD_TYPE_SDK = 1
        const val AD_TYPE_URL = 2
        const val AD_TYPE_API = 3
        const val AD_TYPE_SHARE = 4
        const val AD_TYPE_WAKEUP = 5
        const val AD_TYPE_DOWNLOAD = 6
        const val AD_TYPE_APPMODEL = 7
        const val AD_TYPE_MINI_PROGRAM = 8
        const val AD_TYPE_VIDEO = 9
    }

    //0:新闻 2:视频 3:cms广告
    var opentype = 0
    var sid = ""
    var title = ""
    var deepLink = ""
    var url = ""
    var slot_id = ""
    var delay = ""
    var deep_url_re = ""
    var timeTrigger = ""
    var incentive_level = ""
    var alert = ""
    var alertRenderType = ""

    //广告1:sdk 2:url 3:api 4:share 5:wakeup(呼叫第三方) 6:download 7:appmodel 8:小程序 9:视频
    var openType: Int = 0
    var awardCoins: Int = 0
    var appmodel_id: Int = 0
    var miniProgram: NewsEntity.MiniPro? = null

    /**
     * Parameters come in a different order from the field declarations: deepLink sits just before
     * miniProgram, which may be null. opentype is not a parameter, so it stays 0 after
     * construction unless assigned later.
     */
    constructor(
        openType: Int,
        sid: String,
        title: String,
        url: String,
        awardCoins: Int,
        slot_id: String,
        appmodel_id: Int,
        delay: String,
        deep_url_re: String,
        timeTrigger: String,
        incentive_level: String,
        alert: String,
        alertRenderType: String,
        deepLink: String,
        miniProgram: NewsEntity.MiniPro?
    ) {
        this.openType = openType
        this.sid = sid
        this.title = title
        this.url = url
        this.awardCoins = awardCoins
        this.slot_id = slot_id
        this.appmodel_id = appmodel_id
        this.delay = delay
        this.deep_url_re = deep_url_re
        this.timeTrigger = timeTrigger
        this.incentive_level = incentive_level
        this.alert = alert
        this.alertRenderType = alertRenderType
        this.miniProgram = miniProgram
        this.deepLink = deepLink
    }
}
