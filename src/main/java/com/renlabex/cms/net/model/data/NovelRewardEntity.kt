/*
 * Holds reward result fields as non-null strings that default to "".
 */
package com.renlabex.cms.net.model.data

class NovelRewardEntity {
    var coins: String = ""
    var count: String = ""
    var message: String = ""
    var status: String = ""


    /**
     * Quotes each value, so coins "10" prints as coins='10'.
     */
    override fun toString(): String {
        return "NovelRewardEntity(coins='$coins', count='$count', message='$message', status='$status')"
    }
}
