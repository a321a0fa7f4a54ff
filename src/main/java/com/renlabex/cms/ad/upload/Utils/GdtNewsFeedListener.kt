/*
 * Collects each ad of a unified native load into AdDataSupport.mNewsGdtCacheFeed, stamping it with
 * the load time in milliseconds, and logs the new list size.
 */
package com.renlabex.cms.ad.upload.Utils

import android.util.Log
import com.qq.e.ads.nativ.NativeADUnifiedListener
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.qq.e.comm.util.AdError
import com.renlabex.cms.net.model.AdCacheEntity

class GdtNewsFeedListener : NativeADUnifiedListener {
    override fun onADLoaded(ads: MutableList<NativeUnifiedADData>?) {
        if(ads != null) {
            for(ad in ads) {
                // When the shared list is null the safe call skips the add, so these ads are lost.
                AdDataSupport.mNewsGdtCacheFeed?.add(AdCacheEntity(ad,System.currentTimeMillis()))
            }
        }
        Log.d("AdDataSupport","onADLoaded"+ AdDataSupport.mNewsGdtCacheFeed?.size)
    }

    /**
     * No ad only logs the message; no retry or callback follows.
     */
    override fun onNoAD(p0: AdError?) {
        Log.d("AdDataSupport","onNoAD"+ p0?.errorMsg)
    }

}
