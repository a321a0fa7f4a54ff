/*
 * Builds one shared Retrofit client, with RxJava2 call adapters and Gson conversion, over an
 * OkHttp stack that adds common device query parameters and an "aid" header to each request. The
 * config API is created lazily from that client on first use.
 */
package com.renlabex.cms.net

import com.renlabex.cms.net.api.ICfgInfoApi
import com.renlabex.cms.utils.LogUtils
import com.renlabex.cms.utils.PhoneUtils
import com.renlabex.cms.utils.SettingPreference
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

object EventApiClient {
    private val logInterceptor = HttpLoggingInterceptor()
    private val httpClient: OkHttpClient
    private val retrofit: Retrofit

    // Appends the common device parameters to every request's query string
    private val paramsInterceptor = Interceptor { chain ->
        val request = chain.request()
        val urlTmp = request.url().newBuilder()
        val map = PhoneUtils.addCommonParam()
        for (key in map.keys) {
            urlTmp.addQueryParameter(key, map[key])
        }
        chain.proceed(request.newBuilder().url(urlTmp.build()).build())
    }
    private val headInterceptor = Interceptor { chain ->
        val requestBuilder = chain.request().newBuilder()
        requestBuilder.addHeader("aid", SettingPreference.getAndroidId())
        val request = requestBuilder.build()
        chain.proceed(request)
    }

    /**
     * Property initializers run in declaration order, so both interceptors must stay declared
     * above this block or they would still be null here.
     */
    init {
        val httpClientBuilder =
            OkHttpClient.Builder()
                .connectTimeout(10000,TimeUnit.MILLISECONDS)
                .readTimeout(10000, TimeUnit.MILLISECONDS)
        // The level is read once, when the object is initialized, so later changes to the log
        // switch have no effect.
        logInterceptor.level = if (LogUtils.getConfig().logSwitch) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE

        // Interceptors run in the order added, so the logger sees each request before the query
        // parameters and header are attached.
        httpClient = httpClientBuilder.addInterceptor(logInterceptor).addInterceptor(paramsInterceptor).addInterceptor(headInterceptor).build()
        retrofit = Retrofit.Builder().client(httpClient).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).addConverterFactory(GsonConverterFactory.create()).baseUrl("http://feedapi.example/").build()
    }

    /**
     * Created on first access, then reused.
     */
    val cfgApi : ICfgInfoApi by lazy {
        retrofit.create(ICfgInfoApi::class.java)
    }
}
