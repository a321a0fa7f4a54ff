/*
 * Reports a feed-ad load through AdCallback: a non-empty list gives status 0 and its first ad,
 * while a null or empty list or an SDK error gives -1 and null.
 */
package com.renlabex.cms.ad.upload.Utils

import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTFeedAd

class ByteDanceDetailsAdListener constructor(private val callback: AdCallback<TTFeedAd>) : TTAdNative.FeedAdListener {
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
