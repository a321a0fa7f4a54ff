// Stand-in for the Pangle (ByteDance openadsdk) draw (full-screen video) feed ad: a plain feed ad whose
// view reports taps to its draw video listener.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;

public class TTDrawFeedAd extends TTFeedAd {
    public interface DrawVideoListener {
        void onClickRetry();

        void onClick();
    }

    TTDrawFeedAd(Context context, AdSlot slot, int number) {
        super(context, slot, number);
    }

    /** Nothing to download: a plain ad opens no app download. */
    public void setActivityForDownloadApp(Activity activity) {
    }

    public void setDrawVideoListener(DrawVideoListener listener) {
        getAdView().setOnClickListener(v -> listener.onClick());
    }

    /** No video plays, so there is nothing to interrupt. */
    public void setCanInterruptVideoPlay(boolean canInterrupt) {
    }
}
