// Stand-in for the GDT (com.qq.e) express ad view: a plain ad showing its text; render reports render
// success and exposure, and a tap reports a click.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

public class NativeExpressADView extends FrameLayout {
    private final String text;
    private NativeExpressAD.NativeExpressADListener listener;

    NativeExpressADView(Context context, String text, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.text = text;
        this.listener = listener;
        setOnClickListener(v -> {
            if (this.listener != null) this.listener.onADClicked(this);
        });
    }

    /**
     * Reports exposure at once, while GDT waits until the view is on screen.
     */
    public void render() {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        removeAllViews();
        addView(textView);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            listener.onRenderSuccess(this);
            listener.onADExposure(this);
        });
    }

    /** Releases the ad: it reports nothing more. */
    public void destroy() {
        listener = null;
    }
}
