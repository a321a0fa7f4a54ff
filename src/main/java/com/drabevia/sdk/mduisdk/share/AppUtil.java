/*
 * Static helpers over PackageManager and intents: they check whether a package is installed,
 * launch it, or hand an APK file to the system installer. Both launchers add
 * FLAG_ACTIVITY_NEW_TASK, so they also work from a non-Activity context.
 */
package com.drabevia.sdk.mduisdk.share;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

public class AppUtil {

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Any failure here, including NameNotFoundException for an absent package, counts as
            // not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static void openApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // The intent is null when the package is absent or has no launcher activity; nothing
        // happens then.
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Opens the system installer on the APK at path (through the app's FileProvider on N and up).
     */
    public static void installApk(Context context, String path) {
        File file = new File(path);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority is the host package name plus .fileprovider, so the host must declare
            // a FileProvider with that authority whose paths cover the file.
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
