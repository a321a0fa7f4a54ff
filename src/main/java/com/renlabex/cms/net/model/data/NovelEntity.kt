/*
 * A mutable, Serializable record for one feed item that can be a novel, article, video or ad. It
 * holds content fields, ad SDK objects, tracking URL lists, click coordinates, share and
 * mini-program data, and runtime flags such as isShow and isClick. Callers create it with one of
 * two constructors and then assign fields directly; no method here checks or links the values.
 * Only toString reads the fields, and it prints just a subset of them.
 */
package com.renlabex.cms.net.model.data

import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bytedance.sdk.openadsdk.TTNativeAd
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.renlabex.cms.ad.upload.model.NewsEntity
import java.io.Serializable

/**
 * Every property has a default of an empty string, zero, false or null, so a new instance carries
 * no content until callers assign it.
 */
class NovelEntity : Serializable {
    var category: String? = ""
    var rowKey:  String? = ""
    var channel: String? = ""
    var description: String? = ""
    var title: String? = ""
    /**
     * A null value here means no image list was set, which is different from an empty list.
     */
    var images: ArrayList<String>? = null
    var author: String? = ""
    var coins: String?= ""
    var isCollected: Int? = 0 //是否被收藏
    var size: String?= ""
    var url: String?= ""
    var chapterNum: Int? = 0 //章节数
    var rate: String?= "" //评分
    var historyRecord: String?= ""
    var chapterIndex: String ?= "" //阅读到的第几章
    var showTag: String ?= ""
    var reqId: String ?= ""
    var ext: String ?= ""

    var channels: ArrayList<String>? = null

    /**
     * Up to three SDK ad objects can be attached to one item; nothing here links them to the TYPE_
     * or adType codes.
     */
    var nativedAd: TTNativeAd? = null
    var feedAd: TTFeedAd? = null //信息流展示源
    var gdtAd: NativeUnifiedADData? = null

    var duration: String? = ""
    var tags: ArrayList<String>? = null //app标签
    var quiet: Int = 0
    var delay: Int = 0
    var status: Int = 0
    var autoPlay: Int = 0

    /**
     * Track has no members.
     */
    class Track : Serializable

    companion object {

        /**
         * These item type codes are plain Ints and are not consecutive: 0, 2, 3 and 5, then 118,
         * 119, 141 and 126.
         */
        const val TYPE_NEWS = 0
        const val TYPE_VIDEO = 2
        const val TYPE_CMS_AD = 3 //cms广告位
        const val TYPE_DSP_AD = 5 //dsp广告位
        const val TYPE_FEED_AD = 118 //段子爆裂广告位
        const val TYPE_SOGOU_AD = 119 //搜狗广告位
        const val TYPE_GDT_AD = 141 //广点通广告位
        const val TYPE_PUMA_AD = 126 //精灵原生广告位

        /**
         * ADType 广告类型:
         * 1: sdk: 预留视频类广告
         * 2: url：落地页跳转
         * 3: api: 客户端调api埋点
         * 4: app_share：分享类app推荐及分享广告；
         * 5: app_wakeUp：激活类app推荐及分享广告；
         * 6: download: 下载类广告
         * 7: appmodel_id:  列表广告唤醒
         *
         * */
        const val AD_TYPE_SDK: Int = 1
        /**
         * Values 8 and 9 go beyond the seven types listed in the doc comment above.
         */
        const val AD_TYPE_URL: Int = 2
        const val AD_TYPE_API: Int = 3
        const val AD_TYPE_SHARE: Int = 4
        const val AD_TYPE_WAKEUP: Int = 5
        const val AD_TYPE_DOWNLOAD: Int = 6
        const val AD_TYPE_APPMODEL: Int = 7
        const val AD_TYPE_MINI_PROGRAM = 8
        const val AD_TYPE_VIDEO = 9

        /**
         * The default redPacketFlag of 0 matches NONE_REDPACKET.
         */
        const val NONE_REDPACKET = 0; //无红包
        const val REDPACKET = 1; //有红包
    }

    // 视频专属字段
    var videoSrc: NewsEntity.VideoSrc? = null

    /**
     * The videoSrc field above is typed NewsEntity.VideoSrc, so this nested VideoSrc is a separate
     * class that the field does not use.
     */
    class VideoSrc : Serializable {
        var videoURL: String? = null  // '视频URL',
        /**
         * Each list holds the URLs reported for one playback event; null means none were supplied.
         */
        var loadStart: List<String>? = null// '视频开始加载',
        var loadSuccess: List<String>? = null // '视频加载成功',
        var loadFail: List<String>? = null // '视频加载失败',
        var playStart: List<String>? = null // '视频开始播放',
        var playComplete: List<String>? = null// '视频完成播放',
        var playCancel: List<String>? = null// '视频播放取消',
        var followVideoURL: String? = null //后续广告视频地址
        var followVideoImage: String? = null //后续广告封面
        var followVideoH5: String? = null //后续广告H5地址
    }

