/*
 * Declares the Retrofit endpoints behind the task screen. Each one returns an RxJava Observable of
 * the shared Response envelope, and all but saveTake are typed so a BaseObserver subclass can
 * unwrap the result. The calls cover ad-linked task status and saving, sign-in, storing coins,
 * step task lists and their prize claims, prize draws, preview-page awards and the bubble list.
 * Nothing runs until a caller subscribes.
 */
package com.renlabex.cms.net.api;

import com.renlabex.cms.net.model.BubbleEntity;
import com.renlabex.cms.net.model.CoinEntity;
import com.renlabex.cms.net.model.PreviewWebEntity;
import com.renlabex.cms.net.model.PrizeDrawEntity;
import com.renlabex.cms.net.model.PrizeDrawInfo;
import com.renlabex.cms.net.model.Response;
import com.renlabex.cms.net.model.StepTaskListEntity;
import com.renlabex.cms.net.model.TaskEntity;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * 任务页面
 */

public interface ITaskInfoApi {

    /**
     * 激励任务接口
     *
     * @param sid
     * @return
     */
    @GET("api/v1/userTask/getAdStatus")
    Observable<Response<TaskEntity>> queryTaskStatus(@Query("sid") String sid, @Query("slot_id") String slotId);

    /**
     * 获取保存当前的任务的状态
     *
     * @param mid
     * @param sid
     * @return
     */
    @POST("api/v1/userTask/{url}")
    Observable<Response> saveTake(@Path("url") String mid, @Query("id") String id, @Query("s_uid") String sid);

    @GET("app/v3/novel/sign/signIn")
    Observable<Response<CoinEntity>> sign();

    /**
     * Here type goes out as an int query value, while ICfgInfoApi.getConfig sends its type as a
     * String.
     */
    @POST("app/v2/novel/storeCoin")
    Observable<Response<CoinEntity>> addCoins(@Query("md5") String md5, @Query("type") int type, @Query("sid") String sid, @Query("slot_id") String slotId);

    @GET("app/v2/novel/taskListWithStat")
    Observable<Response<StepTaskListEntity>> getStepTaskList(@Query("slot_id") String slot_id);

    //阶段任务领取奖励
    @GET("app/v2/novel/stepPrizeDraw")
    Observable<Response<Object>> stepPrizeDraw(@Query("stepPrizeDrawId") String stepPrizeDrawId);

    @GET("app/v2/novel/prizeDrawInfo")
    Observable<Response<PrizeDrawInfo>> prizeDrawInfo();

    @GET("app/v2/novel/prizeDraw")
    Observable<Response<PrizeDrawEntity>> prizeDraw();

    @GET("app/v2/novel/browserAwardData")
    Observable<Response<PreviewWebEntity>> queryPreviewInfo(@Query("sessionId") String sessionId, @Query("adId") String adId, @Query("stepNum") int stepNum,
                                                        @Query("url") String url);

    /**
     * 气泡宝箱接口
     * @return
     */
    @GET("app/v1/cleaning/bubbleList")
    Observable<Response<List<BubbleEntity>>> getBubbleList(@Query("stepCount") String stepCount);
}
