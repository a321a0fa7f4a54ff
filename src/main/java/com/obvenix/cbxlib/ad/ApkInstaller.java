/*
 * Points an install Intent at a downloaded APK file.
 */
package com.obvenix.cbxlib.ad;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

final class ApkInstaller {

    /**
     * 安装Intent的数据：N 及以上经应用的 FileProvider（authority 为 包名 + ".fileprovider"）
     */
    static void setFileDataAndType(Context context, Intent intent, String type, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file), type);
        } else {
            // Older versions accept the plain file URI.
            intent.setDataAndType(Uri.fromFile(file), type);
        }
    }
}
