/*
 * Retrofit interface with two RxJava endpoints: a config fetch keyed by md5 and type, and a report
 * upload with an arbitrary body.
 */
package com.renlabex.cms.net.api;

import com.renlabex.cms.net.model.AppConfig;
import com.renlabex.cms.net.model.Response;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ICfgInfoApi {

    @GET("app/v1/novel/lua")
    Observable<Response<AppConfig>> getConfig(@Query("md5") String md5, @Query("type") String type);

    /**
     * The absolute URL overrides the Retrofit base URL, so this call goes to a separate host.
     */
    @POST("http://report.example/logCollection/log/v1/userLogCollection")
    Observable<Response<Object>> requestEvent(@Query("module") String module, @Body Object requestBody);
}
