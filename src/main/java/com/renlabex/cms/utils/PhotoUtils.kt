package com.renlabex.cms.utils

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.support.v4.content.FileProvider
import java.io.File
import java.io.FileOutputStream

/**
 * Camera capture (result 201) and crop (result 301) of the avatar photo, with the file work around
 * them.
 */
object PhotoUtils {

    fun fromCapture(activity: Activity, dir: String, name: String) {
        val file = File(dir, name)
        file.parentFile?.mkdirs()
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uriOf(activity, file, intent))
        activity.startActivityForResult(intent, 201)
    }

    fun startPhotoCrop(activity: Activity, file: File, aspectX: Int, aspectY: Int, outputX: Int, outputY: Int, dir: String, name: String) {
        val intent = Intent("com.android.camera.action.CROP")
        intent.setDataAndType(uriOf(activity, file, intent), "image/*")
        intent.putExtra("crop", "true")
        intent.putExtra("aspectX", aspectX)
        intent.putExtra("aspectY", aspectY)
        intent.putExtra("outputX", outputX)
        intent.putExtra("outputY", outputY)
        intent.putExtra("return-data", false)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(File(dir, name)))
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
        activity.startActivityForResult(intent, 301)
    }

    /**
     * The rotation in degrees that the photo's EXIF orientation asks for; 0 when none or unreadable.
     */
    fun readPictureDegree(path: String?): Int {
        return try {
            when (ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                ExifInterface.ORIENTATION_ROTATE_90 -> 90
                ExifInterface.ORIENTATION_ROTATE_180 -> 180
                ExifInterface.ORIENTATION_ROTATE_270 -> 270
                else -> 0
            }
        } catch (e: Exception) {
            0
        }
    }

    fun rotateBitmap(path: String?, degree: Int): Bitmap? {
        val bitmap = BitmapFactory.decodeFile(path) ?: return null
        val matrix = Matrix()
        matrix.postRotate(degree.toFloat())
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    fun writeBitmapToPath(bitmap: Bitmap?, dir: String, name: String) {
        if (bitmap == null) return
        File(dir).mkdirs()
        FileOutputStream(File(dir, name)).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private fun uriOf(activity: Activity, file: File, intent: Intent): Uri {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            return FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", file)
        }
        return Uri.fromFile(file)
    }
}
