/*
 * Groups payment request fields such as appId, prepayId, nonceStr and sign under the nullable
 * wakeup property; neither class implements Serializable, unlike UserInfoEntity.
 */
package com.renlabex.cms.net.model.data

class WeChatPayEntity {
    var wakeup:WechatWakeup?= null


    class WechatWakeup{
        var timeStamp:String?=""
        var packageValue:String?=""
        var appId:String?=""
        var sign:String?=""
        var partnerId:String?=""
        var prepayId:String?=""
        var nonceStr:String?=""
        var extData:String?=""
    }
}
