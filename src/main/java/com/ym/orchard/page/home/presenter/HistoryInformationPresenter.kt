/*
 * Loads the locally saved history list from SettingPreference and hands it to the view, always
 * passing false as the second argument.
 */
package com.ym.orchard.page.home.presenter

import android.content.Context
import com.ym.orchard.page.home.contract.HistoryInformationContact
import com.renlabex.cms.utils.SettingPreference
import org.jetbrains.anko.runOnUiThread

class HistoryInformationPresenter(_context: Context?, _view: HistoryInformationContact.View):HistoryInformationContact.Presenter{

    var context = _context
    var mView:HistoryInformationContact.View = _view

    override fun getNewsData(status: Int) {

        // With a null context nothing happens and the view is never updated. Otherwise the read
        // and the callback both run on the UI thread, and a null list is passed through as it is.
        context?.let {
            it.runOnUiThread {
                var localHistoryInformation = SettingPreference.getNovelEntityListData()
                if(localHistoryInformation != null) {
                    mView.updateNewsList(localHistoryInformation, false)
                } else {
                    mView.updateNewsList(localHistoryInformation, false)
                }
            }
        }
    }


}
