/*
 * Resolves app storage paths, sums and formats file sizes, and clears the app cache directories.
 * The path getters prefer the app-specific external directory and fall back to a folder under
 * shared external storage when it is unavailable. The size methods recurse through directories.
 * Clearing also recurses, through delAllFile, which deletes files but keeps every directory.
 */
package com.renlabex.cms.utils

import android.os.Environment
import com.renlabex.cms.common.AppliContext
import com.renlabex.cms.common.Constant
import java.io.File
import java.io.FileInputStream
import java.text.DecimalFormat

object FileUtils {
    fun getDownLoadDiectory(): String {
        val filesDir = AppliContext.get().getExternalFilesDir("download")
        return if (filesDir != null) {
            filesDir.absolutePath
        } else {
            Environment.getExternalStorageDirectory().absolutePath + File.separator + "com.ym.orchard" + File.separator + "download"
        }
    }

    /**
     * Points inside internal app storage, so it needs no external storage fallback.
     */
    fun getWebViewCacheDiectory(): String = AppliContext.get().filesDir.absolutePath + "/webcache"

    /**
     * 删除目录下的文件（子目录中的文件也会删除，子目录本身保留）
     * 返回值表示是否存在子目录
     */
    fun delAllFile(path: String): Boolean {
        // Becomes true once any subdirectory is met at this level, and the result of the recursive
        // call is ignored, so deeper nesting does not change it.
        var flag = false
        val file = File(path)
        if (!file.exists()) {
            return flag
        }
        if (!file.isDirectory) {
            return flag
        }
        val tempList = file.list()
        var i = 0
        val len = tempList!!.size
        while (i < len) {
            // Joins with a separator only when path lacks a trailing one, so "/a/" plus "b" gives
            // "/a/b".
            val temp: File = if (path.endsWith(File.separator)) {
                File(path + tempList[i])
            } else {
                File(path + File.separator + tempList[i])
            }
            if (temp.isFile) {
                temp.delete()
            }
            if (temp.isDirectory) {
                delAllFile(path + "/" + tempList[i])
                flag = true
            }
            i++
        }
        return flag
    }

    /**
     * 获取文件或文件夹大小并格式化
     */
    fun getAutoFileOrFilesSize(filePath: String): String {
        val file = File(filePath)
        var blockSize: Long = 0

        // A failure leaves blockSize at 0, so the result reads 0B.
        try {
            blockSize = if (file.isDirectory) getFileSizes(file) else getFileSize(file)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return FormetFileSize(blockSize)
    }

    private fun getFileSizes(f: File): Long {
        var size: Long = 0
        // A failure while listing or summing returns the total gathered so far.
        try {
            val fileList = f.listFiles()
            for (i in fileList.indices) {
                size = if (fileList[i].isDirectory) {
                    size + getFileSizes(fileList[i])
                } else {
                    size + getFileSize(fileList[i])
                }
            }
        } catch (e: Exception) {
            return size
        }

        return size
    }

    private fun getFileSize(file: File): Long {
        var size: Long = 0

        try {
            if (file.exists()) {
                // The size is the stream's available byte count, and the stream is closed right
                // after reading it.
                size = FileInputStream(file).use { fis -> fis.available().toLong() }
            } else {
                file.createNewFile()
            }
        } catch (e: Exception) {
        }

        return size
    }

    fun getCacheFileSize(): String {
        // Adds the internal and external cache sizes, and a missing external cache counts as 0.
        return FormetFileSize(getFileSizes(AppliContext.get().cacheDir) + (AppliContext.get().externalCacheDir?.let { getFileSizes(it) } ?: 0L))
    }

    fun clearAllCache(): Boolean {

        val path = AppliContext.get().externalCacheDir
        val innerPath = AppliContext.get().cacheDir
        var flag = false
        if (innerPath != null) flag = delAllFile(innerPath.absolutePath)
        // delAllFile runs before the || so the external cache is always cleared, and the result is
        // true if either cache held a subdirectory.
        if (path != null) flag = delAllFile(path.absolutePath) || flag
        return flag
    }

    private fun FormetFileSize(fileS: Long): String {
        // Two decimals are kept, so 1536 gives 1.50KB and 500 gives 500.00B, and each unit is 1024
        // times the one below it.
        val df = DecimalFormat("#.00")
        return if (fileS == 0L) {
            "0B"
        } else when {
            fileS < 1024 -> df.format(fileS.toDouble()) + "B"
            fileS < 1048576 -> df.format(fileS.toDouble() / 1024) + "KB"
            fileS < 1073741824 -> df.format(fileS.toDouble() / 1048576) + "MB"
            else -> df.format(fileS.toDouble() / (1024 * 1024 * 1024)) + "GB"
        }
    }

    fun getPhotoDirectory(): String {
        val filesDir = AppliContext.get().getExternalFilesDir("photos")
        return if (filesDir != null) {
            filesDir.absolutePath
        } else {
            Environment.getExternalStorageDirectory().absolutePath + File.separator + Constant.Param.mPacketName + File.separator + "photos"
        }
    }
}
