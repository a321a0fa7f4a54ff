/*
 * Holds time, rokey and progress; each setter method returns this, so calls chain.
 */
package com.renlabex.cms.net.model

class VideoProgressEntity {
    var time: String? = ""
    var rokey: String? = ""
    var progress: Int? = 0

    /**
     * Example: VideoProgressEntity().rokey(k).progress(50) sets both fields on one object.
     */
    fun rokey(rokey: String?): VideoProgressEntity {
        this.rokey = rokey
        return this
    }

    fun time(time: String?): VideoProgressEntity {
        this.time = time
        return this
    }

    fun progress(progress: Int?): VideoProgressEntity {
        this.progress = progress
        return this
    }
}
