/*
 * Appends each loaded feed ad, timestamped, to AdDataSupport.mByteDanceCacheFeed, then calls the
 * optional AdCallback.
 */
package com.renlabex.cms.ad.upload.Utils

import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.renlabex.cms.net.model.AdCacheEntity

class RequestByteDanceFeedListener(private val callback: AdCallback<Any>?) : TTAdNative.FeedAdListener {
    override fun onFeedAdLoad(ads: MutableList<TTFeedAd>?) {
        if(ads != null) {
            for(ad in ads) {
                AdDataSupport.mByteDanceCacheFeed?.add(AdCacheEntity(ad,System.currentTimeMillis()))
            }
        }
        // The caller gets 0 and "1" whether ads loaded, the list was empty or the load failed, so
        // this is only a completion signal.
        callback?.onResult(0,"1")
    }

    override fun onError(code: Int, message: String?) {
        callback?.onResult(0,"1")
    }
}
