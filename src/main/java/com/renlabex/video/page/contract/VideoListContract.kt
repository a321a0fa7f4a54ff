/*
 * Declares the view callbacks and presenter requests for the short video list screen, covering
 * list paging, likes, comments, replies, ad rewards and coins. A presenter is built around the
 * view, and each request is answered through the matching View method: for example, getVideoList
 * arrives back as setVideoListView with the same isRefresh flag.
 */
package com.renlabex.video.page.contract

import com.renlabex.cms.ad.upload.model.NewsEntity
import com.renlabex.cms.net.model.CoinEntity
import com.renlabex.cms.net.model.CommentInfo
import com.renlabex.cms.net.model.VideoDetailsInfo
import com.renlabex.cms.net.model.VideoEntity
import com.renlabex.cms.net.model.VideoPraiesEntity

class VideoListContract {

    interface View {
        /**
         * isRefresh tells the view whether to replace the shown list or append to it.
         */
        fun setVideoListView(isRefresh: Boolean, data: List<VideoEntity>)
        fun addFail()
        fun updataDialogAds(type: Int, coinsEntity: CoinEntity?, result: NewsEntity?)
        fun addCoins(coins: Int)
        fun updatePraiesView(data: VideoPraiesEntity)
        fun updateCommentView(data: List<CommentInfo>, isRefresh: Boolean)
        /**
         * The replies in data belong to entity, the comment at position in the list already shown.
         */
        fun addCommentReplyData(data: List<CommentInfo>, entity: CommentInfo, position: Int)
        fun updateProgress(data: VideoDetailsInfo)
    }

    interface Presenter {
        fun getVideoList(isRefresh: Boolean, position: Int)
        fun setVideoPraies(pk: String, pks: String, isLike: Int)
        fun getVideoPraies(pk: String, pks: String)
        fun getVideoCommentList(rowkey: String, isRefresh: Boolean)
        fun addAdAward(url: String, entity: NewsEntity?)
        fun storeVideoCoin()
        fun getDetailsInfo()
        fun getVideoReply(rowkey: String, data: CommentInfo?, position: Int)
    }

}
