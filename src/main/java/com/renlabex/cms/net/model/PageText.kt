/*
 * Holds one laid-out page of a book chapter: its text, book and chapter details and its position
 * within the chapter. It also has two optional slots for a feed ad object, one for each ad
 * library.
 */
package com.renlabex.cms.net.model

import com.bytedance.sdk.openadsdk.TTFeedAd
import com.obvenix.cbxlib.ad.NativeInfo

class PageText {
    constructor(content: String, bookName: String, chapterName: String, chapterIndex: Int, pageCount: Int, pageIndex: Int, type: Int, chapterNum: Int, img: String, author: String) {
        this.content = content
        this.bookName = bookName
        this.chapterName = chapterName
        this.chapterIndex = chapterIndex
        this.pageCount = pageCount
        this.pageIndex = pageIndex
        this.type = type
        this.chapterNum = chapterNum
        this.img = img
        this.author = author
    }

    /**
     * This overload takes the same arguments except type, so type keeps its initial 0, which is
     * neither of the 1 or 2 values noted on that field.
     */
    constructor(content: String, bookName: String, chapterName: String, chapterIndex: Int, pageCount: Int, pageIndex: Int, chapterNum: Int, img: String, author: String) {
        this.content = content
        this.bookName = bookName
        this.chapterName = chapterName
        this.chapterIndex = chapterIndex
        this.pageCount = pageCount
        this.pageIndex = pageIndex
        this.chapterNum = chapterNum
        this.img = img
        this.author = author
    }

    var content: String = ""
    var bookName: String = ""
    /**
     * Either constructor replaces these -1 defaults, because property initializers run before a
     * secondary constructor body.
     */
    var chapterIndex = -1
    var pageIndex = -1
    var chapterName: String = ""
    var img:String = ""
    var author:String = ""
    var pageCount: Int = 0//总页数
    var type: Int = 0//1：非vip章节 2：vip章节
    var chapterNum: Int = 0//章节数

    /**
     * Both ad slots stay null unless a caller sets them after construction.
     */
    var ad: TTFeedAd? = null    //穿山甲
    var HTAd: NativeInfo? = null    //火山
}
