/*
 * Builds one shared Retrofit instance over a single OkHttp client and exposes a lazily created
 * service proxy for each API interface. Each proxy is created on first access, after the object's
 * initializers have built `httpClient` and `retrofit`. Every call passes through three
 * interceptors in the order they were added: logging, query parameters, then headers. Because the
 * logger runs first, it records each request before the parameters and headers are added.
 */
package com.renlabex.cms.net

import android.text.TextUtils
import com.renlabex.cms.common.Constant
import com.renlabex.cms.net.api.IAdApi
import com.renlabex.cms.net.api.ICategoryDataApi
import com.renlabex.cms.net.api.ICfgInfoApi
import com.renlabex.cms.net.api.ICollectDataApi
import com.renlabex.cms.net.api.IHistoryDataApi
import com.renlabex.cms.net.api.IHomeDataApi
import com.renlabex.cms.net.api.INewsInfoApi
import com.renlabex.cms.net.api.INovelWebView
import com.renlabex.cms.net.api.IPay
import com.renlabex.cms.net.api.ITaskInfoApi
import com.renlabex.cms.net.api.IUserApi
import com.renlabex.cms.net.api.IVideoInfoApi
import com.renlabex.cms.utils.LogUtils
import com.renlabex.cms.utils.PhoneUtils
import com.renlabex.cms.utils.SettingPreference
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object ApiClient {
    val homeDataApi by lazy { retrofit.create(IHomeDataApi::class.java) }
    val collectDataApi by lazy { retrofit.create(ICollectDataApi::class.java) }
    /**
     * This creates a second, separate proxy of the same `ICollectDataApi` interface as
     * `collectDataApi`.
     */
    val collectDeleteDataApi by lazy { retrofit.create(ICollectDataApi::class.java) }
    val categoryDataApi by lazy { retrofit.create(ICategoryDataApi::class.java) }
    val historyDataApi by lazy { retrofit.create(IHistoryDataApi::class.java) }
    val novelDataApi by lazy { retrofit.create(INovelWebView::class.java) }
    val userApi by lazy { retrofit.create(IUserApi::class.java) }
    val cfgApi by lazy { retrofit.create(ICfgInfoApi::class.java) }
    val pay by lazy { retrofit.create(IPay::class.java) }
    val adApi by lazy { retrofit.create(IAdApi::class.java) }
    val newsInfoApi by lazy { retrofit.create(INewsInfoApi::class.java) }
    val videoInfoApi by lazy { retrofit.create(IVideoInfoApi::class.java) }
    val taskInfoApi by lazy { retrofit.create(ITaskInfoApi::class.java) }

    private val logInterceptor: HttpLoggingInterceptor = HttpLoggingInterceptor().apply {
        // The log switch is read only once, when the object initializes, so changing it later has
        // no effect on this client.
        this.level = if (LogUtils.getConfig().logSwitch) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
    }

    private val paramsInterceptor = Interceptor {
        val oldRequest = it.request()
        val newBuilder = oldRequest.url().newBuilder()
        val url = oldRequest.url().toString()
        var newRequest: Request
        // yilan requests are sent without the common query parameters
        if (url.contains("yilan")) {
            newRequest = oldRequest.newBuilder().build()
            return@Interceptor it.proceed(newRequest)
        }
        // `PhoneUtils.addParam` fills `newBuilder`, and the rebuilt request then takes its URL
        // from that builder. Parameters added after `newBuilder.build()` would be lost.
        PhoneUtils.addParam(oldRequest, newBuilder)
        newRequest = oldRequest.newBuilder()
            .url(newBuilder.build())
            .build()
        it.proceed(newRequest)
    }

    private val headInterceptor = Interceptor {
        val builder = it.request().newBuilder()
        // `addHeader` appends rather than replaces, so a request that already carries `aid` or
        // `env` ends up with two values for that header.
        builder.addHeader("aid", SettingPreference.getAndroidId())
        builder.addHeader("env", Constant.Param.env)
        if (!TextUtils.isEmpty(SettingPreference.getUserAgent())) {
            builder.addHeader("web-user-agent", SettingPreference.getUserAgent())
            // The existing `User-Agent` is removed first so the request carries exactly one value,
            // the stored agent string.
            builder.removeHeader("User-Agent")
            builder.addHeader("User-Agent", SettingPreference.getUserAgent())
        }
        val build = builder.build()
        it.proceed(build)
    }

    private val httpClient = OkHttpClient.Builder().apply {
        // The connect timeout is 10 s and the read timeout is 5 s.
        connectTimeout(10000, TimeUnit.MILLISECONDS)
            .readTimeout(5000, TimeUnit.MILLISECONDS)
            .addInterceptor(logInterceptor)
            .addInterceptor(paramsInterceptor)
            .addInterceptor(headInterceptor)
    }.build()

    /**
     * The RxJava2 adapter lets interface methods return Rx types, and Gson converts the request
     * and response bodies. Retrofit requires the base URL to end in a slash.
     */
    private val retrofit = Retrofit.Builder()
        .client(httpClient)
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .addConverterFactory(GsonConverterFactory.create())
        .baseUrl("https://feedapi.example/")
        .build()
}
