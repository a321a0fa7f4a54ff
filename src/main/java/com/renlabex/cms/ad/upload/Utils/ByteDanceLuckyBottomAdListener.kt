/*
 * Hands the first ad of a non-empty feed load to AdCallback with status 0; a null or empty list,
 * or an error, sends -1 and null, and the SDK's code and message are dropped.
 */
package com.renlabex.cms.ad.upload.Utils

import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTFeedAd

/**
 * 夺宝成功页 底部广告
 */
class ByteDanceLuckyBottomAdListener constructor(private val callback: AdCallback<TTFeedAd>) : TTAdNative.FeedAdListener {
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
