/*
 * Declares Retrofit endpoints for loading ad slots and for requesting an ad URL, each returning an
 * RxJava Observable.
 */
package com.renlabex.cms.net.api

import com.renlabex.cms.ad.upload.model.NewsEntity
import com.renlabex.cms.net.model.HomeNavigationTabEntity
import com.renlabex.cms.net.model.Response
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Url

interface IAdApi {

    @GET("https://bs.feed-service.example/v2/ads")
    fun getAds(
            @Query("slotId") slotId: String
    ): Observable<Response<List<HomeNavigationTabEntity>>>


    /**
     * Hits the same absolute endpoint as getAds; only the element type the JSON list is parsed
     * into differs.
     */
    @GET("https://bs.feed-service.example/v2/ads")
    fun getAd(
            @Query("slotId") slotId: String
    ): Observable<Response<List<NewsEntity>>>

    /**
     * The raw body is returned unparsed, so whoever reads it owns closing it.
     */
    @GET
    fun showAd(@Url url: String): Observable<ResponseBody>

}
