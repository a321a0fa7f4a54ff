/*
 * Fetches the video channel list via getVideoChannel and forwards it to a
 * VideoChannelContract.View, following the same flow as NewsPresenter.getChannel.
 */
package com.ym.orchard.page.home.presenter

import com.ym.orchard.page.home.contract.VideoChannelContract
import com.renlabex.cms.net.ApiClient
import com.renlabex.cms.net.RxSchedulers
import com.renlabex.cms.net.callback.BaseObserver
import com.renlabex.cms.net.model.TabListEntity

class VideoChannelPresenter(private val mView: VideoChannelContract.View) : VideoChannelContract.Presenter {

    override fun getChannel() {
        ApiClient.collectDataApi
            .getVideoChannel()
            .compose(RxSchedulers.observableIO2Main())
            .subscribe(object : BaseObserver<TabListEntity>() {
                override fun onSuccess(result: TabListEntity?) {
                    // userChannels is read here without a null guard. An empty list skips
                    // updateChannel, while updateListChannel below still runs.
                    if (result != null && result.userChannels.isNotEmpty()) {
                        mView.updateChannel(result.userChannels) // 更新
                    }
                    if (result != null) {
                        mView.updateListChannel(result)
                    }
                }

                // Errors produce no view callback.
                override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {}
            })
    }
}
