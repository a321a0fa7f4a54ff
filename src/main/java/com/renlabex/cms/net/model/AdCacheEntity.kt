/*
 * Holds one cached native ad with a time value; each constructor fills exactly one of feed, info
 * or gdt and leaves the other two null, so readers find the ad source by checking which field is
 * non-null.
 */
package com.renlabex.cms.net.model

import com.bytedance.sdk.openadsdk.TTFeedAd
import com.obvenix.cbxlib.ad.NativeInfo
import com.qq.e.ads.nativ.NativeUnifiedADData

class AdCacheEntity {
   var  feed: TTFeedAd? = null
   var  info: NativeInfo? = null
   var  gdt: NativeUnifiedADData? = null
    var time: Long = 0

    constructor(feed: TTFeedAd?, time: Long) {
        this.feed = feed
        this.time = time
    }

    constructor(feed: NativeInfo?, time: Long) {
        this.info = feed
        this.time = time
    }

    constructor(gdt: NativeUnifiedADData?, time: Long) {
        this.gdt = gdt
        this.time = time
    }
}
