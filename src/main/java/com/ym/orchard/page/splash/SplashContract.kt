/*
 * Declares the splash screen's view callbacks and the two steps the presenter runs: checking
 * permissions and fetching app config.
 */
package com.ym.orchard.page.splash

import com.renlabex.cms.ad.upload.model.NewsEntity

class SplashContract {
    interface View {

        fun jumpPage()
        fun jumpPermissionsPage()
        val destroyed: Boolean
        fun setToutiaoView(toutiaoView: android.view.View)
        fun loadApiAd(data: NewsEntity)
    }

    interface Presenter {

        fun checkPermissions()
        fun getAppConfig()
    }
}
