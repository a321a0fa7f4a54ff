/*
 * Holds one feed item, either a news article or an ad, as a mutable Serializable bean in which
 * every property is a var with a default, so it can be made with the no-arg constructor and filled
 * in field by field. Ad items can also carry a live SDK ad object, an Intent and lists of tracking
 * URLs, plus flags that record clicks, impressions, downloads and deeplink results for that item.
 * The integer codes in the companion object give meaning to the numeric type fields.
 */
package com.renlabex.cms.ad.upload.model

import android.content.Intent
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bytedance.sdk.openadsdk.TTNativeAd
import com.qq.e.ads.nativ.NativeUnifiedADData
import java.io.Serializable

/**
 * The empty primary constructor lets the object be built first and filled afterwards; the
 * secondary constructor below builds on it.
 */
class NewsEntity() : Serializable {

    /**
     * tab_id is a non-null String that defaults to empty, while tabid further down is nullable.
     * They are separate fields, so writing one leaves the other unchanged.
     */
    var tab_id: String = ""//频道id
    var slot_id: String? = ""
    var read_num: String? = ""//阅读数
    var read_coins: String? = ""
    var total_read_coins: String? = ""
    var author_name: String = ""
    var category: String? = ""
    var timeTrigger: String? = ""
    var alertRenderType: String? = ""
    var current_nums: String? = ""
    var source: String? = ""
    var award_limit: String? = ""
    var awardLimit: String? = ""
    var sourceUrl: String? = ""
    var url: String? = ""
    var deepLink: String? = ""
    var title: String? = ""
    var description: String? = ""
    var pubDate: String? = ""//上次修改时间
    var icon_url: String? = null
    var tabid: String? = ""//频道id
    var image_url: String? = ""
    var deep_url_re: String? = ""
    var alert: String? = ""
    var explorerType: String? = ""
    var pk: String? = ""
    var coins: String? = ""
    var pkg: String? = ""
    var total_coins: String? = ""
    var desc: String? = ""
    var redPackageText: String? = ""
    var contentType: String? = ""
    /**
     * Touch coordinates are kept as strings, not numbers. A second, separate set of positions is
     * kept in the clickView* fields.
     */
    var clickDownX: String? = ""
    var clickDownY: String? = ""
    var clickUpX: String? = ""
    var clickId: String? = ""
    var clickUpY: String? = ""
    var progress: String? = ""
    var newProgress: Int? = 0
    var ts: String? = ""
    var ad_width: String? = ""
    var ad_height: String? = ""
    var adMarkImage: String? = ""
    var adMark: String? = ""
    var label: String? = ""
    var videoAdBody: String? = ""
    var rowKey: String? = ""
    var shareType: String? = ""
    var shareUrl: String? = ""
    var reqId: String? = ""
    var clickViewUpY: String? = ""
    var clickViewUpX: String? = ""
    var clickViewDownY: String? = ""
    var clickViewDownX: String? = ""
    var cornerText: String? = ""
    var from: String? = ""
    var date: String? = ""
    var duration: String? = ""
    var newsDetailsType: Int? = 0
    //信息详情页的样式,只需判断0和1
    // 0-单张单张大图
    // 1-多图带摘要（目前最多也就三张摘要）
    //  2-无摘要多图列表
    // 3-摘要+小图
    // 4-仅摘要，无图
    // 5-水滴样式
    // 6-视频
    var detailsType: Int? = 0
    /**
     * 0-新闻推荐
     * 1-APP推荐
     * 2-商品推荐
     */
    var newsType: Int? = 0


    var isClick = false

    var autoPlay = 0 //自动播放

    var type = 0 //是否是一个广告类型

    var miniProgram: MiniPro? = null //点击事件

    var adType = 0 //广告是否是sdk的广告

    var videoSrc: VideoSrc? = null

    //防止重复点击和speak生命周期不一致
    var status = 0 //1 代表点击了


    var isInstall = false//true,不需要关注goFront，false需要检测安装状态

    var slot_ad_type = 0//穿山甲广告的类型

    /**
     * Only these two fields and adView hold objects from the ad SDKs. All three start null, so a
     * plain news item carries none of them.
     */
    var feedAd: TTFeedAd? = null
    var nativedAd: TTNativeAd?=null

    var image_render_type = 0//1 大图，2三小图，3组图4 组视频 5是视频

    var big_images: List<String>? = null //组图

    var images: List<String>? = null  //小图

    var quiet = 0 //是否静音

