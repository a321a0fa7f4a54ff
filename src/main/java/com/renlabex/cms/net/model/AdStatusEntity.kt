/*
 * Ad status fields, all nullable but defaulting to 0 or empty string.
 */
package com.renlabex.cms.net.model

class AdStatusEntity {
    var sid:Int? =0
    var time_trigger:Int? =0
    var redirect_reset:Int? =0
    var delay:Int? =0
    var status:Int? =0
    var alert :String? =""
    var alertRenderType :Int? = 0
    var adSign:String? =""
}
