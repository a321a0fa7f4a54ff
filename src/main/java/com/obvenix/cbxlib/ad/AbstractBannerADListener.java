/*
 * Banner callbacks: only onNoAD must be implemented, and receive and click default to no-ops.
 */
package com.obvenix.cbxlib.ad;

/**
 * 横幅广告回调；收到与点击可按需覆写
 */
public abstract class AbstractBannerADListener {

    public abstract void onNoAD(String msg);

    public void onADReceiv() {
    }

    public void onADClicked() {
    }
}
