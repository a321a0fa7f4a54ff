/*
 * Declares Retrofit endpoints for the novel collection, news and video channel tabs, and news
 * feeds; fixed paths resolve relative to the base URL.
 */
package com.renlabex.cms.net.api

import com.renlabex.cms.ad.upload.model.NewsEntity
import com.renlabex.cms.net.model.Response
import com.renlabex.cms.net.model.TabListEntity
import com.renlabex.cms.net.model.data.NovelCollectEntity
import com.renlabex.cms.net.model.data.NovelEntity
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

interface ICollectDataApi {

    /**
     * A POST with no body: the ids travel in the query string and Retrofit sends an empty request
     * body.
     */
    @POST("app/v1/novel/collection")
    fun deleteCollectData(
        @Query("novelId") novelIds: String?
    ) : Observable<Response<NovelCollectEntity>>

    @GET("app/v2/novel/collection")
    fun getCollectData(
    ) : Observable<Response<List<NovelEntity>>>

    @GET("v1/news/channels")
    fun getNewsChannel(
    ) : Observable<Response<TabListEntity>>

    /**
     * The caller supplies the path through url, and all six query values are non-null, so every
     * key is always sent.
     */
    @GET
    fun getNewsData(
        @Url url: String,
        @Query("channel") channel: String,
        @Query("page") page: String,
        @Query("starKey") starKey: String,
        @Query("slotId") slotId: String,
        @Query("num") num: String,
        @Query("image_render_type") image_render_type: String
    ) : Observable<Response<List<NewsEntity>>>

    @GET("app/v2/novel/news/sVideos/channelsV2")
    fun getVideoChannel(
    ) : Observable<Response<TabListEntity>>
}
