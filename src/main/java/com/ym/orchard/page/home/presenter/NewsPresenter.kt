/*
 * Fetches the news channel list and the award progress and pushes each result into the view given
 * at construction. Both requests are composed with RxSchedulers.observableIO2Main() and handled by
 * a BaseObserver that forwards only non-null data. Failures are swallowed, so the view gets no
 * callback and keeps whatever it last showed.
 */
package com.ym.orchard.page.home.presenter

import com.ym.orchard.page.home.contract.NewsContract
import com.renlabex.cms.net.ApiClient
import com.renlabex.cms.net.RxSchedulers
import com.renlabex.cms.net.callback.BaseObserver
import com.renlabex.cms.net.model.AwardEntity
import com.renlabex.cms.net.model.TabListEntity

class NewsPresenter(private val mView: NewsContract.View) : NewsContract.Presenter {

    override fun getChannel() {
        ApiClient.collectDataApi
            .getNewsChannel()
            .compose(RxSchedulers.observableIO2Main())
            .subscribe(object : BaseObserver<TabListEntity>() {
                override fun onSuccess(result: TabListEntity?) {
                    // size is 0 when result or its userChannels is null, so the !! below runs only
                    // once the list is known to be non-null and non-empty. For example, an empty
                    // list gives size 0 and updateChannel is skipped.
                    val size = if (result?.userChannels != null) result?.userChannels?.size!! else 0
                    if (size > 0) {
                        mView.updateChannel(result?.userChannels!!)
                    }
                    // updateListChannel gets the whole entity even when userChannels was null or
                    // empty, so it does not depend on the updateChannel call above.
                    if (result != null) {
                        mView.updateListChannel(result)
                    }
                }

                override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {}
            })
    }

    override fun getProgress() {
        ApiClient.newsInfoApi
            .getAwardData("200")
            .compose(RxSchedulers.observableIO2Main())
            .subscribe(object : BaseObserver<AwardEntity>() {
                override fun onSuccess(result: AwardEntity?) {
                    if (result != null) {
                        mView.updateProgress(result)
                    }
                }

                // No view callback on error, so updateProgress only ever fires with a non-null
                // entity.
                override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {}
            })
    }
}
