/*
 * Builds one shared OkHttpClient and Retrofit instance when the object is first used, and exposes
 * a lazily created IAdApi backed by them. Every request passes three interceptors in the order
 * added: logging, query parameters, then headers. Requests whose host contains either of the two
 * listed domain names get extra parameters and headers from PhoneUtils; the base URL host
 * feedapi.newsapp-two.example matches, so every IAdApi call relative to it does.
 */
package com.renlabex.cms.net

import com.renlabex.cms.net.api.IAdApi
import com.renlabex.cms.utils.LogUtils
import com.renlabex.cms.utils.PhoneUtils
import com.renlabex.cms.utils.SettingPreference
import android.text.TextUtils
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object AdClient {

    private val logInterceptor = HttpLoggingInterceptor()
    private val httpClient: OkHttpClient
    private lateinit var retrofit: Retrofit

    /**
     * Created on first access; retrofit is already assigned by then because the object's init
     * block runs before any member is read.
     */
    val apiAdInfoApi: IAdApi by lazy {
        retrofit.create(IAdApi::class.java)
    }

    init {
        val okBuilder = OkHttpClient.Builder().connectTimeout(1000, TimeUnit.MILLISECONDS)

        // The logging interceptor runs before the other two, so the request it prints lacks the
        // parameters and headers they add.
        logInterceptor.level = if (LogUtils.getConfig().logSwitch) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE


        httpClient = okBuilder.addInterceptor(logInterceptor).addInterceptor(object : Interceptor {
            override fun intercept(chain: Interceptor.Chain): Response {

                val request = chain.request()
                val url = request.url().host().toString()
                if (url.contains("newsapp-one.example") || url.contains("newsapp-two.example")) {
                    val builder = request.url().newBuilder()

                    PhoneUtils.addParam(request, builder)

                    return chain.proceed(request.newBuilder().url(builder.build()).build())
                } else {
                    // Hosts that match neither domain are sent with an unmodified copy of the
                    // request.
                    return chain.proceed(request.newBuilder().build())
                }
            }

        }).addInterceptor(object : Interceptor {
            override fun intercept(chain: Interceptor.Chain): Response {

                val request = chain.request()

                val builder = request.newBuilder()

                if (!TextUtils.isEmpty(SettingPreference.getUserAgent())) {

                    builder.addHeader("web-user-agent", SettingPreference.getUserAgent())
                    // Removing first leaves exactly one User-Agent value, the stored one, instead
                    // of adding a second.
                    builder.removeHeader("User-Agent")
                    builder.addHeader("User-Agent", SettingPreference.getUserAgent())
                }
                val url = request.url().host().toString()
                if (url.contains("newsapp-one.example") || url.contains("newsapp-two.example")) {

                    PhoneUtils.addHeader(builder)
                }
                return chain.proceed(builder.build())
            }

        }).build()


        val baseUrl = "https://feedapi.newsapp-two.example/"
        retrofit = Retrofit.Builder().client(httpClient).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).addConverterFactory(GsonConverterFactory.create()).baseUrl(baseUrl).build()

    }

}
