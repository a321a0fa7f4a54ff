/*
 * Sends user feedback, a content string and an images string, to the server and reports the
 * outcome to the view. On success the view gets the returned FeedBackEntity; otherwise it gets a
 * failure message.
 */
package com.ym.orchard.page.user.presenter

import com.ym.orchard.page.user.contract.FeedbackContract
import com.renlabex.cms.net.ApiClient
import com.renlabex.cms.net.RxSchedulers
import com.renlabex.cms.net.callback.BaseObserver
import com.renlabex.cms.net.model.data.FeedBackEntity

class FeedBackPresenter(private val mView: FeedbackContract.View) : FeedbackContract.Presenter {

    override fun requestFeedBack(content: String, images: String) {

        ApiClient.userApi.requestFeedBack(content, images).compose(RxSchedulers.observableIO2Main())
                .subscribe(object : BaseObserver<FeedBackEntity>() {
                    override fun onSuccess(result: FeedBackEntity?) {
                        // A success with no body is still treated as failure, with a fixed message
                        // in place of a server one.
                        if (result != null) {
                            mView.requestFeedBackSuc(result)
                        } else {
                            mView.requestFeedBackFaild("提交失败")
                        }

                    }

                    override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {
                        // errorMsg is forwarded unchanged, and the callback declares it nullable.
                        mView.requestFeedBackFaild(errorMsg)
                    }

                })

    }
}
