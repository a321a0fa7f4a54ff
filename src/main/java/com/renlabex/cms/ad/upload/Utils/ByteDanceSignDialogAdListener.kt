/*
 * Forwards the first ad of a feed load to AdCallback with status 0, and -1 with null when nothing
 * loads or the SDK returns an error; the error details are not passed on.
 */
package com.renlabex.cms.ad.upload.Utils

import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTFeedAd

/**
 * 签到广告
 */
class ByteDanceSignDialogAdListener constructor(private val callback: AdCallback<TTFeedAd>) : TTAdNative.FeedAdListener {
    override fun onFeedAdLoad(ads: List<TTFeedAd>?) {
        if(ads != null && ads.isNotEmpty()) {
            callback.onResult(0, ads[0])
        }else {
            callback.onResult(-1, null)
        }
    }

    override fun onError(code: Int, message: String?) {
        callback.onResult(-1, null)
    }

}
