/*
 * Describes one video item with identifiers, frame size, duration, image and play URLs, tracking
 * URL lists, like counts and timestamps, plus an optional TTFeedAd and a display flag. The class
 * implements Serializable, so Java serialization writes every field of an instance, feedAd
 * included. Nested Info groups a list of VideoUrl bitrate entries.
 */
package com.renlabex.cms.net.model

import com.bytedance.sdk.openadsdk.TTFeedAd

import java.io.Serializable

/**
 *文件：VideoEntity.kt
 *描述：视频详细参数实现类
 */
class VideoEntity : Serializable {

    var rowKey: String? = ""

    var type: Int = 0

    var title:String? = ""

    /**
     * Width and height are Long, while duration is an inferred Int.
     */
    var video_w: Long = 0
    var video_h: Long = 0
    var duration = 0

    var images: List<String>? = null
    var playUrl:String? = ""

    var source: String? = ""
    var pks: String? = ""
    var imp_tracking: List<String>? = null
    var clk_tracking: List<String>? = null
    var like_tracking: List<String>? = null
    var log_id: String? = ""

    var description:String? = ""
    var like_count:String? = ""
    var create_time:String? = ""
    var update_time:String? = ""
    var pk:String? = ""
    var retcode:String? = ""
    var retmsg:String? = ""
    var logid:String? = ""
    var publish_date:String? = ""
    var likeCount = "" //点赞
    /**
     * Starts null, and isShow starts false, until a caller sets them.
     */
    var feedAd: TTFeedAd? = null
    var isShow: Boolean = false
    //Bean类
    class Info{
        var bitrates: List<VideoUrl>? = null
    }

    class VideoUrl{
        var uri:String? = ""
        var size:String? = ""
        var code:String? = ""
        var name:String? = ""
    }
}
