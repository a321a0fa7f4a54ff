// Stand-in for the Tencent TMSDK: an ad position (business) and its options.
package com.tmsdk.module.ad;

import android.os.Bundle;

public class AdConfig {

    public enum BUSINESS { COIN_CARD_GIVE, COIN_DOWNLOAD_APP_AD, COIN_VIDEO_EXIT }

    public enum AD_KEY { AD_NUM }

    private final BUSINESS business;
    final Bundle extra;

    public AdConfig(BUSINESS business, Bundle extra) {
        this.business = business;
        this.extra = extra;
    }

    public BUSINESS getBusiness() {
        return business;
    }
}
