/*
 * Declares the view and presenter pair for loading a video channel's tabs.
 */
package com.renlabex.video.page.contract

import com.renlabex.cms.net.model.data.TabEntity

class VideoChannelTabContract {

    interface View {
        fun setTabView(list: List<TabEntity>)
    }

    interface Presenter {
        fun getTabData()
    }
}
