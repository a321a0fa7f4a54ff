/*
 * Appends each loaded unified native ad, stamped with the current time in milliseconds, to
 * AdDataSupport.mGdtCacheVideoFeed; a no-ad result is ignored without logging.
 */
package com.renlabex.cms.ad.upload.Utils

import com.qq.e.ads.nativ.NativeADUnifiedListener
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.qq.e.comm.util.AdError
import com.renlabex.cms.net.model.AdCacheEntity

class GdtVideoFeedListener : NativeADUnifiedListener {
    override fun onADLoaded(ads: MutableList<NativeUnifiedADData>?) {
        if(ads != null) {
            for(ad in ads) {
                AdDataSupport.mGdtCacheVideoFeed?.add(AdCacheEntity(ad,System.currentTimeMillis()))
            }
        }
    }

    override fun onNoAD(p0: AdError?) {

    }

}
