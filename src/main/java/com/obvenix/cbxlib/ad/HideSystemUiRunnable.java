/*
 * Runnable that switches an ADActivity window to low-profile system UI, dimming the system bars.
 * It changes the decor view, so it must run on the UI thread.
 */
package com.obvenix.cbxlib.ad;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

/**
 * <p>Title: HideSystemUiRunnable</p>
 * <p>Description:将系统栏切换为低调模式的Runnable</p>
 */
final class HideSystemUiRunnable implements Runnable {
     final ADActivity activity;
    HideSystemUiRunnable(ADActivity adActivity) {
       this.activity = adActivity;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public final void run() {
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);

    }
}
