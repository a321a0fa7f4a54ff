package com.renlabex.cms.net.model

/**
 * 评论实体
 */
class CommentInfo {

    var rowKey:String="" // = 评论id - 文章id
    var id:String="" // = 评论id
    var uname:String="" // 用户昵称
    var avatar:String="" // 用户头像地址
    var content:String="" // 评论内容
    var pid:String="" // 文章id
    var createTimeTimestamp:String="" // 评论时间戳，毫秒
    var createTimeText:String="" // 评论时间（M月d日 HH:mm，如5月30日 09:15）
    var replyCount:Int=0 // 回复数
    /**
     * Replies reuse CommentInfo; replyCount is a separate field and need not equal replyList's
     * size.
     */
    var replyList:List<CommentInfo>?=null  // 回复列表

    var viewType:Int=0 //评论内容显示的类型  0:普通评论  1:评论回复

}
