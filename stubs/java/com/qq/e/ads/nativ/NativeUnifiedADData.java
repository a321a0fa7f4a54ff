// Stand-in for the GDT (com.qq.e) unified native ad: a plain ad built from the request; binding it to
// views reports an exposure, and a tap on a bound view reports a click.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.Collections;
import java.util.List;

public class NativeUnifiedADData {
    private final String title;
    private final String desc;
    private final String imgUrl;
    private NativeADEventListener listener;

    /** The number-th ad (from 1) of a load for the position. */
    NativeUnifiedADData(String posId, int number) {
        title = "Ad " + number;
        desc = "Ad " + number + " of position " + posId;
        imgUrl = "http://ads.example/img/" + number + ".png";
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public List<String> getImgList() {
        return Collections.singletonList(imgUrl);
    }

    public String getIconUrl() {
        return "http://ads.example/img/icon.png";
    }

    /** The exposure is reported on the main thread, to the listener set by then. */
    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams params,
                             List<View> clickableViews) {
        for (View view : clickableViews) {
            if (view != null) view.setOnClickListener(v -> {
                if (listener != null) listener.onADClicked();
            });
        }
        // Reports exposure right after binding, while GDT waits until the ad is visible on screen.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onADExposed();
        });
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        this.listener = listener;
    }

    /** Releases the ad: it reports nothing more. */
    public void destroy() {
        listener = null;
    }
}
