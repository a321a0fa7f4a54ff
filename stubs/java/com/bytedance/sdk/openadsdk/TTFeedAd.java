// Stand-in for the Pangle (ByteDance openadsdk) feed ad: a native ad of a feed.
package com.bytedance.sdk.openadsdk;

public class TTFeedAd extends TTNativeAd {
}
