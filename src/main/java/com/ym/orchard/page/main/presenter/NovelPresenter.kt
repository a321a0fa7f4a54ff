/*
 * Fetches the novel setup data from NetConfig.Novel.NOVEL_INIT_URL, sending the stored
 * SettingPreference.getMd5 value and the platform string "android", and passes the result to the
 * view.
 */
package com.ym.orchard.page.main.presenter

import com.ym.orchard.page.main.contract.NovelContract
import com.renlabex.cms.contract.NetConfig
import com.renlabex.cms.net.ApiClient
import com.renlabex.cms.net.RxSchedulers
import com.renlabex.cms.net.callback.BaseObserver
import com.renlabex.cms.net.model.data.NovelInitEntity
import com.renlabex.cms.utils.SettingPreference

class NovelPresenter(private val mView: NovelContract.View) : NovelContract.Presenter {
    override fun initNovel() {
        ApiClient.homeDataApi.initNovel(NetConfig.Novel.NOVEL_INIT_URL, SettingPreference.getMd5(), "android")
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(object : BaseObserver<NovelInitEntity>() {
                    override fun onSuccess(result: NovelInitEntity?) {
                        // A null body counts as a failure, so callbackSuc only ever receives a
                        // non-null entity.
                        if (result != null) mView.callbackSuc(result) else mView.callbackFail()
                    }

                    override fun onFailure(e: Throwable?, errorCode: String?, msg: String?) {
                        mView.callbackFail()
                    }
                })
    }
}
