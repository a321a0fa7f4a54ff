/*
 * Pairs a comment count, kept as text, with an optional comment list.
 */
package com.renlabex.cms.net.model

class CommentEntity {

    var commentCount:String=""
    var list:List<CommentInfo>?=null
}
