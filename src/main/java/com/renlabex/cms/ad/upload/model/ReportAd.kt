package com.renlabex.cms.ad.upload.model

/**
 * An ad action (download or install) of a slot's ad at time ts, for a batch report.
 */
class ReportAd(var action: String, var slot_id: String, var sid: String, var type: Int, var ts: String) {
    /**
     * These are the accepted values of action.
     */
    companion object {
        const val DOWNLOAD = "download"
        const val INSTALL = "install"
    }
}
