/*
 * Holds one chapter's text and book details, with chapter index and count both starting at 1.
 */
package com.renlabex.cms.net.model.data

class NovelContentEntity {

    var adStatus: Boolean = false
    var height: Int = 0
    var content: String = ""
    var chapterIndex: Int = 1
    var chapterNum: Int = 1
    var chapterName: String = ""
    var author: String = ""
    var iconUrl: String = ""
    var bookName: String = ""
}
