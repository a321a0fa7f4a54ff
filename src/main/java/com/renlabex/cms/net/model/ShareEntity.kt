package com.renlabex.cms.net.model

//参数解释：wx，qq ...为被分享的平台(发出去的平台)
//参数类型解释：1、图片分享 2、视频分享 3、链接分享 4、文本分享

class ShareEntity {
    /**
     * share_media and share_type both start at -1, outside their listed codes.
     */
    var share_media = -1//-1 0：wxSession 1：qq 2：wxTimeLine
    var title: String = ""
    var desc: String = ""
    var img: String = ""
    var icon:String = ""
    var url = ""
    var share_type = -1//-1 1：图片 2：视频 3：链接
}
