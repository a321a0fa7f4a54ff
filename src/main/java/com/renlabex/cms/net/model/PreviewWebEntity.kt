/*
 * Mutable holder for step counts, second timings, award limits and animation texts.
 */
package com.renlabex.cms.net.model

class PreviewWebEntity {
    var stepCount = 0
    var nextStepSeconds = 0
    var totalStepSeconds = 0
    var awardNum = 0
    var awardLimit = 0
    var loadingText: String = ""//动画过程中文字
    var stopText: String = ""
}
