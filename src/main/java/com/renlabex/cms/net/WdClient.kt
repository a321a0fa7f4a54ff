/*
 * Builds one shared OkHttpClient and Retrofit instance and exposes an IUserApi created from them.
 * Every request passes through a logging step, a URL step and a header step, in that order, with
 * 10-second connect and read timeouts. Responses are parsed with Gson and can be returned as
 * RxJava 2 types.
 */
package com.renlabex.cms.net

import com.renlabex.cms.net.api.IUserApi
import com.renlabex.cms.utils.LogUtils
import com.renlabex.cms.utils.PhoneUtils
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

object WdClient {
    private val logInterceptor = HttpLoggingInterceptor()
    private val httpClient: OkHttpClient
    private val retrofit: Retrofit

    /**
     * Gives PhoneUtils.addParam the request and a builder of its URL, then sends the request
     * rebuilt with the resulting URL.
     */
    private val paramsInterceptor = Interceptor { chain ->
        val request = chain.request()
        val urlTmp = request.url().newBuilder()
        PhoneUtils.addParam(request, urlTmp)
        val url = urlTmp.build()
        chain.proceed(request.newBuilder().url(url).build())
    }
    /**
     * Lets PhoneUtils.addHeader edit a copy of the request before it is sent.
     */
    private val headInterceptor = Interceptor { chain ->
        val requestBuilder = chain.request().newBuilder()
        PhoneUtils.addHeader(requestBuilder)
        val request = requestBuilder.build()
        chain.proceed(request)
    }

    init {
        // The log level is read once, here, so changing the log switch later has no effect on this
        // client.
        val httpClientBuilder = OkHttpClient.Builder()
            .connectTimeout(10000,TimeUnit.MILLISECONDS)
            .readTimeout(10000, TimeUnit.MILLISECONDS)
        // Body logging only while the app's log switch is on
        logInterceptor.level = if (LogUtils.getConfig().logSwitch) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE

        // Interceptors run in the order they are added, so the logged request is the one before
        // PhoneUtils adds to it.
        httpClient = httpClientBuilder.addInterceptor(logInterceptor).addInterceptor(paramsInterceptor).addInterceptor(headInterceptor).build()
        retrofit = Retrofit.Builder().client(httpClient).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).addConverterFactory(GsonConverterFactory.create()).baseUrl("https://feedapi.example/").build()
    }

    /**
     * Created on first access, after init has built the Retrofit instance.
     */
    val userInfoAPi : IUserApi by lazy {
        retrofit.create(IUserApi::class.java)
    }
}
