/*
 * Declares the presenter requests for the main screen, covering user info, coins, membership,
 * WeChat login, doubled awards, ads, coin status and sign-in, and the view callbacks that receive
 * their results.
 */
package com.ym.orchard.page.main.contract

import com.renlabex.cms.ad.upload.model.NewsEntity
import com.renlabex.cms.net.model.CoinEntity
import com.renlabex.cms.net.model.data.NovelEntity

class MainContract {
    interface Presenter {
        fun getUserInfo()
        fun updataCoins()
        fun updataMember()
        fun wxLogin(token: String, openid: String)
        fun doublingAward(sessionId: String)
        fun getAds(slotId: String)
        fun getDateCoins()
        fun signin()
    }

    interface View {
        fun loginSuc()
        /**
         * 获取小说广告结果回调
         */
        fun updateAdsSuc(data: NovelEntity)

        fun updateAdsFail()
        fun loginFaild(msg: String)
        fun onDateDoubleCoinsSuc(result: CoinEntity?)
        fun onDateDoubleCoinsFail()
        /**
         * Unlike data, ad is nullable, so implementations must handle a sign-in result that
         * arrives without an ad.
         */
        fun onSignInSuc(data: CoinEntity, ad: NewsEntity?)
    }

}
