/*
 * Turns the short-video screen's requests into API calls, each composed with
 * RxSchedulers.observableIO2Main, and passes non-null results back to mView. It covers the video
 * list, progress details, likes, paged comments, reply pages, and coin awards for watching and for
 * ads. A video coin award always ends with a details refresh. When the server flags an extra
 * award, it also starts a dialog-ad request whose chosen ad goes back to the view. The only
 * mutable state is the comment paging cursor, which a refreshing comment request resets.
 */
package com.renlabex.video.page.presenter

import android.text.TextUtils
import android.util.Log

import com.renlabex.cms.ad.upload.Utils.AdDataSupport
import com.renlabex.cms.ad.upload.model.NewsEntity
import com.renlabex.cms.common.AppliContext
import com.renlabex.cms.net.ApiClient
import com.renlabex.cms.net.RxSchedulers
import com.renlabex.cms.net.callback.BaseObserver
import com.renlabex.cms.net.model.CoinEntity
import com.renlabex.cms.net.model.CommentEntity
import com.renlabex.cms.net.model.CommentInfo
import com.renlabex.cms.net.model.VideoDetailsInfo
import com.renlabex.cms.net.model.VideoEntity
import com.renlabex.cms.net.model.VideoPraiesEntity
import com.renlabex.cms.utils.Utils
import com.renlabex.video.page.contract.VideoListContract
import com.renlabex.video.page.play.VideoPlayerViewManager

class VideoListPresenter(val mView: VideoListContract.View) : VideoListContract.Presenter {
    /**
     * Comment paging cursor. It is empty before the first page and after a refresh. After each
     * non-empty page it holds the last comment's createTimeTimestamp, which the next request
     * sends.
     */
    private var mCommentStartTimestamp = ""

    /**
     * Both AdDataSupport feed calls run once, at construction, before any getDialogAds call reads
     * the same two feeds.
     */
    init {
        AdDataSupport.loadGdtNewsDetailsBigImgFeed()
        AdDataSupport.getByteDanceNewsDetailsBigImgFeed()
    }


    override fun getVideoList(isRefresh: Boolean,position:Int) {
        // A refresh with a position other than -1 reuses VideoPlayerViewManager.mShortVideoList
        // and makes no network call. Every other case, including all non-refresh loads, fetches a
        // new list.
        if(position!=-1&&isRefresh){
            val mShortVideoList = VideoPlayerViewManager.mShortVideoList
            mView.setVideoListView(isRefresh,mShortVideoList)
        }else{
            ApiClient.videoInfoApi.getVideoList()
                    .compose(RxSchedulers.observableIO2Main())
                    .subscribe(object : BaseObserver<List<VideoEntity>>() {
                        override fun onSuccess(result: List<VideoEntity>?) {
                            // Null or empty results are dropped silently, so the view only
                            // receives non-empty lists. The elvis makes null count as size 0.
                            if (result?.size ?: 0 > 0) {
                                mView.setVideoListView(isRefresh,result!!)
                            }
                        }

                        override fun onFailure(e: Throwable, code: String, errorMsg: String) {
                            Utils.showToast(AppliContext.get(), errorMsg)
                        }
                    })
        }

    }

    override fun getDetailsInfo() {
        ApiClient.videoInfoApi.getVideoDetailsInfo("211")
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(object : BaseObserver<VideoDetailsInfo>() {
                    override fun onSuccess(result: VideoDetailsInfo?) {
                        if (result != null) {
                            mView.updateProgress(result)
                        }
                    }

                    override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {
                    }
                })
    }

    /**
     * A non-null body adds its coins to the view, and an isExtAward of 1 also requests dialog ads
     * with that coin entity. A null body reports addFail. Success and failure both call
     * getDetailsInfo, so progress is re-read whatever the award outcome.
     */
    override fun storeVideoCoin() {
        ApiClient.videoInfoApi.storeVideoCoin("211")
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(object : BaseObserver<CoinEntity>() {
                    override fun onSuccess(result: CoinEntity?) {
                        if (result != null) {
                            mView.addCoins(result.coins)
                            val extAward = result.isExtAward
                            if (extAward==1){// extAward = 1 需要打开弹框
                                getDialogAds(result)
                            }

                        } else {
                            mView.addFail()
                        }
                        getDetailsInfo()

                    }

                    override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {
                        getDetailsInfo()
                        mView.addFail()
                    }
                })
    }

    override fun getVideoPraies(pk: String, pks: String) {
        ApiClient.videoInfoApi.getVideoPraiesAndComment(pk, pks)
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(object : BaseObserver<VideoPraiesEntity>() {
                    override fun onSuccess(result: VideoPraiesEntity?) {
                        if (result != null) {
                            mView.updatePraiesView(result)
                        }
                    }

                    override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {
                    }
                })
    }

    /**
     * Both outcomes are ignored, and nothing is sent to the view after a like change.
     */
    override fun setVideoPraies(pk: String, pks: String, isLike: Int) {
        ApiClient.videoInfoApi.setVideoPraies(pk, pks, isLike)
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(object : BaseObserver<Any>() {
                    override fun onSuccess(result: Any?) {
                    }

                    override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {
                    }
                })
    }

