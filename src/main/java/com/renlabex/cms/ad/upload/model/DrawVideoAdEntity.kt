/*
 * Pairs a nullable TTDrawFeedAd with a mutable Long time value.
 */
package com.renlabex.cms.ad.upload.model

import com.bytedance.sdk.openadsdk.TTDrawFeedAd

class DrawVideoAdEntity(
    var feed: TTDrawFeedAd?, var time: Long
)
