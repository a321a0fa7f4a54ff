/*
 * Keeps queues of preloaded native ads for two ad SDKs, TTAdNative feed, draw, native and
 * reward-video loads and NativeUnifiedAD loads, plus one NativeAd instance, all in a single
 * process-wide object. init must run first: it builds the TTAdNative and NativeAd clients and the
 * empty cache lists, and until then the TTAdNative and NativeAd calls do nothing through safe
 * calls and the cached getters return null. Each cached placement pairs a get method, which pops
 * the head of its list, with a request or load method that asks the SDK for more through a
 * listener object. Other placements skip the cache and pass the loaded ad to an AdCallback. When
 * the head of a cache is older than 2,400,000 ms (40 minutes), its getter drops the whole list.
 */
package com.renlabex.cms.ad.upload.Utils

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.Log

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTDrawFeedAd
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bytedance.sdk.openadsdk.TTNativeAd
import com.obvenix.cbxlib.ad.NativeAd
import com.obvenix.cbxlib.ad.NativeAdListener
import com.obvenix.cbxlib.ad.NativeInfo
import com.qq.e.ads.nativ.NativeADUnifiedListener
import com.qq.e.ads.nativ.NativeUnifiedAD
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.renlabex.cms.common.AppliContext
import com.renlabex.cms.common.Constant
import com.renlabex.cms.net.model.AdCacheEntity
import com.renlabex.cms.utils.SettingPreference

/**
 * As an object, its clients, managers and cache lists are shared by every caller in the process,
 * so a pop in one screen removes that ad for all others.
 */
object AdDataSupport {

    /**
     * Each NativeUnifiedAD manager is created on the first load for its slot and reused after
     * that, so the app id and code id read on that first call stay bound to it.
     */
    private var mAdManager: NativeUnifiedAD? = null// 广点通首页数据
    private var mNewsAdManager: NativeUnifiedAD? = null// 广点通咨询页数据
    private var mVideoFeedAdManager: NativeUnifiedAD? = null// 广点通视频Feed流数据
    private var mNewsDetailsBigAdManager: NativeUnifiedAD? = null// 广点通咨询详情大图
    private var mNewsDetailsThreeAdManager: NativeUnifiedAD? = null// 广点通咨询详情三图
    /**
     * Null until init; every TT load here goes through it with a safe call, so a request made
     * before init builds its AdSlot and then loads nothing.
     */
    private var mTTAdNative: TTAdNative? = null //此类提供了加载广告的各种接口
    /**
     * Cache lists act as FIFO queues of AdCacheEntity read at index 0; no method in this object
     * adds to them, and internal visibility lets other code in the module fill them.
     */
    internal var mByteDanceCacheFeed: MutableList<AdCacheEntity>? = null// 穿山甲首页数据
    internal var mGdtCacheFeed: MutableList<AdCacheEntity>? = null// 广点通首页数据
    internal var mNewsGdtCacheFeed: MutableList<AdCacheEntity>? = null// 广点通资讯数据
    internal var mNewsByteDanceCacheFeed: MutableList<AdCacheEntity>? = null// 穿山甲资讯数据
    internal var mNewsDetailsBigByteDanceCacheFeed: MutableList<AdCacheEntity>? = null// 穿山甲资讯大图数据
    internal var mNewsDetailsThreeByteDanceCacheFeed: MutableList<AdCacheEntity>? = null// 穿山甲资讯三图数据
    internal var mNewsDetailsGdtBigCacheFeed: MutableList<AdCacheEntity>? = null// 广点通资讯详情大图数据
    internal var mNewsDetailsGdtThreeCacheFeed: MutableList<AdCacheEntity>? = null// 广点通资讯详情三图数据
    internal var mByteDanceCacheVideoFeed: MutableList<AdCacheEntity>? = null// 穿山甲视频流数据
    internal var mByteDanceCacheMiniVideoFeed: MutableList<AdCacheEntity>? = null// 穿山甲小视频列表数据
    internal var mGdtCacheVideoFeed: MutableList<AdCacheEntity>? = null// 广点通视频流数据
    /**
     * Holds entries read through info as NativeInfo, not TT or GDT ads.
     */
    internal var mDetailCacheHongtu: MutableList<AdCacheEntity>? = null// 鸿图数据
    internal var mDetailCacheData: MutableList<AdCacheEntity>? = null// 穿山甲阅读页数据
    /**
     * One NativeAd shared by getHongtuContentAd, hongtuClick and hongtuShow; null until init.
     */
    private var nativeAd: NativeAd? = null

