// Stand-in for the Tencent TMSDK ad manager: answers each position with the number of plain ads
// it asks for (AD_NUM, default 1); the download-app position gets app ads, the others H5 ads.
// The report calls return.
package com.tmsdk.module.ad;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AdManager {
    private static int count;

    public void init() {
    }

    public HashMap<AdConfig, List<StyleAdEntity>> getMultPositionAdByList(List<AdConfig> configs, long timeoutMs) {
        HashMap<AdConfig, List<StyleAdEntity>> ads = new HashMap<>();
        for (AdConfig config : configs) {
            List<StyleAdEntity> list = new ArrayList<>();
            if (config.getBusiness() != null) {
                for (int i = config.extra.getInt(AdConfig.AD_KEY.AD_NUM.name(), 1); i > 0; i--) {
                    StyleAdEntity ad = new StyleAdEntity();
                    ad.mUniqueKey = config.getBusiness() + "-" + (++count);
                    ad.pageId = config.getBusiness().name();
                    if (config.getBusiness() == AdConfig.BUSINESS.COIN_DOWNLOAD_APP_AD) {
                        ad.mAdType = "APP";
                        ad.mPkgName = "com.example.ad" + count;
                        ad.mDownloadUrl = "http://ad.cardsdk.example/apk/ad" + count + ".apk";
                    } else {
                        ad.mAdType = "H5";
                    }
                    list.add(ad);
                }
            }
            ads.put(config, list);
        }
        return ads;
    }

    public void onAdDisplay(StyleAdEntity ad) {
    }

    public void onAdClick(StyleAdEntity ad) {
    }

    public void onAdAppDownloadStart(StyleAdEntity ad) {
    }

    public void onAdAppDownloadSucc(StyleAdEntity ad) {
    }

    public void onAdAppDownloadInstalled(StyleAdEntity ad) {
    }
}
