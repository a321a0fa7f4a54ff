// Stand-in for the Xiaomi push storage helper: whether external storage is mounted for writing.
package com.xiaomi.channel.commonutils.file;

import android.os.Environment;

public class StorageUtils {
    public static boolean isExternalStorageWritable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
