/*
 * Preloads mini-video feed ads. Each loaded TTFeedAd is appended with its load time to
 * AdDataSupport.mByteDanceCacheMiniVideoFeed when that cache is non-null, and errors are dropped
 * without any callback.
 */
package com.renlabex.cms.ad.upload.Utils

import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.renlabex.cms.net.model.AdCacheEntity

/**
 * 小视频流巨量引擎预加载
 */
class MiniVideoByteDanceFeedListener : TTAdNative.FeedAdListener {


    override fun onFeedAdLoad(ads: MutableList<TTFeedAd>?) {
        ads?.forEach { ad ->
            AdDataSupport.mByteDanceCacheMiniVideoFeed?.add(AdCacheEntity(ad, System.currentTimeMillis()))
        }
    }

    override fun onError(code: Int, message: String?) {

    }

}
