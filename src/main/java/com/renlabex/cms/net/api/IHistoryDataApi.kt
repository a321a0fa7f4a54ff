/*
 * Declares Retrofit endpoints for reading and changing novel reading history, each returning an
 * Observable of the Response envelope.
 */
package com.renlabex.cms.net.api

import com.renlabex.cms.net.model.Response
import com.renlabex.cms.net.model.data.NovelEntity
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface IHistoryDataApi {

    @GET("app/v1/novel/history")
    fun getHistoryData(
    ): Observable<Response<List<NovelEntity>>>

    /**
     * Both ids go in the query string; a null id is omitted rather than sent empty.
     */
    @POST("app/v1/novel/history")
    fun getHistoryAddOrDeleteData(
        @Query("novelId") novelId: String?,
        @Query("chapterId") chapterId: String?
    ): Observable<Response<Any>>

    @POST("app/v1/novel/del/history")
    fun getHistoryDeleteData(
        @Query("novelId") novelId: String?
    ): Observable<Response<Any>>


}
