/*
 * Sends the first loaded feed ad to AdCallback with status 0; when the list is null or empty, or
 * the SDK reports an error, it sends -1 and null, and the extra ads are discarded.
 */
package com.renlabex.cms.ad.upload.Utils

import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTFeedAd

/**
 * 夺宝成功页 弹窗广告
 */
class ByteDanceLuckyDialogAdListener constructor(private val callback: AdCallback<TTFeedAd>) : TTAdNative.FeedAdListener {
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
