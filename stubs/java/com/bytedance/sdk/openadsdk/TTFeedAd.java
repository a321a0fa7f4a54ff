// Stand-in for the Pangle (ByteDance openadsdk) feed ad: a plain native ad of a feed, with a view of its own.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

public class TTFeedAd extends TTNativeAd {
    public interface VideoAdListener {
        void onVideoLoad(TTFeedAd ad);

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay(TTFeedAd ad);

        void onVideoAdPaused(TTFeedAd ad);

        void onVideoAdContinuePlay(TTFeedAd ad);

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete(TTFeedAd ad);
    }

    private transient View adView;

    TTFeedAd(Context context, AdSlot slot, int number) {
        super(context, slot, number);
    }

    public View getAdView() {
        if (adView == null) adView = new View(context);
        return adView;
    }

    /** A plain ad plays no video, so the listener is never called. */
    public void setVideoAdListener(VideoAdListener listener) {
    }
}
