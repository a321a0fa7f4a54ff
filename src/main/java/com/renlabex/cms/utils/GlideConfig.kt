/*
 * Loads an image URL into an ImageView with Glide and shows a light grey color when the URL is
 * empty. Null views or contexts make the call do nothing, and memory and disk caching are turned
 * off for every load.
 */
package com.renlabex.cms.utils

import android.content.Context
import android.text.TextUtils
import android.webkit.MimeTypeMap
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.renlabex.cms.R

object GlideConfig {
    fun display(context: Context?, url: String, iv: ImageView?) {
        
        if (iv == null) {
            return
        }

        if (context == null) {
            return
        }

        // An empty URL is replaced by a color resource id, which Glide loads directly.
        display(context, if (TextUtils.isEmpty(url)) R.color.color_eeeeee else url, iv, R.color.color_eeeeee, R.color.color_eeeeee)
    }

    private fun display(context: Context?, url: Any, iv: ImageView, holderId: Int, errorId: Int) {
        
        if (context == null) {
            return
        }
        val manager = Glide.with(context)

        var isGif = false
        // Only string sources are checked, and a URL whose extension is gif is played as an
        // animated GIF.
        if (url is String) {
            val mime = MimeTypeMap.getFileExtensionFromUrl(url.toString())
            isGif = TextUtils.equals(mime.toLowerCase(), "gif")
        }
        val options = RequestOptions()
        options.skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.NONE)//不缓存到SD卡
        if (!isGif) {
            // Still images are center-cropped and given 6dp rounded corners, while GIFs skip these
            // transforms.
            manager.asBitmap().load(url).apply(options.transforms(
                CenterCrop(),
                RoundedCorners(Utils.dip2px(6))
            )).into(iv)
        } else {
            manager.asGif().load(url).apply(options).into(iv)
        }


    }
}
