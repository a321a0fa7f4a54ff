// Stand-in for the GDT (com.qq.e) unified native ad loader: a load answers on the main thread with the
// count of plain ads it asks for.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class NativeUnifiedAD {
    private final String posId;
    private final NativeADUnifiedListener listener;

    public NativeUnifiedAD(Context context, String appId, String posId, NativeADUnifiedListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * Never calls onNoAD, unlike GDT's network load.
     */
    public void loadData(int count) {
        List<NativeUnifiedADData> ads = new ArrayList<>();
        for (int i = 1; i <= count; i++) ads.add(new NativeUnifiedADData(posId, i));
        new Handler(Looper.getMainLooper()).post(() -> listener.onADLoaded(ads));
    }
}
