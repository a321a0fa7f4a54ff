/*
 * Non-final static folder path, computed from external storage when the class first loads.
 */
package com.obvenix.cbxlib.ad.util;

import android.os.Environment;

public final class PathConfig {

    /**
     * 广告库的文件夹，下载的apk存放于此
     */
    public static String BASE_DIR = Environment.getExternalStorageDirectory() + "/cbxlib";
}
