/*
 * Fills AdDataSupport.mDetailCacheData with every ad from a non-empty feed load, each timestamped
 * in milliseconds; on an SDK error it calls AdDataSupport.getHongtuContentAd() instead.
 */
package com.renlabex.cms.ad.upload.Utils

import android.util.Log
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.renlabex.cms.net.model.AdCacheEntity

class RequestByteDanceContentAdListener : TTAdNative.FeedAdListener {
    override fun onFeedAdLoad(ads: MutableList<TTFeedAd>?) {
        if(ads != null && ads.isNotEmpty()) {
            for(ad in ads) {
                AdDataSupport.mDetailCacheData?.add(AdCacheEntity(ad,System.currentTimeMillis()))
            }
            Log.d("AdDataSupport","onFeedAdLoad")
        }
    }

    override fun onError(code: Int, message: String?) {
        // Only an error reaches this call; a null or empty list returns with nothing cached and no
        // such request.
        AdDataSupport.getHongtuContentAd()
        Log.d("AdDataSupport","onError"+message)
    }

}