    // 初始化穿山甲
    fun init(context: Context) {
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(context)
        nativeAd = NativeAd(context)
        // Every call assigns fresh lists, so a second init discards every ad already cached.
        mByteDanceCacheFeed = ArrayList()
        mDetailCacheData = ArrayList()
        mDetailCacheHongtu = ArrayList()
        mGdtCacheFeed = ArrayList()
        mNewsByteDanceCacheFeed = ArrayList()
        mNewsGdtCacheFeed = ArrayList()
        mNewsDetailsBigByteDanceCacheFeed = ArrayList()
        mNewsDetailsThreeByteDanceCacheFeed = ArrayList()
        mNewsDetailsGdtBigCacheFeed = ArrayList()
        mNewsDetailsGdtThreeCacheFeed = ArrayList()
        mByteDanceCacheVideoFeed = ArrayList()
        mGdtCacheVideoFeed = ArrayList()
        mByteDanceCacheMiniVideoFeed = ArrayList()
    }

    /**
     * 穿山甲阅读页广告
     */
    fun getByteDanceContentAd(): TTFeedAd? {
        // Cache-or-refill pattern used by the cached getters: with a null or empty list it only
        // requests and returns null, so the first call for a placement never yields an ad.
        // Example: a head stored 2,500,000 ms ago gives interval 2,500,000 > 2,400,000, so the
        // list is cleared and null returned; one stored 1,000,000 ms ago is returned.
        if (mDetailCacheData != null && (mDetailCacheData?.size ?: 0) > 0) {
            val bean = mDetailCacheData!![0]
            val interval = System.currentTimeMillis() - bean.time
            // Only the head's age is checked; an expired head discards newer entries behind it
            // too.
            if (interval > 2400000) {
                mDetailCacheData?.clear()
                requestByteDanceContentAd()
                return null
            }
            // The head is removed before it is returned, so one ad is handed out once, and a
            // refill request follows every hit to top the queue up as it drains.
            mDetailCacheData?.removeAt(0)
            requestByteDanceContentAd()
            return bean.feed
        }
        requestByteDanceContentAd()
        return null
    }

    /**
     * 穿山甲加载资讯页新闻
     */
    fun getByteDanceNewsFeed(): TTFeedAd? {
        // Same pattern as getByteDanceContentAd; refills pass a null callback, so an empty code id
        // returns without telling anyone.
        if (mNewsByteDanceCacheFeed != null && (mNewsByteDanceCacheFeed?.size ?: 0) > 0) {
            val bean = mNewsByteDanceCacheFeed!![0]
            val interval = System.currentTimeMillis() - bean.time
            if (interval > 2400000) {
                mNewsByteDanceCacheFeed?.clear()
                requestByteDanceNewsFeed(null)
                return null
            }
            mNewsByteDanceCacheFeed?.removeAt(0)
            requestByteDanceNewsFeed(null)
            return bean.feed
        }
        requestByteDanceNewsFeed(null)
        return null
    }


    /**
     * 穿山甲加载资讯页新闻
     */
    fun getByteDanceNewsDetailsBigImgFeed(): TTFeedAd? {
        // Same cache pattern over the big-image detail list, refilled by
        // requestByteDanceNewsDetailsBigImgFeed.
        if (mNewsDetailsBigByteDanceCacheFeed != null && (mNewsDetailsBigByteDanceCacheFeed?.size ?: 0) > 0) {
            val bean = mNewsDetailsBigByteDanceCacheFeed!![0]
            val interval = System.currentTimeMillis() - bean.time
            if (interval > 2400000) {
                mNewsDetailsBigByteDanceCacheFeed?.clear()
                requestByteDanceNewsDetailsBigImgFeed(null)
                return null
            }
            mNewsDetailsBigByteDanceCacheFeed?.removeAt(0)
            requestByteDanceNewsDetailsBigImgFeed(null)
            return bean.feed
        }
        requestByteDanceNewsDetailsBigImgFeed(null)
        return null
    }


    /**
     * 穿山甲加载资讯页新闻
     */
    fun getByteDanceNewsDetailsThreeImgFeed(): TTFeedAd? {
        // Same cache pattern over the three-image detail list, refilled by
        // requestByteDanceNewsDetailsThreeImgFeed.
        if (mNewsDetailsThreeByteDanceCacheFeed != null && (mNewsDetailsThreeByteDanceCacheFeed?.size ?: 0) > 0) {
            val bean = mNewsDetailsThreeByteDanceCacheFeed!![0]
            val interval = System.currentTimeMillis() - bean.time
            if (interval > 2400000) {
                mNewsDetailsThreeByteDanceCacheFeed?.clear()
                requestByteDanceNewsDetailsThreeImgFeed(null)
                return null
            }
            mNewsDetailsThreeByteDanceCacheFeed?.removeAt(0)
            requestByteDanceNewsDetailsThreeImgFeed(null)
            return bean.feed
        }
        requestByteDanceNewsDetailsThreeImgFeed(null)
        return null
    }


