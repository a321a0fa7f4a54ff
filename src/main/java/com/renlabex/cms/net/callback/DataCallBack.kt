/*
 * Reports a result: typed data to onSuc, or code and message to onFial.
 */
package com.renlabex.cms.net.callback

interface DataCallBack<T> {
    fun onSuc(data: T)
    fun onFial(code: String, msg: String)
}
