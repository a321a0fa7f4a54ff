/*
 * Runs the main screen's network requests and reports each outcome to the view: the sign-in
 * reward, banner and sign-in ads, coin doubling, the coin and membership catalogs, and wxLogin.
 * Every request goes through RxSchedulers.observableIO2Main before a BaseObserver handles its
 * result. Two flows are chained: signin feeds its reward into the private getAds overload, so the
 * view hears of the reward and an ad together, and wxLogin goes on to getUserInfo, so loginSuc
 * comes only after the profile is saved. The presenter keeps no state besides the view reference.
 */
package com.ym.orchard.page.main.presenter

import android.text.TextUtils

import com.ym.orchard.page.main.contract.MainContract
import com.renlabex.cms.ad.upload.model.NewsEntity
import com.renlabex.cms.common.Constant
import com.renlabex.cms.net.AdClient
import com.renlabex.cms.net.ApiClient
import com.renlabex.cms.net.RxSchedulers
import com.renlabex.cms.net.callback.BaseObserver
import com.renlabex.cms.net.model.CoinEntity
import com.renlabex.cms.net.model.DateCoins
import com.renlabex.cms.net.model.data.CoinsEntity
import com.renlabex.cms.net.model.data.MemberCenterCardEntity
import com.renlabex.cms.net.model.data.NovelEntity
import com.renlabex.cms.net.model.data.UserInfoEntity
import com.renlabex.cms.utils.EventUtils
import com.renlabex.cms.utils.SettingPreference
import com.renlabex.cms.utils.Utils

class MainPresenter(private val mView: MainContract.View) : MainContract.Presenter {

    /**
     * A successful sign-in is not shown yet: its CoinEntity goes to the private getAds overload. A
     * null result or a failure reaches the view with nothing at all.
     */
    override fun signin() {
        ApiClient.taskInfoApi.sign()
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(object : BaseObserver<CoinEntity>() {
                    override fun onSuccess(result: CoinEntity?) {
                        if (result != null) getAds(result)
                    }

                    override fun onFailure(e: Throwable, code: String, errorMsg: String) {
                    }
                })
    }

    override fun getDateCoins() {
        ApiClient.newsInfoApi.getStatus()
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(object : BaseObserver<DateCoins>() {
                    override fun onSuccess(result: DateCoins) {
                    }

                    override fun onFailure(e: Throwable, code: String, errorMsg: String) {
                    }
                })
    }

    /**
     * Only the first banner is passed on. An empty list calls neither updateAdsSuc nor
     * updateAdsFail; only a request failure calls updateAdsFail.
     */
    override fun getAds(slotId: String) {
        ApiClient.homeDataApi.getHomeBannerData(slotId)
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(object : BaseObserver<List<NovelEntity>>() {
                    override fun onSuccess(result: List<NovelEntity>) {
                        if (result.size > 0) {
                            mView.updateAdsSuc(result[0])
                        }
                    }

                    override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {
                        mView.updateAdsFail()
                    }
                })
    }

    /**
     * The sign-in is always reported as a success. It carries the first ad, or null when the list
     * is null or empty or the ad request fails, so an ad problem never hides the reward.
     */
    private fun getAds(data: CoinEntity) {
        AdClient.apiAdInfoApi.getAd("293")
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(object : BaseObserver<List<NewsEntity>>() {
                    override fun onSuccess(result: List<NewsEntity>?) {
                        val entity = if (result != null && result.size > 0) result[0] else null
                        mView.onSignInSuc(data, entity)
                    }

                    override fun onFailure(e: Throwable, code: String, errorMsg: String) {
                        mView.onSignInSuc(data, null)
                    }
                })
    }

    override fun doublingAward(sessionId: String) {
        // Asks for CoinEntity.REWARD_DOUBLE coins for the session. The last argument is Utils.md5
        // of the current time in milliseconds, so it differs from call to call.
        ApiClient.novelDataApi.addDoubleCoins(sessionId, CoinEntity.REWARD_DOUBLE.toLong(),
                Utils.md5(System.currentTimeMillis().toString()))
            .compose(RxSchedulers.observableIO2Main())
            .subscribe(object : BaseObserver<CoinEntity>() {
                override fun onSuccess(result: CoinEntity?) {
                    // A null body is treated like a failure, so the view gets
                    // onDateDoubleCoinsFail rather than no callback.
                    if (result != null) {
                        mView.onDateDoubleCoinsSuc(result)
                    } else mView.onDateDoubleCoinsFail()
                }

                override fun onFailure(e: Throwable, code: String, errorMsg: String) {
                    mView.onDateDoubleCoinsFail()
                }
            })
    }