    /**
     * 获取穿山甲新闻
     */
    fun requestByteDanceNewsFeed(callBack: AdCallback<Any>?) {
        val codeId = Constant.SdkKey.byte_dance_news_content_3img//穿山甲资讯页

        // An empty code id reports onResult(0, "1") instead of loading; the getters pass null, so
        // for them this is a silent return.
        if (TextUtils.isEmpty(codeId)) {
            callBack?.onResult(0, "1")
            return
        }
        // Asks for up to three ads per load, so one refill can bring back more than the single ad
        // each get removes.
        val adSlot = AdSlot.Builder()
                .setCodeId(codeId) //广告位ID
                .setSupportDeepLink(false)
                .setImageAcceptedSize(228, 150)//期望模板广告view的size,单位dp
                .setAdCount(3) //请求广告数量为1到3条
                .build()

        // The listener keeps callBack; before init nothing loads and callBack is never invoked.
        mTTAdNative?.loadFeedAd(adSlot, NewsByteDanceFeedListener(callBack))

    }

    /**
     * 穿山甲视频流
     */
    fun getByteDanceVideoFeed(): TTFeedAd? {
        // Same cache pattern over the video-feed list, refilled by requestByteDanceVideoFeed.
        if (mByteDanceCacheVideoFeed != null && (mByteDanceCacheVideoFeed?.size ?: 0) > 0) {
            val bean = mByteDanceCacheVideoFeed!![0]
            val interval = System.currentTimeMillis() - bean.time
            if (interval > 2400000) {
                mByteDanceCacheVideoFeed?.clear()
                requestByteDanceVideoFeed(null)
                return null
            }
            mByteDanceCacheVideoFeed?.removeAt(0)
            requestByteDanceVideoFeed(null)
            return bean.feed
        }
        requestByteDanceVideoFeed(null)
        return null
    }


    /**
     * 获取穿山甲视频流
     */
    fun requestByteDanceVideoFeed(callBack: AdCallback<Any>?) {
        val codeId = Constant.SdkKey.byte_dance_video_feed//穿山甲视频流
        // Same empty-id rule as requestByteDanceNewsFeed: onResult(0, "1") and no load.
        if (TextUtils.isEmpty(codeId)) {
            callBack?.onResult(0, "1")
            return
        }
        val adSlot = AdSlot.Builder()
                .setCodeId(codeId) //广告位ID
                .setSupportDeepLink(false)
                .setImageAcceptedSize(228, 150)//期望模板广告view的size,单位dp
                .setAdCount(3) //请求广告数量为1到3条
                .build()

        // VideoByteDanceFeedListener receives the loaded ads along with callBack.
        mTTAdNative?.loadFeedAd(adSlot, VideoByteDanceFeedListener(callBack))

    }


    /**
     * 获取穿山甲新闻
     */
    fun requestByteDanceNewsDetailsBigImgFeed(callBack: AdCallback<Any>?) {
        val codeId = Constant.SdkKey.byte_dance_news_content_bigimg//穿山甲资讯页
        // Empty code id gives onResult(0, "1") and no load.
        if (TextUtils.isEmpty(codeId)) {
            callBack?.onResult(0, "1")
            return
        }
        val adSlot = AdSlot.Builder()
                .setCodeId(codeId) //广告位ID
                .setSupportDeepLink(false)
                .setImageAcceptedSize(228, 150)//期望模板广告view的size,单位dp
                .setAdCount(3) //请求广告数量为1到3条
                .build()

        // Results go to RequestByteDanceNewsDetailsBigImgFeedListener, carrying callBack.
        mTTAdNative?.loadFeedAd(adSlot, RequestByteDanceNewsDetailsBigImgFeedListener(callBack))

    }


    /**
     * 获取穿山甲新闻
     */
    fun requestByteDanceNewsDetailsThreeImgFeed(callBack: AdCallback<Any>?) {
        val codeId = Constant.SdkKey.byte_dance_news_content_3img//穿山甲资讯页
        // Empty code id gives onResult(0, "1") and no load.
        if (TextUtils.isEmpty(codeId)) {
            callBack?.onResult(0, "1")
            return
        }
        val adSlot = AdSlot.Builder()
                .setCodeId(codeId) //广告位ID
                .setSupportDeepLink(false)
                .setImageAcceptedSize(228, 150)//期望模板广告view的size,单位dp
                .setAdCount(3) //请求广告数量为1到3条
                .build()

        // Results go to RequestByteDanceNewsDetailsThreeImgFeedListener, carrying callBack.
        mTTAdNative?.loadFeedAd(adSlot, RequestByteDanceNewsDetailsThreeImgFeedListener(callBack))

    }


    /**
     * 穿山甲加载首页新闻
     */
    fun getByteDanceFeed(): TTFeedAd? {
        // Same cache pattern over the home-feed list, refilled by requestByteDanceFeed with a null
        // callback.
        if (mByteDanceCacheFeed != null && (mByteDanceCacheFeed?.size ?: 0) > 0) {
            val bean = mByteDanceCacheFeed!![0]
            val interval = System.currentTimeMillis() - bean.time
            if (interval > 2400000) {
                mByteDanceCacheFeed?.clear()
                requestByteDanceFeed(null)
                return null
            }
            mByteDanceCacheFeed?.removeAt(0)
            requestByteDanceFeed(null)
            return bean.feed
        }
        requestByteDanceFeed(null)
        return null
    }


