/*
 * Adapts a feed-ad load to AdCallback. A successful load delivers the first TTFeedAd, while a
 * null, empty or failed load delivers null, always with code 0, so callers can tell success only
 * by a non-null ad.
 */
package com.renlabex.cms.ad.upload.Utils

import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.renlabex.cms.utils.LogUtils

class CoinsAdFeedListener(private  val callback: AdCallback<TTFeedAd>?) : TTAdNative.FeedAdListener {

    override fun onFeedAdLoad(ads: MutableList<TTFeedAd>?) {
        if (ads == null || ads.isEmpty()){
            LogUtils.d("requestVideoAd", "on FeedAdLoaded: ad is null!")

           
        }
        // a missing ad is reported as null, like in onError
        callback?.onResult(0, ads?.firstOrNull())
        LogUtils.d("requestVideoAd", "ads.size()" + ads?.size)

    }

    override fun onError(code: Int, message: String?) {
        LogUtils.d("requestVideoAd", message)
        callback?.onResult(0, null)

    }


}
