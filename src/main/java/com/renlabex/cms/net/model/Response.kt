package com.renlabex.cms.net.model

import java.io.Serializable

//{
//    "result": {
//    "code": 200001,
//    "msg": "json数据格式错误"
//},
//    "status": false,
//    "msg": "json数据格式错误"
//}
//{
//    "result": {"data":"fjafjalfjal"},
//    "status": true,
//    "msg": ""
//}
class Response<T> {
    var status: String? = ""
    var msg: String? = ""
    var result: Result<T>? = null

    /**
     * As an inner class, a Result can only exist alongside an enclosing Response instance.
     */
    inner class Result<T> : Serializable {
        var data: T? = null
    }
}
