/*
 * Holds one page of chapter entries as Content objects, with paging numbers kept as nullable
 * strings.
 */
package com.renlabex.cms.net.model.data

class NovelCatalogEntity {

    /**
     * Null until assigned, so callers must check it before iterating.
     */
    var content: java.util.ArrayList<Content>? = null
    var extra: String? = ""
    var current: String? = ""
    var pageSize: String? = ""
    var total: String? = ""

    /**
     * Nested, not inner, so a Content keeps no reference to its page.
     */
    class Content {
        var rowKey: String? = ""
        var chapterName: String? = ""
        var description: String? = ""
        var bookId: String? = ""
        var bookName: String? = ""
        var iconUrl: String? = ""
        var content: String? = ""
        var size: Int? = 0
        var chapterIndex: Int? = 0
        var isCollected: Int? = 0
        var appCfg: String? = ""
    }

}
