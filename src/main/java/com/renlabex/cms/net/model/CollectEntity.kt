/*
 * Mutable nullable fields for one collected item, defaulting to empty strings or zero.
 */
package com.renlabex.cms.net.model

class CollectEntity {
    var md5: String? = ""
    var id: String? = ""
    var title: String? = ""
    var description: String? = ""
    var uid: String? = ""
    var url: String? = ""
    var tabid: String? = ""
    var status: Int? = 0
    var created_at: String? = ""
    var updated_at: String? = ""
    /**
     * Only field here that defaults to null.
     */
    var images: List<String>? = null

}
