/*
 * Defines the contract for the step-counting screen, which StepPresenter implements on the
 * presenter side. Presenter calls load ads, bubbles, tasks and today's steps, and the view is
 * handed the results.
 */
package com.ym.orchard.page.user.contract

import com.renlabex.cms.ad.upload.model.NewsEntity
import com.renlabex.cms.net.model.BubbleEntity
import com.renlabex.cms.net.model.StepEntity

class StepContract {
    interface View {

        fun setTopAdView(body: NewsEntity)

        fun updateStepProgress(progress: Int, awardCount: Int)

        fun updateTaskView(body: List<NewsEntity>)

        fun addCoinsSuc(awardCount: Int)

        fun setBubbleData(body: List<BubbleEntity>?)

        fun initStepProgress(body: StepEntity)

        fun setBottomAdView(body: NewsEntity)

        fun drawFail(msg: String)
    }

    interface Presenter {

        fun getTopAd()

        fun getBubbleList(status: String)

        fun getStepProgressConfig()

        fun getTaskList()

        fun getTodayStep()

        fun updateStep()

        /**
         * StepPresenter unbinds its step service here, so callers should invoke it once when the
         * screen goes away.
         */
        fun onDestory()

        fun addStepCountCoins(addStepCount: Int)

        fun draw()

        fun getBottomAd()

        fun updateStepCount(newStepCount: Int)

    }
}
