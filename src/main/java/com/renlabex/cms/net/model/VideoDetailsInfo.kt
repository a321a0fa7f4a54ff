/*
 * Holds two integer counters, awardLimit and awardNum, both starting at zero.
 */
package com.renlabex.cms.net.model

class VideoDetailsInfo {

    var awardLimit = 0
    var awardNum = 0
}
