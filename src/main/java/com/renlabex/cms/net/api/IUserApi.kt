/*
 * Declares Retrofit endpoints for login, account binding, profile edits, coins, reading time,
 * withdrawals and feedback, all wrapped in RxJava Observables. Relative paths resolve against the
 * client's base URL, and full URLs go straight to their host. Several methods post to the same
 * storeUserInfo URL and differ only in which single field they send. webApiPost, webApiGet and
 * withdraw take their URL as an argument. The two webApi methods return Retrofit's raw Response
 * with an unparsed body, so callers can see the HTTP status and read the body themselves.
 */
package com.renlabex.cms.net.api

import com.renlabex.cms.net.model.CoinEntity
import com.renlabex.cms.net.model.ReadTimeEntity
import com.renlabex.cms.net.model.Response
import com.renlabex.cms.net.model.VersionEntity
import com.renlabex.cms.net.model.WithdrawCardListEntity
import com.renlabex.cms.net.model.WithdrawEntity
import com.renlabex.cms.net.model.WithdrawResultEntity
import com.renlabex.cms.net.model.data.CoinsEntity
import com.renlabex.cms.net.model.data.FeedBackEntity
import com.renlabex.cms.net.model.data.UserInfoEntity
import io.reactivex.Observable
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import retrofit2.http.Url

interface IUserApi {

    @GET("app/v2/novel/userinfo")
    fun getUserInfo(): Observable<Response<UserInfoEntity>>


    @GET("app/v2/novel/coins/rule")
    fun getCoins(): Observable<Response<List<CoinsEntity>>>


    @GET("app/v1/novel/record/readTime")
    fun getReadTime(): Observable<Response<ReadTimeEntity>>

    /**
     * 绑定小说邀请码
     */
    @POST("app/v2/invite/storeCode")
    fun bindInviteCode(@Query("invite_code") date: String): Observable<Response<Any>>

    /**
     * 绑定手机号
     */
    @POST("https://api.feed-service.example/api/v1/auth/bindPhone")
    fun bindPhone(
        @Query("phoneNo") phone: String,
        @Query("code") token: String
    ): Observable<Response<UserInfoEntity>>

    /**
     * The leading slash makes Retrofit resolve this path from the host root, which drops any path
     * segment of the base URL, unlike the other relative paths here.
     */
    @POST("/app/v2/novel/saveUserInfo")
    fun saveUserInfo(
        @Query("sex") sex: String,
        @Query("weight") weight: String,
        @Query("age") age: String,
        @Query("height") height: String
    ): Observable<Response<Any>>

    /**
     * 绑定提现微信
     */
    @GET("app/v2/novel/setWithdrawWx")
    fun withdrawBindWx(@Query("openId") date: String): Observable<Response<Any>>

    /**
     * 提现微信
     */
    @POST("app/v2/novel/award/wx")
    fun withdrawWechat(
        @Query("id") id: String,
        @Query("realName") realName: String
    ): Observable<Response<WithdrawResultEntity>>

    /**
     * 提现支付宝
     */
    @POST("app/v2/novel/award/ali")
    fun withdrawAli(
        @Query("id") id: String,
        @Query("aliName") aliName: String,
        @Query("aliAccount") account: String
    ): Observable<Response<WithdrawResultEntity>>

    @GET("app/v2/novel/award/config")
    fun getWithdrawConfig(): Observable<Response<List<WithdrawEntity>>>

    /**
     * The type argument is non-null, so it is always sent as a query parameter.
     */
    @GET("app/v2/novel/award/withdrawCoinsListV2")
    fun getWithdrawList(@Query("type") type: String): Observable<Response<WithdrawCardListEntity>>

    /**
     * Sends the images as one query string rather than as file parts, so the caller must encode
     * them into that string first.
     */
    @POST("app/v1/user/feedback")
    fun requestFeedBack(
        @Query("content") content: String,
        @Query("images") images: String
    ): Observable<Response<FeedBackEntity>>

    /**
     * Absolute URL, so this request always goes to the feed host whatever the base URL is.
     */
    @GET("https://api.feed-service.example/api/v1/version/com.ym.orchard")
    fun getVersion(): Observable<Response<VersionEntity>>

