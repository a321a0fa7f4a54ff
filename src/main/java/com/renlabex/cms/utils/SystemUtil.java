/*
 * Checks whether a package is installed by scanning the package manager's installed-package list
 * and returning true on the first exact name match; a null or unmatched name gives false.
 */
package com.renlabex.cms.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.List;

/**
 * 系统工具类
 */
public class SystemUtil {

    /**
     * 检测apk是否安装，通过遍历已安装的packageInfo
     *
     * @param context
     * @param packageName
     * @return
     */
    public static boolean isInstalled(Context context, String packageName) {
        List<PackageInfo> infos = context.getPackageManager().getInstalledPackages(0);
        for (PackageInfo info : infos) {
            if (info.packageName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

}
