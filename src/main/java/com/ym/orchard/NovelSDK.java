/*
 * Initialises the shared Config with the context, then stores the default WebView user agent, read
 * from a throwaway WebView that is destroyed right after.
 */
package com.ym.orchard;

import android.content.Context;
import android.webkit.WebView;

import com.renlabex.cms.common.Config;
import com.renlabex.cms.utils.SettingPreference;

public class NovelSDK {
    /**
     * 设置全局Context，并保存WebView的UserAgent
     */
    public static void init(final Context context) {
        Config.Companion.init(context);
        WebView wv = new WebView(context);
        SettingPreference.setUserAgent(wv.getSettings().getUserAgentString());
        wv.destroy();
    }
}
