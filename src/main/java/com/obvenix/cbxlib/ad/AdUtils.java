/*
 * Static helpers for the ad code. They convert URL lists to and from one "@@"-separated string,
 * show a short toast, build an SSLContext whose trust checks go to the platform, and reach the
 * AdManager2 singleton. The storage permission names and a two-thread pool are created once, when
 * the class loads.
 */
package com.obvenix.cbxlib.ad;

import android.content.Context;
import android.widget.Toast;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

public final class AdUtils {
    private static String[] storagePermissions;
    private static ThreadPoolExecutor threadPool;

    static {
        storagePermissions = new String[]{"android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"};
        threadPool = (ThreadPoolExecutor) Executors.newFixedThreadPool(2);
    }

    public static ArrayList<String> splitToList(String str) {
        ArrayList<String> list = new ArrayList();
        try {
            StringTokenizer stringTokenizer = new StringTokenizer(str, "@@");
            while (stringTokenizer.hasMoreTokens()) {
                list.add(stringTokenizer.nextToken());
            }
        } catch (Exception e) {
        }

        return list;
    }

    public static String joinList(List<String> list) {
        StringBuffer stringBuffer = new StringBuffer();
        try {
            for (String sink : list) {
                stringBuffer.append(sink);
                stringBuffer.append("@@");
            }
        } catch (Exception e) {
        }

        return stringBuffer.toString();
    }


    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 创建使用系统证书校验的SSLContext
     *
     * @return SSLContext，失败时为null
     */
    static SSLContext createSslContext() {
        try {
            // Trust decisions go to PlatformX509TrustManager, which asks the system's default
            // trust manager. A null result means getting or initializing the context failed.
            SSLContext sslcontext = SSLContext.getInstance("SSL");
            sslcontext.init(null,
                    new TrustManager[]{new PlatformX509TrustManager()},
                    new SecureRandom());
            return sslcontext;
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            e.printStackTrace();
            return null;
        }
    }

    static AdManager2 getAdHelper() {
        return AdManager2.getInstance();
    }
}