    override fun getVideoCommentList(rowkey: String, isRefresh: Boolean) {
        // A refreshing call sends an empty cursor. Other calls continue from the timestamp stored
        // by the previous non-empty page.
        if (isRefresh) {
            mCommentStartTimestamp = ""
        }
        ApiClient.videoInfoApi.getVideoCommentList(rowkey, 50, mCommentStartTimestamp)
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(object : BaseObserver<CommentEntity>() {
                    override fun onSuccess(result: CommentEntity?) {
                        if (result ?: null == null) {
                            return
                        }
                        val list = result?.list
                        val size = list?.size ?: 0
                        // An empty page neither updates the view nor moves the cursor, so the next
                        // non-refresh call repeats the same request.
                        if (size > 0) {
                            mView.updateCommentView(list!!, isRefresh)
                            // If a page ends with a comment whose createTimeTimestamp is T, the
                            // next call starts from T. A null timestamp resets the cursor to
                            // empty.
                            mCommentStartTimestamp = list?.get(size - 1)?.createTimeTimestamp?:""
                        }
                    }

                    override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {
                    }
                })
    }

    override fun getVideoReply(rowkey: String, data: CommentInfo?, position: Int) {
        if (data ?: null == null) {
            Utils.showToast(AppliContext.get(), "没有更多回复了")
            return
        }
        // Replies are requested under the comment's pid when it is non-empty, otherwise under its
        // own id.
        val pid = if (TextUtils.isEmpty(data?.pid)) data?.id else data?.pid
        val replyList = data?.replyList
        // If replyList has entries, the cursor is the first cached reply's createTimeTimestamp, or
        // empty if that is null. Otherwise it is the comment's own createTimeTimestamp.
        val massge = if ((replyList?.size ?: 0) > 0) replyList?.get(0)?.createTimeTimestamp
                ?: ""
        else data?.createTimeTimestamp
        // This is captured by the callback and reduced there by the size of the fetched batch.
        var replyCount = data?.replyCount
        ApiClient.videoInfoApi.getVideoReplyList(data?.rowKey, pid, massge, 50)
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(object : BaseObserver<CommentEntity>() {
                    override fun onSuccess(result: CommentEntity?) {
                        val list = result?.list
                        val size = list?.size ?: 0
                        if (size > 0) {
                            // The count becomes the replies still unfetched. With 5 replies and 3
                            // returned, it becomes 2. Each returned reply is then marked viewType
                            // 1, given the parent's rowKey, and given that remaining count of 2.
                            replyCount = (replyCount ?: 0) - size
                            for (info in list ?: arrayListOf()) {
                                info.viewType = 1
                                info.rowKey = data!!.rowKey
                                info.replyCount = replyCount ?: 0
                            }
                            // The parent's replyCount is set to 1 before the replies, the parent
                            // and the original position go to the view.
                            data?.replyCount = 1
                            mView.addCommentReplyData(list!!, data!!, position)
                        }
                    }

                    override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {
                    }
                })
    }

    fun getDialogAds(coinsEntity: CoinEntity?) {
        ApiClient.homeDataApi.getAds("291")
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(object : BaseObserver<List<NewsEntity>>() {
                    override fun onSuccess(result: List<NewsEntity>) {
                        // An empty ad list means the view is never called.
                        if (result.isNotEmpty()) {
                            val list = mutableListOf<NewsEntity>()
                            for (entity in result) {
                                // Entries with sid 118 or 141 are kept only if the matching
                                // AdDataSupport getter returns a non-null ad, which is attached to
                                // the entry. Any other entry is kept only when its type is 3.
                                if (entity.sid == 118) {
                                    //穿山甲广告
                                    val feedAd = AdDataSupport.getByteDanceNewsDetailsBigImgFeed()
                                    if (feedAd != null) {
                                        entity.feedAd = feedAd
                                        list.add(entity)
                                    }
                                    Log.d("jjjjjjjjjj", "-----entity.feedAd--$feedAd")
                                } else if (entity.sid == 141) {
                                    //广点通广告
                                    val gdt = AdDataSupport.getGdtNewsDetailsBigImgFeed()
                                    if (gdt != null) {
                                        entity.adView = gdt
                                        list.add(entity)
                                    }
                                    Log.d("jjjjjjjjjj", "-----entity.gdt--$gdt")
                                } else if (entity.type == 3) {
                                    list.add(entity)
                                }
                            }
                            Log.d("jjjjjjjjjj", "-------" + list.size)
                            // Only the first kept entry reaches the view, with 1 as the first
                            // argument and the coin entity from storeVideoCoin. If no entry
                            // survived the filter, the view receives null as the ad.
                            mView.updataDialogAds(1, coinsEntity, list.firstOrNull())
                        }
                    }

                    override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {
                    }
                })
    }

    override fun addAdAward(url: String, entity: NewsEntity?) {
        // An empty or null url skips the award entirely.
        if (TextUtils.isEmpty(url))
            return
        // The award is keyed by the md5 digest of the url and passes CoinEntity.SHORT_VIDEO_SMALL
        // converted to Long.
        ApiClient.newsInfoApi.storeCoin(Utils.md5(url), CoinEntity.SHORT_VIDEO_SMALL.toLong())
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(object : BaseObserver<CoinEntity>() {
                    override fun onSuccess(result: CoinEntity?) {
                        if (result != null) {
                            // The returned coins and the same ad entity go back through
                            // updataDialogAds, this time with 2 as the first argument. A null body
                            // or a failure leaves the view unchanged.
                            mView.updataDialogAds(2, result, entity)
                        }
                    }

                    override fun onFailure(e: Throwable, code: String, errorMsg: String) {
                    }
                })
    }

}