    var incentive_level = 0//激励视频,广告资源类型

    var showParams: MutableMap<String, String>? = null//激励视频展示日志参数

    var playParams: MutableMap<String, String>? = null//激励视频播放日志参数

    var position = 0 //视频进度

    var intent:Intent?=null //下载的跳转,

    var isShow =false //是否展示过，以及日志是否上传过

    /**
     * Unlike the tracking lists, which start null, this one starts as an empty ArrayList, so
     * indexes can be added without a null check.
     */
    var trackFailIndex: MutableList<Int> = ArrayList()//记录当下走上报失败的链接，重试时使用

    var delay = 0

    var isDowanload = false// 安卓点扯的

    var isDowanloaded =false// 安卓点扯的且点击已经下载过！

    var isDowanloadSuc = false//io点扯的

    var isDeeplinkSuc =false //deeplink是否成功

    var isStick = 0//是否点赞

    /**
     * Each of these URL lists defaults to null. Callers must treat null the same as having no URLs
     * to report.
     */
    var showFromFeed: MutableList<String>? = null

    var playFromFeed: MutableList<String>? = null

    var clk_tracking: MutableList<String>? = null

    var imp_tracking: MutableList<String>? = null

    var deeplinkSucc: MutableList<String>? = null //deeplink详情页 成功

    var downloadSucc: MutableList<String>? = null

    var opentype = 0   // 0 默认方式    1 deeplink方式   2 下载弹窗

    var redPacketFlag = 0 // 1 为开启红包模式 随机红包 点击一次

    var appActiveSucc: MutableList<String>? = null // 激活事件

    var appmodel_id = 0

    var sid=0

    var installSucc: MutableList<String>? = null

    var startInstall: MutableList<String>? = null

    var startDownload: MutableList<String>? = null  //开始下载

    var adView :NativeUnifiedADData? = null

    var isPlaying = false


    /**
     * Delegating to this() first sets every default. After that only title is overwritten, so
     * NewsEntity("x") has title "x" and all other fields at their defaults.
     */
    constructor(title: String?) : this() {
        this.title = title
    }

    /**
     * Track declares no members.
     */
    class Track : Serializable

    class MiniPro : Serializable {
        var miniPath: String? = ""
        var miniId: String? = ""
        var appId: String? = ""
    }

    /**
     * Groups the video links with one tracking-URL list per media stage. All of them are null
     * until they are filled.
     */
    class VideoSrc : Serializable {
        var videoURL: String? = null//视频链接
        var followVideoURL: String? = null//		视频链接
        var followVideoH5: String? = null // 跟随播放后的h5链接
        var followVideoImage: String? = null//	图片链接
        var loadSuccess: MutableList<String>? = null //	媒体开始加载loadSuccess tracking url
        var loadFail: MutableList<String>? = null  //媒体开始加载loadFail tracking url
        var loadStart: MutableList<String>? = null //媒体开始加载loadStart tracking url
        var playStart: MutableList<String>? = null   //媒体开始加载playStart tracking url
        var playComplete: MutableList<String>? = null//媒体开始加载playComplete tracking url
        var playCancel: MutableList<String>? = null//媒体开始加载playCancel tracking url
    }

    /**
     * The AD_TYPE codes run from 1 to 9 with no repeats. The TYPE codes reuse some of the same
     * numbers, for example TYPE_CMS_AD and AD_TYPE_API are both 3. So a raw value only has meaning
     * alongside the field it was read from. REDPACKET equals 1, which matches the "1 means on"
     * note on redPacketFlag.
     */
    companion object {
        const val AD_TYPE_API = 3
        const val AD_TYPE_APPMODEL = 7
        const val AD_TYPE_DOWNLOAD = 6
        const val AD_TYPE_MINI_PROGRAM = 8
        const val AD_TYPE_SDK = 1
        const val AD_TYPE_SHARE = 4
        const val AD_TYPE_URL = 2
        const val AD_TYPE_VIDEO = 9
        const val AD_TYPE_WAKEUP = 5
        const val NONE_REDPACKET = 0
        const val REDPACKET = 1
        const val TYPE_CMS_AD = 3
        const val TYPE_DSP_AD = 5
        const val TYPE_FEED_AD = 118
        const val TYPE_GDT_AD = 141
        const val TYPE_NEWS = 0
        const val TYPE_PUMA_AD = 126
        const val TYPE_SOGOU_AD = 119
        const val TYPE_VIDEO = 2
    }
}
