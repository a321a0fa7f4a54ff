/*
 * Holds five nullable strings that each start empty, and a toString that prints all five.
 */
package com.renlabex.cms.net.model.data

class CategoryEntity {
    override fun toString(): String {
        return "CategoryEntity(rowKey=$rowKey, channel=$channel, desc=$desc, iconUrl=$iconUrl, total=$total)"
    }

    var rowKey: String? = ""
    var channel: String? = ""
    var desc: String? = ""
    var iconUrl: String? = ""
    var total: String? = ""
}
