/*
 * Declares the view and presenter pair for a web novel page. It covers collect deletion, task
 * reporting with a time and url, a reward request by imei, package and play time, and a user-info
 * refresh. The view has success and failure callbacks, and only the delete and reward successes
 * carry data.
 */
package com.ym.orchard.page.bookshelf.contract

import com.renlabex.cms.net.model.data.NovelCollectEntity
import com.renlabex.cms.net.model.data.NovelRewardEntity

class NovelWebConract {
  interface View{
    fun getCollectDeleteDataSuc(result: NovelCollectEntity?)
    fun getCollectDeleteDataFail()
    fun callbackTaskSuc()
    fun callbackTaskFail()
    fun callbackSuc(result: NovelRewardEntity?)
    fun callbackFail()
    fun updataUserInfoSuc()
    fun updataUserInfoFaild()
  }
  interface Presenter{
    fun requestCollectDeleteData(novelIds: String?)
    fun requstTask(time: String?, url: String?)
    fun requstRewards( imei: String?, pkg: String?, playTime: Int?)
    fun requestUserInfo()
  }
}