    /**
     * 首页穿山甲加载广告
     */
    fun requestByteDanceFeed(callBack: AdCallback<Any>?) {
        val codeId = Constant.SdkKey.byte_dance_bookrack//穿山甲首页
        // Empty code id gives onResult(0, "1") and no load.
        if (TextUtils.isEmpty(codeId)) {
            callBack?.onResult(0, "1")
            return
        }
        val adSlot = AdSlot.Builder()
                .setCodeId(codeId) //广告位ID
                .setSupportDeepLink(false)
                .setImageAcceptedSize(228, 150)//期望模板广告view的size,单位dp
                .setAdCount(3) //请求广告数量为1到3条
                .build()

        // RequestByteDanceFeedListener receives up to three ads and keeps callBack.
        mTTAdNative?.loadFeedAd(adSlot, RequestByteDanceFeedListener(callBack))
    }


    /**
     * 获取鸿图的缓存广告
     */
    fun getByteCacheHongtu(): NativeInfo? {
        // Unlike the TT and GDT getters, a fresh hit here pops and returns without asking for
        // another ad; getHongtuContentAd runs only on an empty list or an expired head.
        if (mDetailCacheHongtu != null && (mDetailCacheHongtu?.size ?: 0) > 0) {
            val bean = mDetailCacheHongtu!![0]
            val interval = System.currentTimeMillis() - bean.time
            if (interval > 2400000) {
                mDetailCacheHongtu?.clear()
                getHongtuContentAd()
                return null
            }
            mDetailCacheHongtu?.removeAt(0)
            return bean.info
        }
        getHongtuContentAd()
        return null
    }

    /**
     * 新闻详情页穿山甲内容流
     */
    fun requestByteDanceContentAd() {
        val codeId = Constant.SdkKey.byte_dance_novel_content_bigimg//穿山甲阅读页信息流
        // Empty code id returns silently, as this method takes no callback.
        if (TextUtils.isEmpty(codeId)) {
            return
        }
        // Caps prefetching: loads only while 3 or fewer ads are cached, so with 4 cached no
        // request is made; before init the size counts as 0, but mTTAdNative is null and nothing
        // loads.
        if ((mDetailCacheData?.size ?: 0) <= 3) {
            // Asks for one ad at 690x388, a larger size than the other feed slots here.
            val adSlot = AdSlot.Builder().setCodeId(codeId) //广告位ID
                .setSupportDeepLink(false).setImageAcceptedSize(690, 388) //期望模板广告view的size,单位dp
                .setAdCount(1) //请求广告数量为1到3条
                .build()
            // RequestByteDanceContentAdListener takes no callback, so results reach only that
            // listener.
            mTTAdNative?.loadFeedAd(adSlot, RequestByteDanceContentAdListener())
        }
    }

    /**
     * 新闻详情页穿山甲内容流
     */
    fun getByteDanceContentBottomAd(callBack: AdCallback<TTFeedAd>) {
        val codeId = Constant.SdkKey.byte_dance_novel_content_bottom//穿山甲阅读页底部信息流
        // Empty code id reports onResult(-1, null) and skips the load.
        if (TextUtils.isEmpty(codeId)) {
            callBack.onResult(-1, null)
            return
        }
        val adSlot = AdSlot.Builder().setCodeId(codeId) //广告位ID
            .setSupportDeepLink(false).setImageAcceptedSize(228, 150)//期望模板广告view的size,单位dp
            .setAdCount(1) //请求广告数量为1到3条
            .build()
        // Not cached: ByteDanceContentBottomAdListener gets the ad with callBack.
        mTTAdNative?.loadFeedAd(adSlot, ByteDanceContentBottomAdListener(callBack))
    }

    /**
     * 获取穿山甲阅读详情页 banner
     */
    fun getByteDanceDetailsBanner(callback: AdCallback<TTNativeAd>) {
        // Code id is a fixed string rather than a Constant key, so no emptiness check is made; the
        // slot is built for loadNativeAd and sized 600x90.
        val adSlot = AdSlot.Builder().setCodeId("YOUR_BANNER_CODE_ID").setSupportDeepLink(false).setImageAcceptedSize(600, 90)
            .setNativeAdType(
                1//请求原生广告时候，请务必调用该方法，设置参数为TYPE_BANNER或TYPE_INTERACTION_AD
            ).setAdCount(1).build() //请求广告数量为1到3条
        // Uses loadNativeAd, not loadFeedAd, and the callback is typed TTNativeAd.
        mTTAdNative?.loadNativeAd(adSlot, ByteDanceDetailsBannerListener(callback))
    }

