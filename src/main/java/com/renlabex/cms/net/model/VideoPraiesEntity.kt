/*
 * Holds like state and counts: the constructor sets isLike and likeCount, and commentCount starts
 * at zero.
 */
package com.renlabex.cms.net.model

class VideoPraiesEntity(isLike: Int, likeCount: Int) {

    var commentCount: Int = 0
    var isLike: Int = 0
    var likeCount: Int = 0

    init {
        this.isLike = isLike
        this.likeCount = likeCount
    }
}
