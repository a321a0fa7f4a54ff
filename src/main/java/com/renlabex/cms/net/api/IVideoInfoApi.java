/*
 * Declares the Retrofit endpoints for short videos: the list, coin storing, detail data, comments
 * and replies, and likes. Most calls return Response-wrapped Observables for BaseObserver. The two
 * @Url calls take a complete address at runtime.
 */
package com.renlabex.cms.net.api;

import com.renlabex.cms.net.model.CoinEntity;
import com.renlabex.cms.net.model.CommentEntity;
import com.renlabex.cms.net.model.Response;
import com.renlabex.cms.net.model.TabListEntity;
import com.renlabex.cms.net.model.VideoDetailsInfo;
import com.renlabex.cms.net.model.VideoEntity;
import com.renlabex.cms.net.model.VideoPraiesEntity;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * 小视频
 */

public interface IVideoInfoApi {

    @GET("v2/miniVideos/listWithAds")
    Observable<Response<List<VideoEntity>>> getVideoList();

    @POST("app/v2/info/storeVideoCoin")
    Observable<Response<CoinEntity>> storeVideoCoin(@Query("type") String type);

    @GET("app/v2/info/getVideoDetailData")
    Observable<Response<VideoDetailsInfo>> getVideoDetailsInfo(@Query("type") String type);

    /**
     * Comments are fetched by rowKey with ps and startTimestamp. getVideoReplyList takes the same
     * pair plus pid, in a different parameter order.
     */
    @GET("app/v2/novel/video/comment")
    Observable<Response<CommentEntity>> getVideoCommentList(@Query("rowKey") String rowKey, @Query("ps") int ps, @Query("startTimestamp")String startTimestamp);

    @GET("app/v2/novel/video/getVideoData")
    Observable<Response<VideoPraiesEntity>> getVideoPraiesAndComment(@Query("rowKey") String rowKey, @Query("pks")String pks);

    /**
     * The like state is changed with a GET request, with isLike sent as an int.
     */
    @GET("app/v2/novel/video/setVideoData")
    Observable<Response<Object>> setVideoPraies(@Query("rowKey") String rowKey, @Query("pks")String pks, @Query("isLike") int isLike);

    @GET("app/v2/novel/video/commentReply")
    Observable<Response<CommentEntity>> getVideoReplyList(@Query("rowKey") String rowKey, @Query("pid") String pid, @Query("startTimestamp")String startTimestamp, @Query("ps") int ps);

    /**
     * The passed url replaces the base URL. The result is a bare VideoEntity, not a Response, so
     * BaseObserver cannot consume it.
     */
    @GET
    Observable<VideoEntity> getVideoInfo(@Url String url);

    @GET
    Observable<Response<TabListEntity>> channels(@Url String url);
}