    /**
     * 获取穿山甲详情页广告
     */
    fun getByteDanceDetailsAd(callBack: AdCallback<TTFeedAd>) {
        val codeId = Constant.SdkKey.byte_dance_novel_detail//穿山甲阅读页信息流
        // Empty code id reports onResult(-1, null) and skips the load.
        if (TextUtils.isEmpty(codeId)) {
            callBack.onResult(-1, null)
            return
        }
        val adSlot = AdSlot.Builder().setCodeId(codeId) //广告位ID
            .setSupportDeepLink(false).setImageAcceptedSize(228, 150)//期望模板广告view的size,单位dp
            .setAdCount(1) //请求广告数量为1到3条
            .build()
        // Not cached: the single ad goes to callBack through ByteDanceDetailsAdListener.
        mTTAdNative?.loadFeedAd(adSlot, ByteDanceDetailsAdListener(callBack))
    }

    /**
     * 获取鸿图的文本生成广告
     */
    fun getHongtuContentAd() {
        // Id and listener are set again on every call before obtain, because the same NativeAd
        // instance serves every request.
        nativeAd?.setADId("YOUR_HONGTU_AD_ID")
        nativeAd?.setNativeAdListener(HongtuContentAdListener())
        nativeAd?.obtain()
    }

    /**
     * 鸿图点击
     */
    fun hongtuClick() {
        // Reports a click on the shared NativeAd, the same instance getHongtuContentAd loads into.
        nativeAd?.requestClick()
    }

    /**
     * 鸿图展示
     */
    fun hongtuShow() {
        // Reports a show on the shared NativeAd.
        nativeAd?.requestShow()
    }

    /**
     * 激励视频加载
     */
    fun loadRewardVideo(activity: Activity, coins: Int, listener: TTAdNative.RewardVideoAdListener) {
        val codeId = Constant.SdkKey.byte_dance_exciting_video
        // Reward-video loads return without calling listener when the code id is empty, so the
        // caller gets no callback in that case.
        if (TextUtils.isEmpty(codeId)) {
            return
        }
        // Reward slot carries the reward name, coins as the amount and the user id from
        // SettingPreference.getUid().
        val adSlot = AdSlot.Builder().setCodeId(codeId) //穿山甲激励视频
            .setSupportDeepLink(true).setAdCount(1).setImageAcceptedSize(1080, 1920).setRewardName("金币")
            .setRewardAmount(coins)  //奖励的数量
            .setUserID(SettingPreference.getUid())//用户id,必传参数
            .setOrientation(2) //必填参数，期望视频的播放方向：TTAdConstant.HORIZONTAL 或 TTAdConstant.VERTICAL
            .build()
        // listener receives the SDK's reward-video result directly; nothing is cached.
        mTTAdNative?.loadRewardVideoAd(adSlot, listener)
    }

    /**
     * 激励视频加载
     */
    fun loadDoubleRewardVideo(coins: Int, listener: TTAdNative.RewardVideoAdListener) {
        val codeId = "YOUR_DOUBLE_REWARD_CODE_ID"//穿山甲激励视频
        if (TextUtils.isEmpty(codeId)) {
            return
        }
        // Same slot as loadRewardVideo, built for a fixed code id.
        val adSlot = AdSlot.Builder().setCodeId(codeId) //穿山甲激励视频
            .setSupportDeepLink(true).setAdCount(1).setImageAcceptedSize(1080, 1920).setRewardName("金币")
            .setRewardAmount(coins)  //奖励的数量
            .setUserID(SettingPreference.getUid())//用户id,必传参数
            .setOrientation(2) //必填参数，期望视频的播放方向：TTAdConstant.HORIZONTAL 或 TTAdConstant.VERTICAL
            .build()
        mTTAdNative?.loadRewardVideoAd(adSlot, listener)
    }

    /**
     * 激励视频加载
     */
    fun loadRewardVideo(codeId: String, coins: Int, listener: TTAdNative.RewardVideoAdListener) {
        // This overload takes the code id from the caller; an empty string returns without a load.
        if (TextUtils.isEmpty(codeId)) {
            return
        }
        val adSlot = AdSlot.Builder().setCodeId(codeId) //穿山甲激励视频
            .setSupportDeepLink(true).setAdCount(1).setImageAcceptedSize(1080, 1920).setRewardName("金币")
            .setRewardAmount(coins)  //奖励的数量
            .setUserID(SettingPreference.getUid())//用户id,必传参数
            .setOrientation(2) //必填参数，期望视频的播放方向：TTAdConstant.HORIZONTAL 或 TTAdConstant.VERTICAL
            .build()

        mTTAdNative?.loadRewardVideoAd(adSlot, listener)

    }

