/*
 * Pairs a presenter call that sends feedback text and an images string with view callbacks for
 * success or failure.
 */
package com.ym.orchard.page.user.contract

import com.renlabex.cms.net.model.data.FeedBackEntity

class FeedbackContract {
    interface View{
        fun requestFeedBackSuc(data: FeedBackEntity)
        fun requestFeedBackFaild(msg: String?)
    }

    interface Presenter{
        fun requestFeedBack(content: String, images: String)
    }
}
