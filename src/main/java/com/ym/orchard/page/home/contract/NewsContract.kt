/*
 * Declares a news screen's exchange, where the presenter fetches channel tabs and award progress.
 * The view receives them as a plain tab list, a tab-list entity or an award entity.
 */
package com.ym.orchard.page.home.contract

import com.renlabex.cms.net.model.AwardEntity
import com.renlabex.cms.net.model.TabListEntity
import com.renlabex.cms.net.model.data.TabEntity

class NewsContract {
    interface View {
        fun updateChannel(data: List<TabEntity>)
        fun updateListChannel(data: TabListEntity)
        fun updateProgress(data: AwardEntity)
    }

    interface Presenter {
        fun getChannel()
        fun getProgress()
    }
}
