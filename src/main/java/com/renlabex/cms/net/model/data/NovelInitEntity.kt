/*
 * Holds configuration values as mutable properties. Plain strings start as empty strings, while
 * the nested WebUrl, SlotIds and Switch groups and the GlobalConfig start as null. A caller must
 * null-check those groups before reading their members. Several names repeat across levels, such
 * as bannerSlotId, welfareCenterUrl, coinUrl, inviteUrl and aboutUs. Each of these copies is its
 * own property, and setting one leaves the others unchanged.
 */
package com.renlabex.cms.net.model.data

import com.renlabex.cms.net.model.GlobalConfig

class NovelInitEntity {

    var help: String? = ""
    var aboutUs: String? = ""
    var bannerSlotId: String? = ""

    var agreement: String? = ""

    var cate: String? = ""

    var big_award: String? = ""

    var welfareCenterUrl: String? = ""


    var coinUrl: String? = ""

    var newHelpUS: String? = ""

    /**
     * This starts as null, unlike the string fields, so a read such as h5_url?.invite yields null
     * until a WebUrl is assigned.
     */
    var h5_url: WebUrl? = null

    var slotIds: SlotIds? = null

    var inviteUrl: String? = ""
    var lua: String? = ""
    var md5: String? = ""
    var switch: Switch? = null
    var global_config: GlobalConfig? = null

 class Switch{

      /**
       * A Switch created without assignment reports 1 here.
       */
      var superMasterTab = 1

 }

    class SlotIds {

        /**
         * This is separate from the top-level bannerSlotId, and the two can hold different values.
         */
        var bannerSlotId: String? = ""
        var manSlotId: String? = ""
        var womanSlotId: String? = ""

        var baoPingSlotId: String? = ""
        var collectSlotId: String? = ""
        var kaipinSlotId: String? = ""
        var detailSlotId: String? =""
    }

    /**
     * Every member is a nullable string that defaults to "".
     */
    class WebUrl {
        var task_hall: String? = ""
        var share_ad_desc: String? = ""
        var about: String? = ""
        var expect_award: String? = ""

        var invite: String? = ""

        var invite_help: String? = ""

        var read_help: String? = ""

        var welfareCenterUrl: String? = ""

        var task_center: String? = ""

        var about_us: String? = ""

        var video: String? = ""

        var share_invite: String? = ""

        var user_agreement: String? = ""

        var user_level: String? = ""

        var glod_detail: String? = ""

        var change_detail: String? = ""

        var activity_center: String? = ""


        var walking_description: String? = ""

        var individuation: String? = ""


        var pointsEarned: String? = ""

        var matters_need: String? = ""

        var aboutUs: String? = ""

        var awardHelpUrl: String? = ""

        var super_team: String? = ""

        //邀请好友页面
        var inviteUrl: String? = ""
        var coinUrl: String? = ""
    }
}
