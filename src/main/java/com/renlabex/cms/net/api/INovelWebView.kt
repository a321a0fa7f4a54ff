/*
 * Declares Retrofit endpoints used around the novel reader: ad status, chapter content and
 * catalogue pages, rewarded-video counts, task completion and coin awards. Calls with an @Url
 * parameter take their path from the caller instead of an annotation. addCoins and addDoubleCoins
 * post to the same award path as INewsInfoApi.storeCoin, differing only in the query keys they
 * send.
 */
package com.renlabex.cms.net.api

import com.renlabex.cms.net.model.AdStatusEntity
import com.renlabex.cms.net.model.CoinEntity
import com.renlabex.cms.net.model.Response
import com.renlabex.cms.net.model.data.NovelCatalogEntity
import com.renlabex.cms.net.model.data.NovelContentEntity
import com.renlabex.cms.net.model.data.NovelRewardEntity
import com.renlabex.cms.net.model.data.RewardsNumEntity
import io.reactivex.Observable
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * Only completRewards sends a body: it is form-encoded, so each map entry becomes a URL-encoded
 * field, while the other POSTs here put their arguments in the query string.
 */
interface INovelWebView {

    /**
     * slot_id is dropped from the query when slotId is null, while the non-null sid, url and md5
     * are always sent.
     */
    @GET("app/v2/novel/getAdStatusNew")
    fun getAdStatus(
        @Query("slot_id") slotId: String?,
        @Query("sid") sid: Int,
        @Query("url") url: String,
        @Query("md5") md5: String
    ): Observable<Response<AdStatusEntity>>

    /**
     * 内容页面需要的数据
     */
    @GET("app/v2/novel/content")
    fun getCatalogContentList(
        @Query("bookId") bookId: String,
        @Query("chapterIndex") chapterIndex: String
    ): Observable<Response<NovelContentEntity>>

    /**
     * Any null argument leaves its key out of the query.
     */
    @GET("app/v1/novel/chapters")
    fun getCatalogChaptersList(
        @Query("bookId") bookId: String?,
        @Query("num") num: Int?,
        @Query("page") page: Int?
    ): Observable<Response<NovelCatalogEntity>>

    /**
     * 激励视频已播放次数记录
     */
    @GET
    fun getRewardsNum(
        @Url url: String?
    ): Observable<Response<RewardsNumEntity>>


    /**
     * 任务完成记录
     */
    @POST("apollo/v1/fiction/task/complete")
    fun completeAdTask(): Observable<Response<Any>>

    /**
     * 已完成邀新任务数奖励
     */
    @FormUrlEncoded
    @POST
    fun completRewards(
        @Url url: String?,
        @FieldMap map: Map<String, String>
    ): Observable<Response<NovelRewardEntity>>

    /**
     * 领金币接口
     */
    @POST("app/v2/common/award")
    fun addCoins(
        @Query("type") type: Long,
        @Query("md5") md5: String
    ): Observable<Response<CoinEntity>>

    /**
     * 领金币接口
     */
    @POST("app/v2/common/award")
    fun addDoubleCoins(
        @Query("sessionId") sessionId: String,
        @Query("type") type: Long,
        @Query("md5") md5: String
    ): Observable<Response<CoinEntity>>

    /**
     * 任务激励视频领金币接口
     * @param sid 广告id
     * @param adSign 广告唯一标识
     */
    @POST("app/v2/novel/userTaskAware")
    fun newAddCoin(
        @Query("md5") md5: String,
        @Query("type") type: Long,
        @Query("adId") sid: String,
        @Query("adSign") adSign: String
    ): Observable<Response<CoinEntity>>
}
