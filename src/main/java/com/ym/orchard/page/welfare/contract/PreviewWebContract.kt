/*
 * Declares a preview page pair in which the Presenter can read the View's progress back through
 * getProgress and report its own state as an Int.
 */
package com.ym.orchard.page.welfare.contract

class PreviewWebContract {
    interface Presenter {
        fun queryUrlInfo(url: String)

        fun startTime()
        fun addCoins(url: String)

        fun getStatus(): Int
    }

    interface View {
        fun setProgressText(str: String)
        fun setMaxProgress(value: Int)
        fun addProgress()
        fun getProgress(): Int
        fun setProgressTips(str: String, color: Int)
        fun addCoinsSuc(coins: Int)
    }
}
