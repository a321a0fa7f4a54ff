/*
 * Preloads news feed ads into AdDataSupport.mNewsByteDanceCacheFeed, each stored with its load
 * time, and skips the add when the cache is null. The callback receives (0, "1") after both a load
 * and an error, so it signals completion, not success.
 */
package com.renlabex.cms.ad.upload.Utils

import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.renlabex.cms.net.model.AdCacheEntity

/**
 * 资讯流巨量引擎预加载
 */
class NewsByteDanceFeedListener(private  val callBack: AdCallback<Any>?) : TTAdNative.FeedAdListener {

    override fun onFeedAdLoad(ads: MutableList<TTFeedAd>?) {


        ads?.forEach { ad ->
            AdDataSupport.mNewsByteDanceCacheFeed?.add(AdCacheEntity(ad, System.currentTimeMillis()))
        }
        callBack?.onResult(0, "1")

    }

    override fun onError(code: Int, message: String?) {
        callBack?.onResult(0, "1")


    }

}
