// Stand-in for the Pangle (ByteDance openadsdk) draw (full-screen video) feed ad.
package com.bytedance.sdk.openadsdk;

public class TTDrawFeedAd extends TTFeedAd {
}
