/*
 * Adds every ad from a unified native load to the shared list AdDataSupport.mGdtCacheFeed, each
 * paired with the load time in milliseconds, then logs the list size.
 */
package com.renlabex.cms.ad.upload.Utils

import android.util.Log
import com.qq.e.ads.nativ.NativeADUnifiedListener
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.qq.e.comm.util.AdError
import com.renlabex.cms.net.model.AdCacheEntity

class GdtFeedListener : NativeADUnifiedListener {
    override fun onADLoaded(ads: MutableList<NativeUnifiedADData>?) {
        if(ads != null) {
            for(ad in ads) {
                // The safe call skips the add when the shared list is null, and the size log then
                // prints null.
                AdDataSupport.mGdtCacheFeed?.add(AdCacheEntity(ad,System.currentTimeMillis()))
            }
        }
        Log.d("AdDataSupport","onADLoaded"+ AdDataSupport.mGdtCacheFeed?.size)
    }

    /**
     * A no-ad result only logs the error message and leaves the shared list unchanged.
     */
    override fun onNoAD(p0: AdError?) {
        Log.d("AdDataSupport","onNoAD"+ p0?.errorMsg)
    }

}
