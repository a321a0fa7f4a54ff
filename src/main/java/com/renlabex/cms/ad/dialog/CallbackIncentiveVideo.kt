/*
 * Declares one callback method, adClose, for close handling by implementers.
 */
package com.renlabex.cms.ad.dialog

interface CallbackIncentiveVideo{
    /**关闭逻辑*/
    fun adClose()
}
