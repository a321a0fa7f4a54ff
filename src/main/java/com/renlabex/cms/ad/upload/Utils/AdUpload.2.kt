package com.renlabex.cms.ad.upload.Utils

import android.content.Context
import com.renlabex.cms.ad.upload.model.NewsEntity
import com.renlabex.cms.net.model.VideoEntity
import com.renlabex.cms.net.model.data.NovelEntity
import com.renlabex.cms.utils.PhoneUtils
import org.jetbrains.anko.doAsync

object AdUpload {
    var time: Long = 0

    /**
     * 小说广告展示
     * @param entity NovelEntity
     */
    fun onAdImpression(context: Context, entity: NovelEntity?) {
        // A null entity returns before any background task is queued.
        if (entity == null) return
        doAsync {
            // The flag is set on the background thread before any URL is sent, so later
            // impressions of the same entity send nothing. Nothing here clears it.
            if (!entity.isShow) {
                entity.isShow = true
                val mImpTrackings = entity.imp_tracking
                if(mImpTrackings != null && mImpTrackings.isNotEmpty()){
                    for (i in mImpTrackings.indices) {
                        // Each URL has its placeholders filled from the entity. Its list index
                        // goes along with it, and the novel entity itself is passed too.
                        apiClient(PhoneUtils.replaceUrl(mImpTrackings[i], entity),entity, i,"")
                    }
                }
            }
        }
    }

    /**
     * 详情广告展示
     * @param entity NewsEntity
     */
    fun onAdImpression(entity: NewsEntity?) {
        if (entity == null) return
        doAsync {
            if (!entity.isShow) {
                entity.isShow = true
                val mImpTrackings = entity.imp_tracking
                if(mImpTrackings != null && mImpTrackings.isNotEmpty()){
                    for (i in mImpTrackings.indices) {
                        // Unlike the novel variant, no entity is handed to apiClient, only the
                        // index.
                        apiClient(PhoneUtils.replaceUrl(mImpTrackings[i], entity), null,i,"")
                    }
                }
            }
        }
    }

    /**
     * 视频展示追踪
     * @param entity VideoEntity
     */
    fun onVideoImpression(entity: VideoEntity?) {
        if (entity == null) return
        // There is no shown-once flag here, so every call resends all impression URLs. They are
        // sent as given, without replaceUrl.
        doAsync {
                val mImpTrackings = entity.imp_tracking
                if(mImpTrackings != null && mImpTrackings.isNotEmpty()){
                    for (i in mImpTrackings.indices) {
                        apiClient(mImpTrackings[i], null,i,"")
                    }
                }
        }
    }
    /**
     * Like video impressions, clicks carry no flag, and every call resends the raw URLs.
     */
    fun onVideoClick(newsEntity: VideoEntity?){
        if (newsEntity == null) return
        doAsync {
            val clkTracking = newsEntity.clk_tracking
            if (clkTracking != null && clkTracking.isNotEmpty()) {
                for (i in clkTracking.indices) {
                    val url = clkTracking[i]
                    android.util.Log.d("glc",url)
                    apiClient(url, null,i,"")
                }
            }
        }
    }
    /**
     * 点赞追踪
     * @param newsEntity VideoEntity?
     */
    fun onVideoLike(newsEntity: VideoEntity?){
        if (newsEntity == null) return
        doAsync {
            val clkTracking = newsEntity.like_tracking
            if (clkTracking != null && clkTracking.isNotEmpty()) {
                for (i in clkTracking.indices) {
                    val url = clkTracking[i]
                    android.util.Log.d("glc",url)
                    apiClient(url, null,i,"")
                }
            }
        }
    }

    /**
     * 详情广告点击
     * @param newsEntity NewsEntity
     */
    fun onAdClick(newsEntity: NewsEntity?) {
        if (newsEntity == null) return
        doAsync {
            // The flag is set before sending, so a second click on the same entity sends no
            // tracking.
            if (!newsEntity.isClick) {
                newsEntity.isClick = true
                val clkTracking = newsEntity.clk_tracking
                if (clkTracking != null && clkTracking.isNotEmpty()) {
                    for (i in clkTracking.indices) {
                        val url = PhoneUtils.replaceUrl(clkTracking[i], newsEntity)
                        android.util.Log.d("glc",url)
                        apiClient(url, null,i,"")
                    }
                }
            }
        }
    }

