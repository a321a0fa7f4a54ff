/*
 * Launches through the context from AppliContext with FLAG_ACTIVITY_NEW_TASK, which a non-activity
 * context needs to start an activity.
 */
package com.renlabex.cms.utils

import android.content.Intent
import android.os.Build
import android.support.v4.content.FileProvider
import com.renlabex.cms.common.AppliContext
import java.io.File

object OpenFiles {
    /**
     * Opens the APK at path in the package installer; a null or missing file opens nothing.
     */
    fun openFile(path: String?) {
        if (path == null) return
        val file = File(path)
        if (!file.isFile) return
        val context = AppliContext.get()
        val intent = Intent(Intent.ACTION_VIEW)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // From Android 7 a file URI can't be shared with another app, so a FileProvider content
        // URI with a read grant is used; its authority must match a provider declared in the
        // manifest.
        val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
        } else {
            android.net.Uri.fromFile(file)
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive")
        context.startActivity(intent)
    }
}
