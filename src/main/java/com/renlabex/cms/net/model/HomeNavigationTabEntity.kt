/*
 * One home navigation tab: its link, open mode, coin reward, tracking and popup settings, each
 * mutable with a default.
 */
package com.renlabex.cms.net.model

import com.renlabex.cms.ad.upload.model.NewsEntity

class HomeNavigationTabEntity {

    var sid: String = ""
    var title: String = ""
    var icon_url: String = ""
    var url: String = ""
    var opentype: Int = 0
    var isClick: Boolean = false
    var isMine: String = ""
    /**
     * Reuses the nested MiniPro type from NewsEntity, so both share its shape.
     */
    var miniProgram: NewsEntity.MiniPro? = null
    var awardCoins: Int = 0 //金币数
    var slot_id: String = ""
    var appmodel_id: Int = 0
    var deep_url_re: String = ""
    /**
     * Unlike the empty-string fields, the tracking list starts null.
     */
    var clk_tracking: List<String>? = null
    var delay: String = ""
    var timeTrigger: String = ""
    var incentive_level: String = ""
    // 如果有值，则需要弹窗
    var alert: String = ""// 弹窗文本
    var deepLink: String = ""// 弹窗点击后跳转链接,可为空，为空则不跳转
    var alertRenderType: String = ""//// 弹窗广告模板 1 : 文本 2 : 图文

}
