/*
 * Declares Retrofit endpoints for novel channels and book listings; each returns an Observable of
 * the Response envelope, and any nullable query argument passed as null is left out of the URL.
 */
package com.renlabex.cms.net.api

import com.renlabex.cms.net.model.Response
import com.renlabex.cms.net.model.data.CategoryEntity
import com.renlabex.cms.net.model.data.NovelEntity
import com.renlabex.cms.net.model.data.SearchResultEntity
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface ICategoryDataApi {

    /**
     * The leading slash makes Retrofit resolve these paths from the host root, dropping any path
     * segment of the base URL, unlike the relative paths in the other interfaces.
     */
    @GET("/app/v1/novel/channels")
    fun getCateList(
    ) : Observable<Response<List<CategoryEntity>>>


    @GET("/app/v1/novel/books")
    fun getCategoryDataList(
        @Query("channel") channel: String?,
        @Query("tag") tag: String?,
        @Query("page") page: String?,
        @Query("num") num: String?,
        @Query("keyword") keyword: String?
    ) : Observable<Response<List<NovelEntity>>>

    /**
     * Takes the same arguments as getCategoryDataList, but this path answers with one
     * SearchResultEntity instead of a list.
     */
    @GET("/app/v2/novel/books")
    fun getCategoryDataListV2(
        @Query("channel") channel: String?,
        @Query("tag") tag: String?,
        @Query("page") page: String?,
        @Query("num") num: String?,
        @Query("keyword") keyword: String?
    ) : Observable<Response<SearchResultEntity>>

    /**
     * The result maps each string key to a list of books.
     */
    @GET("/app/v1/novel/booksWithPin")
    fun getCategoryDataV1(
        @Query("pin") pin: Int?
    ) : Observable<Response<Map<String, List<NovelEntity>>>>

    @GET("/app/v2/novel/booksWithPin")
    fun getCategoryData(
        @Query("channel") channel: String?,
        @Query("page") page: String?,
        @Query("num") num: String?
    ) : Observable<Response<List<NovelEntity>>>

}