    /**
     * 激励视频加载
     */
    fun loadSiginInDoubleRewardVideo(coins: Int, listener: TTAdNative.RewardVideoAdListener) {
        // Reads the sign-in popup code id; otherwise the same slot and silent empty-id return as
        // the other reward loads.
        val codeId = Constant.SdkKey.signin_popup_video
        if (TextUtils.isEmpty(codeId)) {
            return
        }
        val adSlot = AdSlot.Builder().setCodeId(codeId) //穿山甲激励视频
            .setSupportDeepLink(true).setAdCount(1).setImageAcceptedSize(1080, 1920).setRewardName("金币")
            .setRewardAmount(coins)  //奖励的数量
            .setUserID(SettingPreference.getUid())//用户id,必传参数
            .setOrientation(2) //必填参数，期望视频的播放方向：TTAdConstant.HORIZONTAL 或 TTAdConstant.VERTICAL
            .build()
        mTTAdNative?.loadRewardVideoAd(adSlot, listener)
    }

    /**
     * 加载迷你feed广告
     */
    fun loadDrawVideo(callBack: AdCallback<TTDrawFeedAd>) {
        val codeId = Constant.SdkKey.byte_dance_mini_video//穿山甲小视频
        if (TextUtils.isEmpty(codeId)) {
            // Empty code id reports onResult(0, null) here, not -1 as the other AdCallback methods
            // do.
            callBack.onResult(0, null)
            return
        }
        val adSlot =
            AdSlot.Builder().setCodeId(codeId).setSupportDeepLink(true).setImageAcceptedSize(1080, 1920).setAdCount(1)
                .build()
        // loadDrawFeedAd returns TTDrawFeedAd results through DrawVideoAdListener to callBack.
        mTTAdNative?.loadDrawFeedAd(adSlot,DrawVideoAdListener(callBack))

    }

    /**
     * 获取广点通首页
     */
    fun loadGdtFeed() {
        val appId = Constant.SdkKey.gdt_app_id
        val codeId = Constant.SdkKey.gdt_bookrack
        // GDT loads need both the app id and the code id; either one empty returns silently.
        if (TextUtils.isEmpty(codeId) || TextUtils.isEmpty(appId)) {
            return
        }
        // Built once with GdtFeedListener, so results from every later load reach that listener.
        if (mAdManager == null) {
            mAdManager = NativeUnifiedAD(AppliContext.get(), appId, codeId, GdtFeedListener())
        }
        // Asks for three ads on each call.
        mAdManager?.loadData(3)
    }

    /**
     * 获取广点通缓存
     */
    fun getGdtFeed(): NativeUnifiedADData? {
        // Same cache pattern, returning the gdt field and refilled by loadGdtFeed.
        if (mGdtCacheFeed != null && (mGdtCacheFeed?.size ?: 0) > 0) {
            val bean = mGdtCacheFeed!![0]
            val interval = System.currentTimeMillis() - bean.time
            if (interval > 2400000) {
                mGdtCacheFeed?.clear()
                loadGdtFeed()
                return null
            }
            mGdtCacheFeed?.removeAt(0)
            loadGdtFeed()
            return bean.gdt
        }
        loadGdtFeed()
        return null
    }

    /**
     * 加载广点通新闻
     */
    fun loadGdtNewsFeed() {
        val appId = Constant.SdkKey.gdt_app_id
        val codeId = Constant.SdkKey.gdt_feed
        if (TextUtils.isEmpty(codeId) || TextUtils.isEmpty(appId)) {
            return
        }
        // Created once with GdtNewsFeedListener and reused for each load of three.
        if (mNewsAdManager == null) {
            mNewsAdManager = NativeUnifiedAD(AppliContext.get(), appId, codeId, GdtNewsFeedListener())
        }
        mNewsAdManager?.loadData(3)
    }

    /**
     * 获取广点通视频流缓存
     */
    fun getGdtVideoFeed(): NativeUnifiedADData? {
        // Same cache pattern over the GDT video list, refilled by loadGdtVideoFeed.
        if (mGdtCacheVideoFeed != null && (mGdtCacheVideoFeed?.size ?: 0) > 0) {
            val bean = mGdtCacheVideoFeed!![0]
            val interval = System.currentTimeMillis() - bean.time
            if (interval > 2400000) {
                mGdtCacheVideoFeed?.clear()
                loadGdtVideoFeed()
                return null
            }
            mGdtCacheVideoFeed?.removeAt(0)
            loadGdtVideoFeed()
            return bean.gdt
        }
        loadGdtVideoFeed()
        return null
    }

    /**
     * 加载广点通视频流
     */
    fun loadGdtVideoFeed() {
        val appId = Constant.SdkKey.gdt_app_id
        val codeId = Constant.SdkKey.gdt_video_feed
        if (TextUtils.isEmpty(codeId) || TextUtils.isEmpty(appId)) {
            return
        }
        // Created once with GdtVideoFeedListener and reused for each load of three.
        if (mVideoFeedAdManager == null) {
            mVideoFeedAdManager = NativeUnifiedAD(AppliContext.get(), appId, codeId, GdtVideoFeedListener())
        }
        mVideoFeedAdManager?.loadData(3)
    }