    /**
     * Takes no arguments and posts an empty request to fastLogin.
     */
    @POST("api/v1/auth/fastLogin")
    fun oneKeyLogin():
            Observable<Response<UserInfoEntity>>


    /**
     * Retrofit requires a FormUrlEncoded method to have at least one Field, so the password
     * travels in the form body while the phone number stays in the URL query.
     */
    @FormUrlEncoded
    @POST("api/v1/auth/phonePassLogin")
    fun passLogin(
        @Query("phoneNo") phone: String,
        @Field("phonePass") pw: String
    ): Observable<Response<UserInfoEntity>>

    /**
     * Same split as passLogin: the password goes in the form body, while the phone number and
     * verification code go in the query string.
     */
    @FormUrlEncoded
    @POST("api/v1/auth/resetPass")
    fun resetPassWord(
        @Query("phoneNo") phone: String,
        @Field("phonePass") pw: String,
        @Query("code") code: String
    ): Observable<Response<Any>>


    @POST("https://api.feed-service.example/api/v1/auth/sendCode")
    fun requestCode(@Query("phoneNo") phone: String): Observable<Response<Any>>


    @POST("https://api.feed-service.example/api/v1/auth/phoneCodeLogin")
    fun requestCodeLogin(
        @Query("phoneNo") phone: String,
        @Query("code") code: String
    ): Observable<Response<UserInfoEntity>>

    @POST
    fun webApiPost(@Url url: String): Observable<retrofit2.Response<ResponseBody>>

    @GET
    fun webApiGet(@Url url: String): Observable<retrofit2.Response<ResponseBody>>

    /**
     * Uploads one multipart file to the same storeUserInfo URL that the single-field save methods
     * use.
     */
    @Multipart
    @POST("https://api.feed-service.example/api/v1/auth/storeUserInfo")
    fun savePhoto(@Part file: MultipartBody.Part): Observable<Response<Any>>

    /**
     * The dynamic URL gets all five query parameters appended, and because each is non-null, every
     * call sends all of them even when the type does not use some.
     */
    @POST
    fun withdraw(
        @Url url: String,
        @Query("real_name") weixinName: String,
        @Query("ali_name") aliName: String,
        @Query("ali_account") account: String,
        @Query("wdId") wdId: String,
        @Query("type") type: String
    ): Observable<Response<WithdrawResultEntity>>

    /**
     * Both arguments are nullable, and Retrofit leaves out whichever is null instead of sending an
     * empty value.
     */
    @POST("https://api.feed-service.example/api/v1/auth/wxLogin")
    fun wxLogin(
        @Query("access_token") token: String?,
        @Query("openid") openid: String?
    ): Observable<Response<UserInfoEntity>>

    /**
     * The openid comes first here, the reverse of wxLogin, so callers must keep the argument order
     * straight.
     */
    @POST("https://api.feed-service.example/api/v1/auth/bindWx")
    fun bindWx(
        @Query("openid") oppenid: String,
        @Query("access_token") token: String
    ): Observable<Response<Any>>

    /**
     * Sends only the hobby field, and the response is parsed as a CoinEntity.
     */
    @POST("https://api.feed-service.example/api/v1/auth/storeUserInfo")
    fun saveHobby(@Query("hobby") hobby: String): Observable<Response<CoinEntity>>

    /**
     * Unlike the other single-field saves, the response data here stays untyped as Any.
     */
    @POST("https://api.feed-service.example/api/v1/auth/storeUserInfo")
    fun saveName(@Query("nickname") name: String): Observable<Response<Any>>


    @POST("https://api.feed-service.example/api/v1/auth/storeUserInfo")
    fun saveSex(@Query("sex") sex: String): Observable<Response<CoinEntity>>

    @POST("https://api.feed-service.example/api/v1/auth/storeUserInfo")
    fun saveUserDate(@Query("birthday") date: String): Observable<Response<CoinEntity>>

    /**
     * The sid argument is sent as the adId query parameter, and type is sent as the decimal text
     * of a Long.
     */
    @POST("app/v2/novel/userTaskAware")
    fun addCoin(
        @Query("md5") md5: String,
        @Query("type") type: Long,
        @Query("adId") sid: String,
        @Query("slot_id") slot_id: String,
    ): Observable<Response<CoinEntity>>
}
