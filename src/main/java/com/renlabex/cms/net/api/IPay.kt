/*
 * Declares Retrofit endpoints for membership cards, coin conversion and payment orders, each
 * returning an RxJava Observable of the shared Response wrapper. Paths that start with a scheme go
 * straight to the payment or feed host, and Retrofit resolves the others against the client's base
 * URL.
 */
package com.renlabex.cms.net.api

import com.renlabex.cms.net.model.Response
import com.renlabex.cms.net.model.data.AliPayEntity
import com.renlabex.cms.net.model.data.MemberCenterCardEntity
import com.renlabex.cms.net.model.data.NovelReqEntity
import com.renlabex.cms.net.model.data.PayVerifyEntity
import com.renlabex.cms.net.model.data.WeChatPayEntity
import io.reactivex.Observable
import java.util.ArrayList
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface IPay {

    /**
     * Uses an absolute URL, so this request ignores the base URL and goes to the feed host.
     */
    @GET("https://feedapi.feed-service.example/app/v2/novel/membConfig")
    fun getMemberCenterCard(): Observable<Response<ArrayList<MemberCenterCardEntity>>>


    @POST("app/v2/novel/coins/convert")
    fun coinsConvert(
        @Query("coins") coins: String?,
        @Query("level") level: String?,
        @Query("bookId") bookId: String?
    ): Observable<Response<Any>>


    /**
     * Sends the order fields as URL query parameters, and Retrofit drops any argument that is
     * null.
     */
    @POST("https://pay.pay-gateway.example/unifiedpay/gateway/createCoinOrder")
    fun coinsConvertMember(
        @Query("pkg") pkg: String?,
        @Query("orderType") orderType: String?,
        @Query("totalFee") totalFee: String?,
        @Query("payType") payType: Int?
    ): Observable<Response<Any>>


    /**
     * Overload for the same createCoinOrder URL that sends the whole entity as the request body
     * instead of query parameters.
     */
    @POST("https://pay.pay-gateway.example/unifiedpay/gateway/createCoinOrder")
    fun coinsConvertMember(
        @Body entity: NovelReqEntity?
    ): Observable<Response<Any>>

    /**
     * Shares its URL and body type with aliPay, and differs only in the type the response data is
     * parsed into.
     */
    @POST("https://pay.pay-gateway.example/unifiedpay/gateway/createOrder")
    fun wechatPay(
        @Body entity: NovelReqEntity?
    ): Observable<Response<WeChatPayEntity?>>

    @POST("https://pay.pay-gateway.example/unifiedpay/gateway/createOrder")
    fun aliPay(
        @Body entity: NovelReqEntity?
    ): Observable<Response<AliPayEntity?>>

    /**
     * A GET with query parameters only, and any null argument is left out of the query string.
     */
    @GET("https://pay.pay-gateway.example/unifiedpay/gateway/queryOrder")
    fun verifyPay(
        @Query("outTradeNo") outTradeNo: String?,
        @Query("tradeNo") tradeNo: String?,
        @Query("payType") payType: Int?
    ): Observable<Response<PayVerifyEntity?>>


}