    var total_coins: String? = ""
    var deepLink: String? = ""
    var icon_url: String? = ""
    var adurl: String? = ""
    var slot_id: String? = ""
    var sid: Int = 0
    var redPacketFlag: Int = 0; //是否有红包
    var read_num: String? = ""
    var read_coins: String? = ""
    var total_read_coins: String? = ""
    var author_name = ""
    var timeTrigger: String? = ""
    var pk: String? = ""
    var alert: String? = ""
    var explorerType: String? = ""
    var alertRenderType: String? = "" //弹窗类型

    var cornerText: String? = "" //角标

    var current_nums: String? = ""
    var source: String? = ""
    var award_limit: String? = ""
    var sourceUrl: String? = ""
    var pubDate: String? = ""

    var tabid: String? = ""
    var position = 0
    var tab_id: String = ""
    var adMarkImage: String? = ""
    var adMark: String? = ""
    var isShow = false //是否被曝光
    /**
     * Impression and click tracking URL lists are null until set.
     */
    var imp_tracking: List<String>? = null
    var clk_tracking: List<String>? = null
    var slot_ad_type: Int = 0;
    var opentype: Int = 0;

    /**
     * Touch coordinates are kept as strings and default to empty, so a zero coordinate and a
     * missing one are different values.
     */
    var clickDownX: String?= ""
    var clickDownY: String?= ""
    var clickUpX: String?= ""
    var clickUpY: String?= ""

    var clickViewUpY: String?= ""
    var clickViewUpX: String?= ""
    var clickViewDownY: String?= ""
    var clickViewDownX: String?= ""

    var ad_width: String?= ""
    var ad_height: String?= ""

    var clickId: String?= ""

    var from: String?= ""
    var date: String?= ""

    var image_render_type: Int? = 0

    //分享
    var image_url: String?= ""
    var shareUrl: String?= ""
    var shareType: String?= ""

    var appmodel_id: Int = 0
    var pkg: String?= ""

    //卡片广告
    var videoAdBody: String?= ""

    var redPackageText: String?= ""
    var desc: String?= ""
    var big_images: List<String>?= null

    // miniProgram
    var miniProgram: NewsEntity.MiniPro?= null

    /**
     * HD groups three string fields and is reached through hd, which stays null until assigned.
     */
    class HD : Serializable {
        var onlineRead: String?= ""
        var grade: String?= ""
        var popValue: String?= ""
    }

    var hd: HD?= null

    var deep_url_re: String?= ""

    var type = 0

    //上报用到的数据
    var contentType: String?= ""
    var label: String?= ""
    var progress: String?= ""
    var ts: String?= ""

    /**
     * Each list holds the tracking URLs for one download, install or deeplink event and is null by
     * default.
     */
    var deeplinkSucc: List<String>? = null
    var appActiveSucc: List<String>? = null
    var startInstall: List<String>? = null
    var startDownload: List<String>? = null
    var playFromFeed: List<String>? = null
    var showFromFeed: List<String>? = null
    var installSucc: List<String>? = null
    var downloadSucc: List<String>? = null

    var isDeeplinkSuc: Boolean = false
    var isStick: Int = 0   //置顶广告标志

    var isDowanload:Boolean = false
    var isClick = false // 是否被点击
    var isDowanloadSuc:Boolean = false
    var playParams: Map<String, String>?= null
    var showParams: Map<String, String>?= null
    var adType: Int = 0 //广告样式：唤起 下载等
    var isPlaying: Boolean = false //视频广告是否正在播放
    var adView: NativeUnifiedADData? = null //广点通广告view
    var isInstall: Boolean = false
    var incentive_level: Int = 0
    /**
     * The initializer runs once per instance, so each item gets its own empty list of failed
     * tracking indexes.
     */
    var trackFailIndex : MutableList<Int> = mutableListOf() //失败追踪上报

    /**
     * Property initializers run before this body, so every field except title keeps its default.
     */
    constructor(title: String?) {
        this.title = title
    }

    /**
     * Leaves every field at its default value.
     */
    constructor()

    /**
     * Prints only listing and click-related fields. The SDK ad objects, tracking lists, video and
     * share data are left out, so output for two different ads can look the same.
     */
    override fun toString(): String {
        return "NovelEntity(rowKey=$rowKey, channel=$channel, description=$description, title=$title, images=$images, author=$author, tags=$tags, coins=$coins, isCollected=$isCollected, size=$size, channels=$channels, url=$url, opentype=$opentype, clickDownX=$clickDownX, clickDownY=$clickDownY, clickUpX=$clickUpX, clickUpY=$clickUpY, clickViewUpY=$clickViewUpY, clickViewUpX=$clickViewUpX, clickViewDownY=$clickViewDownY, clickViewDownX=$clickViewDownX, appmodel_id=$appmodel_id, slot_ad_type=$slot_ad_type, showTag=$showTag)"
    }


}
