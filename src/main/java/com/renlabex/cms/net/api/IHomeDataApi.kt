/*
 * Declares Retrofit endpoints for the home screen: ad slots and banners, tagged book groups,
 * search hot words and novel initialisation.
 */
package com.renlabex.cms.net.api

import com.renlabex.cms.ad.upload.model.NewsEntity
import com.renlabex.cms.net.model.Response
import com.renlabex.cms.net.model.data.NovelEntity
import com.renlabex.cms.net.model.data.NovelInitEntity
import com.renlabex.cms.net.model.data.NovelSearchHotEntity
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Url

interface IHomeDataApi {

    /**
     * The absolute URL bypasses the base URL; getHomeBannerData calls the same endpoint but parses
     * the list as NovelEntity instead of NewsEntity.
     */
    @GET("https://bs.feed-service.example/v2/ads")
    fun getAds(
        @Query("slotId") slotId: String
    ): Observable<Response<List<NewsEntity>>>

    /**
     * The body is parsed as a map from each string key to a list of books.
     */
    @GET("app/v1/novel/booksWithTag")
    fun getHomeData(
    ): Observable<Response<Map<String, List<NovelEntity>>>>

    @GET("https://bs.feed-service.example/v2/ads")
    fun getHomeBannerData(
        @Query("slotId") slotId: String
    ): Observable<Response<List<NovelEntity>>>

    /**
     * 首页搜索框获取热词，双屏不滚动展示
     */
    @GET("app/v1/novel/hots")
    fun getSearchHeadHots(
        @Query("page") page: Int?
    ): Observable<Response<NovelSearchHotEntity>>

    /**
     * 获取初始化数据(md5,type)
     */
    @GET
    fun initNovel(
        @Url url: String?,
        @Query("md5") md5: String,
        @Query("type") type: String
    ): Observable<Response<NovelInitEntity>>

}