    /**
     * 加载广点通大图新闻
     */
    fun loadGdtNewsDetailsBigImgFeed() {
        val appId = Constant.SdkKey.gdt_app_id
        val codeId = Constant.SdkKey.gdt_news_content_bigimg
        // Logs before the emptiness check, so the ids are logged even when no load follows.
        Log.d("kkkkk", "广点通大图:----appid" + appId + "------codeId" + codeId + "---loadGdtNewsDetailsBigImgFeed")
        if (TextUtils.isEmpty(codeId) || TextUtils.isEmpty(appId)) {
            return
        }
        Log.d("kkkkk", "广点通大图:-------------loadGdtNewsDetailsBigImgFeed")
        // Created once with GdtNewsDetailsBigImgFeedListener; later calls take the else branch and
        // reuse it.
        if (mNewsDetailsBigAdManager == null) {
            mNewsDetailsBigAdManager = NativeUnifiedAD(AppliContext.get(), appId, codeId, GdtNewsDetailsBigImgFeedListener())
        } else {
            Log.d("kkkkk", "广点通大图:-----------dafasdfddddddddddddddddddddddddddddddddddddd")
        }

        mNewsDetailsBigAdManager?.loadData(3)
    }

    /**
     * 加载广点通三图新闻
     */
    fun loadGdtNewsDetailsThreeImgFeed() {
        val appId = Constant.SdkKey.gdt_app_id
        val codeId = Constant.SdkKey.gdt_news_content_3img
        if (TextUtils.isEmpty(codeId) || TextUtils.isEmpty(appId)) {
            return
        }

        // Created once with GdtNewsDetailsThreeImgFeedListener and reused for each load of three.
        if (mNewsDetailsThreeAdManager == null) {
            Log.d("dddddd", "广点通三图:-------------loadGdtNewsDetailsThreeImgFeed")
            mNewsDetailsThreeAdManager = NativeUnifiedAD(AppliContext.get(), appId, codeId, GdtNewsDetailsThreeImgFeedListener())
        }
        mNewsDetailsThreeAdManager?.loadData(3)
    }

    /**
     * 获取广点通资讯缓存
     */
    fun getGdtNewsFeed(): NativeUnifiedADData? {
        // Same cache pattern over the GDT news list, refilled by loadGdtNewsFeed.
        if (mNewsGdtCacheFeed != null && (mNewsGdtCacheFeed?.size ?: 0) > 0) {
            val bean = mNewsGdtCacheFeed!![0]
            val interval = System.currentTimeMillis() - bean.time
            if (interval > 2400000) {
                mNewsGdtCacheFeed?.clear()
                loadGdtNewsFeed()
                return null
            }
            mNewsGdtCacheFeed?.removeAt(0)
            loadGdtNewsFeed()
            return bean.gdt

        }
        loadGdtNewsFeed()
        return null
    }

    /**
     * 获取广点通资讯缓存
     */
    fun getGdtNewsDetailsBigImgFeed(): NativeUnifiedADData? {
        // Same cache pattern over the GDT big-image detail list, refilled by
        // loadGdtNewsDetailsBigImgFeed.
        if (mNewsDetailsGdtBigCacheFeed != null && (mNewsDetailsGdtBigCacheFeed?.size ?: 0) > 0) {
            val bean = mNewsDetailsGdtBigCacheFeed!![0]
            val interval = System.currentTimeMillis() - bean.time
            if (interval > 2400000) {
                mNewsDetailsGdtBigCacheFeed?.clear()
                loadGdtNewsDetailsBigImgFeed()
                return null
            }
            mNewsDetailsGdtBigCacheFeed?.removeAt(0)
            loadGdtNewsDetailsBigImgFeed()
            return bean.gdt

        }
        loadGdtNewsDetailsBigImgFeed()
        return null
    }

    /**
     * 获取广点通资讯缓存
     */
    fun getGdtNewsDetailsThreeImgFeed(): NativeUnifiedADData? {
        // Same cache pattern over the GDT three-image detail list, refilled by
        // loadGdtNewsDetailsThreeImgFeed.
        if (mNewsDetailsGdtThreeCacheFeed != null && (mNewsDetailsGdtThreeCacheFeed?.size ?: 0) > 0) {
            val bean = mNewsDetailsGdtThreeCacheFeed!![0]
            val interval = System.currentTimeMillis() - bean.time
            if (interval > 2400000) {
                mNewsDetailsGdtThreeCacheFeed?.clear()
                loadGdtNewsDetailsThreeImgFeed()
                return null
            }
            mNewsDetailsGdtThreeCacheFeed?.removeAt(0)
            loadGdtNewsDetailsThreeImgFeed()
            return bean.gdt

        }
        loadGdtNewsDetailsThreeImgFeed()
        return null
    }