    /**
     * 点击广追踪
     * @param newsEntity NovelEntity
     */
    fun onAdClick(newsEntity: NovelEntity?) {
        if (newsEntity == null) return
        doAsync {
            if (!newsEntity.isClick) {
                newsEntity.isClick = true
                val clkTracking = newsEntity.clk_tracking
                if (clkTracking != null && clkTracking.isNotEmpty()) {
                    for (i in clkTracking.indices) {
                        apiClient(PhoneUtils.replaceUrl(clkTracking[i], newsEntity), newsEntity,i,"")
                    }
                }
            }
        }
    }

    /**
     * 详情广告深链成功追踪
     * @param newsEntity NewsEntity
     */
    fun onDeepLinkSuc(newsEntity: NewsEntity?) {
        if (newsEntity == null) return
        doAsync {
            // Deep-link success is reported at most once per entity, guarded the same way as
            // clicks.
            if (!newsEntity.isDeeplinkSuc) {
                newsEntity.isDeeplinkSuc = true
                val mDeeplinkSuccs = newsEntity.deeplinkSucc
                if(mDeeplinkSuccs != null && mDeeplinkSuccs.isNotEmpty()){
                    for (i in mDeeplinkSuccs.indices) {
                        apiClient(PhoneUtils.replaceUrl(mDeeplinkSuccs[i], newsEntity), null,i,"")
                    }
                }
            }
        }
    }

    /**
     * 深链成功追踪
     * @param newsEntity NovelEntity
     */
    fun onDeepLinkSuc(newsEntity: NovelEntity?) {
        if (newsEntity == null) return
        doAsync {
            if (!newsEntity.isDeeplinkSuc) {
                newsEntity.isDeeplinkSuc = true
                val mDeeplinkSuccs = newsEntity.deeplinkSucc
                if(mDeeplinkSuccs != null && mDeeplinkSuccs.isNotEmpty()) {
                    for (i in mDeeplinkSuccs.indices) {
                        apiClient(PhoneUtils.replaceUrl(mDeeplinkSuccs[i],newsEntity), newsEntity,i,"")
                    }
                }
            }
        }
    }

    /**
     * 下载开始
     * @param data NewsEntity
     */
    fun onDownloadStart(data: NewsEntity?) {
        if (data == null) return
        doAsync {
            // Download, install and finish events pass index 0 for every URL. A null list sends
            // nothing, and an empty one loops zero times.
            if (!data.isDowanload) {
                data.isDowanload = true
                val mstartDownload = data.startDownload
                if (mstartDownload != null) {
                    for (url in mstartDownload) {
                        apiClient(PhoneUtils.replaceUrl(url, data), null, 0,"")
                    }
                }
            }
        }
    }

    /**
     * 下载结束
     * @param data NewsEntity
     */
    fun onDownloadEnd(data: NewsEntity?) {
        if (data == null) return
        doAsync {
            if (!data.isDowanloadSuc) {
                data.isDowanloadSuc = true
                val mstartDownload = data.downloadSucc
                if (mstartDownload != null) {
                    for (url in mstartDownload) {
                        apiClient(PhoneUtils.replaceUrl(url, data), null, 0, "")
                    }
                }
            }
        }
    }

    /**
     * 安装開始
     * @param data NewsEntity
     */
    fun onInstallStart(data: NewsEntity?) {
        if (data == null) return
        doAsync {
            if (!data.isInstall) {
                data.isInstall = true
                val mstartDownload = data.startInstall
                if (mstartDownload != null) {
                    for (url in mstartDownload) {
                        apiClient(PhoneUtils.replaceUrl(url, data), null, 0, "")
                    }
                }
            }
        }
    }

    /**
     * This runs on the calling thread, not through doAsync like the other methods here.
     */
    fun onAdtrack(data: List<String>?) {
        if (data == null) return
        // The list is copied first so the loop walks a snapshot taken at call time, not the
        // caller's list.
        var tracklist = arrayListOf<String>()
        tracklist.addAll(data)
        for (track in tracklist) {
            android.util.Log.d("InstalledReceiver", "onAdtrack")
            apiClient(track, null, 0, "")
        }
    }
}
