/*
 * Relays the first draw-feed video ad to an optional AdCallback; a null or empty list and SDK
 * errors also send status 0, with null, so only the null ad marks failure.
 */
package com.renlabex.cms.ad.upload.Utils

import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTDrawFeedAd

class DrawVideoAdListener constructor(private val callback: AdCallback<TTDrawFeedAd>?) : TTAdNative.DrawFeedAdListener {
    override fun onDrawFeedAdLoad(ads: List<TTDrawFeedAd>?) {
        if (ads != null && ads.isNotEmpty()) {
            callback?.onResult(0, ads[0])
        } else {
            callback?.onResult(0, null)
        }
    }

    override fun onError(code: Int, message: String) {
        callback?.onResult(0,null)
    }

}