    /**
     * 签到页 底部彩蛋 日期代表的金币
     */
    fun requestDateCoinsAd(callback: AdCallback<TTFeedAd>) {
        val codeId = Constant.SdkKey.byte_dance_date_coins//签到页，日期代表的金币
        // Empty code id reports onResult(-1, null) and skips the load.
        if (TextUtils.isEmpty(codeId)) {
            callback.onResult(-1, null)
            return
        }
        val adSlot = AdSlot.Builder().setCodeId(codeId) //广告位ID
            .setSupportDeepLink(false).setImageAcceptedSize(228, 150)//期望模板广告view的size,单位dp
            .setAdCount(1) //请求广告数量为1到3条
            .build()
        // Not cached: one ad goes to callback through CoinsAdFeedListener.
        mTTAdNative?.loadFeedAd(adSlot, CoinsAdFeedListener(callback))

    }

    /**
     * 抽奖页，底部广告
     */
    fun getByteDanceLuckyBottomAd(callBack: AdCallback<TTFeedAd>) {
        val codeId = Constant.SdkKey.byte_dance_prize_draw_bottom//抽奖页面：底部广告信息流
        if (TextUtils.isEmpty(codeId)) {
            callBack.onResult(-1, null)
            return
        }
        val adSlot = AdSlot.Builder().setCodeId(codeId) //广告位ID
            .setSupportDeepLink(false).setImageAcceptedSize(228, 150)//期望模板广告view的size,单位dp
            .setAdCount(1) //请求广告数量为1到3条
            .build()
        // Not cached: one ad goes to callBack through ByteDanceLuckyBottomAdListener.
        mTTAdNative?.loadFeedAd(adSlot, ByteDanceLuckyBottomAdListener(callBack))

    }

    /**
     * 获取穿山甲幸运转盘
     */
    fun getByteDanceLuckyDialogAd(callBack: AdCallback<TTFeedAd>) {
        val codeId = Constant.SdkKey.byte_dance_prize_draw_result
        if (TextUtils.isEmpty(codeId)) {
            callBack.onResult(-1, null)
            return
        }
        val adSlot = AdSlot.Builder().setCodeId(codeId) //广告位ID
            .setSupportDeepLink(false).setImageAcceptedSize(228, 150)//期望模板广告view的size,单位dp
            .setAdCount(1) //请求广告数量为1到3条
            .build()
        // Not cached: one ad goes to callBack through ByteDanceLuckyDialogAdListener.
        mTTAdNative?.loadFeedAd(adSlot, ByteDanceLuckyDialogAdListener(callBack))
    }

    /**
     * 签到页 底部彩蛋 信息流
     */
    fun getByteDanceSignDialogAd(callBack: AdCallback<TTFeedAd>) {
        val codeId = Constant.SdkKey.byte_dance_sign
        if (TextUtils.isEmpty(codeId)) {
            callBack.onResult(-1, null)
            return
        }
        val adSlot = AdSlot.Builder().setCodeId(codeId) //广告位ID
            .setSupportDeepLink(false).setImageAcceptedSize(228, 150)//期望模板广告view的size,单位dp
            .setAdCount(1) //请求广告数量为1到3条
            .build()
        // Not cached: one ad goes to callBack through ByteDanceSignDialogAdListener.
        mTTAdNative?.loadFeedAd(adSlot, ByteDanceSignDialogAdListener(callBack))
    }

    /**
     * 小视频列表 获取穿山甲 信息流
     */
    fun getVideoListByteDanceAd(): TTFeedAd? {
        // Same cache pattern over the mini-video list, refilled by requestVideoListByteDanceAd.
        if (mByteDanceCacheMiniVideoFeed != null && (mByteDanceCacheMiniVideoFeed?.size ?: 0) > 0) {
            val bean = mByteDanceCacheMiniVideoFeed!![0]
            val interval = System.currentTimeMillis() - bean.time
            if (interval > 2400000) {
                mByteDanceCacheMiniVideoFeed?.clear()
                requestVideoListByteDanceAd()
                return null
            }
            mByteDanceCacheMiniVideoFeed?.removeAt(0)
            requestVideoListByteDanceAd()
            return bean.feed
        }

        requestVideoListByteDanceAd()
        return null
    }

    /**
     * 小视频列表 获取穿山甲 信息流 广告
     */
    fun requestVideoListByteDanceAd() {
        val codeId = Constant.SdkKey.byte_dance_mini_video_list
        // Empty code id returns silently, as this method takes no callback.
        if (TextUtils.isEmpty(codeId)) {
            return
        }
        // Asks for seven ads per load and sets both an express size of 180x240 dp and an image
        // size of 360x480.
        val adSlot = AdSlot.Builder().setCodeId(codeId) //广告位ID
            .setSupportDeepLink(false)
            .setExpressViewAcceptedSize(180F, 240F)//期望模板广告view的size,单位dp
            .setImageAcceptedSize(360, 480)
            .setAdCount(7)
            .build()
        // MiniVideoByteDanceFeedListener takes no callback, so results reach only that listener.
        mTTAdNative?.loadFeedAd(adSlot, MiniVideoByteDanceFeedListener())
    }


}
