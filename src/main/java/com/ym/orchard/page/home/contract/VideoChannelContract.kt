/*
 * Declares a video-channel exchange in which one presenter call is answered by either a tab list
 * or a tab-list entity on the view.
 */
package com.ym.orchard.page.home.contract

import com.renlabex.cms.net.model.TabListEntity
import com.renlabex.cms.net.model.data.TabEntity

class VideoChannelContract {

    interface View {
        fun updateChannel(data: List<TabEntity>)
        fun updateListChannel(data: TabListEntity)
    }

    interface Presenter {
        fun getChannel()
    }
}
