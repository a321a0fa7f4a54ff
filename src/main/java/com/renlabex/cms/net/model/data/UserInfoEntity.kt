/*
 * Holds a user's account profile as mutable properties that callers set and read directly, with no
 * logic of its own. Most properties start at an empty string, false or 0 rather than null, so a
 * fresh instance reads as blank; only single and novelSingleTimeJson start null.
 */
package com.renlabex.cms.net.model.data

import java.io.Serializable

class UserInfoEntity : Serializable {
    var isSignIn: Boolean = false
    var newAwardFlag: Int = 0
    //小说单本商品信息
    var single: Single? = null
    var uid: String? = ""
    var token: String? = ""
    var headimgurl: String? = ""
    var nickname: String? = ""
    var sex: String? = ""
    var phoneNo: String? = ""
    var membStatus: String? = ""
    var membStartTime: String? = ""
    var membEndTime: String? = ""
    var todayCoins: String? = ""
    var totalCoins: String? = ""
    var task: String? = ""
    var isBindPhone: Boolean? = false
    var isBindWx: Boolean? = false
    var isBindWxPayOpenid: Boolean? = false
    var invite_code: String? = ""
    var availCoins: Int? = 0       //可用钥匙
    var convertCoins: String? = ""   //兑换钥匙
    var birthday: String? = ""
    var availCash: String? = ""//福利现金
    var isSubscribe: Int? = 0
    var codeAwardStatus: Int? = 0
    var realName: String? = ""
    var alipayName: String? = ""
    var alipayAccount: String? = ""

    /**是否是超级大咖（是：1，否：0）*/
    var isSuperMaster: String = ""

    /**未能免费获得的总额*/
    var coins: Int? = 0

    /**年龄**/
    var age: String? = ""

    /**体重**/
    var weight: String? = ""

    /**身高**/
    var height: String? = ""


    /**
     * Single and SingleTimeJson also implement Serializable, because serializing UserInfoEntity
     * with a non-null single would otherwise throw NotSerializableException.
     */
    class Single : Serializable {
        var novelSingleTimeJson: List<SingleTimeJson>? = null
        var novelSingleStatus: String? = ""
        var novelSingleGoodsIds: String? = ""

        class SingleTimeJson : Serializable {
            var goodsStartTime: String? = ""
            var goodsStatus: String? = ""
            var goodsId: String? = ""
            var goodsEndTime: String? = ""
        }
    }
}
