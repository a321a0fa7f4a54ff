/*
 * Turns a feed-ad load into one AdCallback result: status 0 with the first ad of a non-empty list,
 * otherwise status -1 with null, and any further ads are ignored.
 */
package com.renlabex.cms.ad.upload.Utils

import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTFeedAd

class ByteDanceContentBottomAdListener constructor(private val callback: AdCallback<TTFeedAd>) : TTAdNative.FeedAdListener {
    override fun onFeedAdLoad(ads: List<TTFeedAd>?) {
        if(ads != null && ads.isNotEmpty()) {
            callback.onResult(0, ads[0])
        }else {
            callback.onResult(-1, null)
        }
    }

    /**
     * The SDK's error code and message are dropped, so the caller sees the same -1 and null as for
     * an empty load.
     */
    override fun onError(code: Int, message: String?) {
        callback.onResult(-1, null)
    }

}