    override fun updataCoins() {
        ApiClient.userApi.getCoins()
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(object : BaseObserver<List<CoinsEntity>>() {
                    override fun onSuccess(result: List<CoinsEntity>?) {
                        if (result != null) {
                            // Each entry flagged hide is serialized with Utils.obj2Str and passed
                            // to setCoinsData in list order. Entries without the flag are not
                            // stored.
                            for (entity in result) {
                                if (entity.hide)
                                    SettingPreference.setCoinsData(Utils.obj2Str(entity))
                            }
                        }
                    }

                    override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {

                    }
                })
    }

    override fun updataMember() {
        ApiClient.pay.getMemberCenterCard()
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(object : BaseObserver<ArrayList<MemberCenterCardEntity>>() {
                    override fun onSuccess(result: ArrayList<MemberCenterCardEntity>?) {
                        if (result != null) {
                            // Splits the catalog. Hidden cards go to one of two preference slots
                            // by orderType: "2" picks setPayCoinMonthly, and any other value, null
                            // included, picks setPayMonthly. Visible cards are gathered here and
                            // saved together as the member list, which is written even when empty.
                            val list = ArrayList<MemberCenterCardEntity>()
                            for (entity in result) {
                                if (entity.hide) {
                                    if (TextUtils.equals(entity.orderType, "2")) {
                                        SettingPreference.setPayCoinMonthly(Utils.obj2Str(entity))
                                    } else {
                                        SettingPreference.setPayMonthly(Utils.obj2Str(entity))
                                    }
                                } else {
                                    list.add(entity)
                                }
                            }
                            SettingPreference.setMemberData(Utils.list2String(list))
                        }
                    }

                    override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {
                    }
                })
    }

    override fun wxLogin(token: String, openid: String) {
        ApiClient.userApi.wxLogin(token, openid)
            .compose(RxSchedulers.observableIO2Main())
            .subscribe(object : BaseObserver<UserInfoEntity>() {
                override fun onSuccess(result: UserInfoEntity) {
                    // Shadows the token parameter; from here on it is the token returned by the
                    // server.
                    val token = result.token
                    if (TextUtils.isEmpty(token)) {
                        mView.loginFaild("登录失败")
                    } else {
                        // Both the award flag and the token are set before getUserInfo runs. An
                        // empty token ends the login with the fixed failure text instead.
                        Constant.newAwardFlag = result.newAwardFlag
                        SettingPreference.setToken(token)
                        getUserInfo()
                    }
                }

                override fun onFailure(e: Throwable, code: String, errorMsg: String) {
                    // Error code "105" shows the server's own message; any other code shows the
                    // fixed fallback text.
                    mView.loginFaild(if (TextUtils.equals("105", code)) errorMsg else "登录失败")
                }
            })
    }

    /**
     * Success needs a non-empty uid. Then the profile is saved, EventUtils.login records the uid,
     * and only after that is loginSuc called. An empty uid is reported as a login failure even
     * though the request itself succeeded.
     */
    override fun getUserInfo() {
        ApiClient.userApi.getUserInfo()
            .compose(RxSchedulers.observableIO2Main())
            .subscribe(object : BaseObserver<UserInfoEntity>() {
                override fun onSuccess(result: UserInfoEntity) {
                    val userId = result.uid
                    if (TextUtils.isEmpty(userId)) {
                        mView.loginFaild("登录失败")
                    } else {
                        SettingPreference.saveUserInfo(result)
                        EventUtils.login(userId)
                        mView.loginSuc()
                    }
                }

                override fun onFailure(e: Throwable, code: String, errorMsg: String) {
                    mView.loginFaild(if (TextUtils.equals("105", code)) errorMsg else "登录失败")
                }
            })
    }

}
