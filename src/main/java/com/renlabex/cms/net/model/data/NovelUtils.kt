/*
 * Fetches the history novel list and delivers it only through the observer passed in.
 */
package com.renlabex.cms.net.model.data

import com.renlabex.cms.net.ApiClient
import com.renlabex.cms.net.RxSchedulers
import com.renlabex.cms.net.callback.BaseObserver

object NovelUtils {
    /**
     * Applies RxSchedulers.observableIO2Main, then subscribes the given observer. Nothing is
     * returned, so results and errors reach the caller only through that observer.
     */
    fun getNovelData(list: BaseObserver<List<NovelEntity>>) {
        ApiClient.historyDataApi.getHistoryData()
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(list)
    }

}
