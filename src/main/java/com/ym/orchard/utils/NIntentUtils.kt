/*
 * Starts ShowNovelActivity for a novel, passing its url in the "url" extra. bannerViewIntent lives
 * on the companion object, so callers need no instance.
 */
package com.ym.orchard.utils

import android.content.Context
import android.content.Intent

import com.ym.orchard.page.bookshelf.view.ShowNovelActivity
import com.renlabex.cms.net.model.data.NovelEntity

/**
 * 页面跳转工具类
 */
class NIntentUtils {
    companion object {
        fun bannerViewIntent(context:Context,data:NovelEntity){
            val intent = Intent()
            intent.setClass(context, ShowNovelActivity::class.java)
            intent.putExtra("url", data.url)
            context.startActivity(intent)
        }
    }
}
