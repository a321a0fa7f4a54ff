/*
 * Wraps a list of VideoEntity items with two pairs of status fields (retcode/retmsg and code/msg)
 * and a last_pg value.
 */
package com.renlabex.cms.net.model

/**
 *文件：VideoListEntity.kt
 *描述：视频结果返回集
 */
class VideoListEntity {
    var retcode: String? = ""
    var retmsg: String? = ""
    var logid: String? = ""

    var code: String? = ""
    var msg: String? = ""

    var data: List<VideoEntity>? = null
    var last_pg: String? = ""

}
