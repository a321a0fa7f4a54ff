// Stand-in for the Pangle (ByteDance openadsdk) native ad: a plain ad built from the request.
package com.bytedance.sdk.openadsdk;

public class TTNativeAd {
}
