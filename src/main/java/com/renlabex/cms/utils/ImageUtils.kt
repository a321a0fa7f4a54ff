/*
 * Makes rounded-corner copies of bitmaps by painting a mask and compositing the source into it.
 */
package com.renlabex.cms.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF

object ImageUtils {
    /**
     * The bitmap scaled to width x height with corners of the given radius; null for a null bitmap.
     */
    fun getRoundedCornerBitmap(bitmap: Bitmap?, width: Int, height: Int, radius: Int): Bitmap? {
        if (bitmap == null) return null
        val output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        val rect = Rect(0, 0, width, height)
        canvas.drawRoundRect(RectF(rect), radius.toFloat(), radius.toFloat(), paint)
        // SRC_IN keeps source pixels only where the mask is painted, leaving the corners
        // transparent; the source is stretched to width x height regardless of aspect ratio.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(bitmap, Rect(0, 0, bitmap.width, bitmap.height), rect, paint)
        return output
    }
}
