// Stand-in for the Pangle (ByteDance openadsdk) native ad: a plain ad built from the request; registering
// its views reports a show, and a tap on a registered view reports a click.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

public class TTNativeAd {
    public interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }

    final transient Context context;
    private final String title;
    private final String description;
    private final List<TTImage> images;
    private transient Bitmap logo;

    /** The number-th ad (from 1) of a load for the slot. */
    TTNativeAd(Context context, AdSlot slot, int number) {
        this.context = context;
        title = "Ad " + number;
        description = "Ad " + number + " of slot " + slot.codeId;
        images = Collections.singletonList(new TTImage("http://ads.example/img/" + number + ".png"));
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getSource() {
        return "ads.example";
    }

    public String getButtonText() {
        return "查看详情";
    }

    public List<TTImage> getImageList() {
        return images;
    }

    /** 3: one large image. */
    public int getImageMode() {
        return 3;
    }

    /** 3: a tap opens a landing page (4 would be an app download). */
    public int getInteractionType() {
        return 3;
    }

    /** The "ad" mark: a small grey plate. */
    public Bitmap getAdLogo() {
        if (logo == null) {
            logo = Bitmap.createBitmap(24, 12, Bitmap.Config.ARGB_8888);
            logo.eraseColor(Color.GRAY);
        }
        return logo;
    }

    public void registerViewForInteraction(ViewGroup container, View clickView, AdInteractionListener listener) {
        registerViewForInteraction(container, Collections.singletonList(clickView), null, listener);
    }

    /** A view in both lists reports creative clicks. */
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           final AdInteractionListener listener) {
        for (View view : clickViews) {
            if (view != null) view.setOnClickListener(v -> listener.onAdClicked(v, this));
        }
        if (creativeViews != null) {
            for (View view : creativeViews) {
                if (view != null) view.setOnClickListener(v -> listener.onAdCreativeClick(v, this));
            }
        }
        // Reports a show at once, while Pangle waits until the ad is visible.
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdShow(this));
    }
}
