/*
 * Fetches the video channel list from a fixed feed URL, composed with
 * RxSchedulers.observableIO2Main, and passes the user channels to the view. A null response, an
 * empty or null channel list, or a failure leaves the view untouched.
 */
package com.renlabex.video.page.presenter

import com.renlabex.cms.net.ApiClient
import com.renlabex.cms.net.RxSchedulers
import com.renlabex.cms.net.callback.BaseObserver
import com.renlabex.cms.net.model.TabListEntity
import com.renlabex.video.page.contract.VideoChannelTabContract

class VideoChannelTabPresenter(private val mView: VideoChannelTabContract.View) : VideoChannelTabContract.Presenter {

    override fun getTabData() {
        ApiClient.videoInfoApi.channels("https://feedapi.example/v2/videos/channels")
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(object : BaseObserver<TabListEntity>(){
                    override fun onSuccess(result: TabListEntity?) {
                        if (result == null){
                            return
                        }
                        // The elvis binds tighter than the comparison, so a null userChannels
                        // counts as size 0 and is skipped.
                        if (result.userChannels?.size ?: 0 > 0) {

                            mView.setTabView(result.userChannels)
                        }
                    }

                    override fun onFailure(e: Throwable, code: String, errorMsg: String) {
                    }
                })
    }

}
