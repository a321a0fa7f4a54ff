/*
 * Declares Retrofit endpoints for coin awards, collecting news items, detail and award data, timed
 * rewards and the user's channel tabs. None of the POSTs here sends a body; their parameters,
 * where present, go in the query string. Every method returns an Observable of the Response
 * envelope, which callers subscribe to and unwrap.
 */
package com.renlabex.cms.net.api

import com.renlabex.cms.net.model.AwardEntity
import com.renlabex.cms.net.model.CoinEntity
import com.renlabex.cms.net.model.CollectEntity
import com.renlabex.cms.net.model.DateCoins
import com.renlabex.cms.net.model.DetailEntity
import com.renlabex.cms.net.model.Response
import com.renlabex.cms.net.model.TabListEntity
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * storeCoin is overloaded: the two-argument and sessionId forms post to the same award path, while
 * the four-argument form posts to storeInfoCoin with slot_id and sends num under the subnum key.
 */
interface INewsInfoApi {

    /**
     * 领金币接口
     */
    @POST("app/v2/common/award")
    fun storeCoin(
        @Query("md5") md5: String,
        @Query("type") type: Long
    ): Observable<Response<CoinEntity>>

    /**
     * 领金币接口
     */
    @POST("app/v2/common/award")
    fun storeCoin(
        @Query("md5") md5: String,
        @Query("type") type: Long,
        @Query("sessionId") sessionId: String
    ): Observable<Response<CoinEntity>>


    /**
     * 领金币接口
     */
    @POST("app/v2/info/storeInfoCoin")
    fun storeCoin(
        @Query("md5") md5: String,
        @Query("slot_id") slot_id: String,
        @Query("type") type: Long,
        @Query("subnum") num: Int
    ): Observable<Response<CoinEntity>>

    /**
     * The mdt argument is sent under the md5 key.
     */
    @POST("api/v1/info/cancelCollect")
    fun cancelCollect(
        @Query("md5") mdt: String
    ): Observable<Response<Any>>

    /**
     * @param md5 收藏信息md5
     * @param title 收藏信息标题
     * @param url 收藏信息url
     */
    @POST("api/v1/info/collect")
    fun collect(
        @Query("md5") md5: String,
        @Query("title") title: String,
        @Query("url") url: String,
        @Query("tabid") tabid: String,
        @Query("images") images: String
    ): Observable<Response<Any>>

    @GET("api/v1/info/collectStatus")
    fun getCollectStatus(@Query("md5") md5: String):
            Observable<Response<CollectEntity>>

    /**
     * Here mdt is sent under the type key.
     */
    @GET("app/v2/info/getInfoAwardData")
    fun getAwardData(
        @Query("type") mdt: String
    ): Observable<Response<AwardEntity>>

    /**
     * All three arguments are non-null Strings, so every key is always sent.
     */
    @GET("app/v2/info/getInfoDetailData")
    fun getInfoDetail(
        @Query("md5") md5: String,
        @Query("slot_id") slot_id: String,
        @Query("type") type: String
    ): Observable<Response<DetailEntity>>

    /**
     * Shares getInfoDetail's endpoint but sends no slot_id.
     */
    @GET("app/v2/info/getInfoDetailData")
    fun getShortVideoProgress(
        @Query("md5") md5: String,
        @Query("type") type: String
    ): Observable<Response<DetailEntity>>

    @GET("app/v2/novel/timeAward/getStatus")
    fun getStatus(): Observable<Response<DateCoins>>

    @POST("app/v2/novel/timeAward/award")
    fun award(): Observable<Response<CoinEntity>>

    /**
     * 记录段子，小视频浏览时长接口
     */
    @POST("app/v2/novel/timeAward/feed")
    fun time(
        @Query("second") second: Long
    ): Observable<Response<Any>>

    @GET("api/v1/info/userTabList")
    fun getUserTabList(
    ): Observable<Response<TabListEntity>>

    /**
     * 频道类型自定义
     */
    @POST
    fun storeInfoTab(
        @Url url: String,
        @Query("channelIds") channelIds: String
    ): Observable<Response<Any>>
}
