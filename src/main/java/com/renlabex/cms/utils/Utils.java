/*
 * Static helpers with a little shared state: one Gson instance for all JSON conversion, and the
 * last opened intent with its time for checkDoubleClick. The list parsers go through str2listObj;
 * dimensions use the system display density; permission checks and getProcessName(int) use the
 * application context from AppliContext.
 */
package com.renlabex.cms.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.renlabex.cms.ad.upload.model.NewsEntity;
import com.renlabex.cms.common.AppliContext;
import com.renlabex.cms.net.model.StepData;
import com.renlabex.cms.net.model.data.NovelEntity;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 通用工具：尺寸换算、提示、md5、日期、json 转换、权限、进程。
 */
public class Utils {
    private static final Gson GSON = new Gson();
    private static final long DOUBLE_CLICK_TIME = 1000;
    private static String lastIntent;
    private static long lastClickTime;

    public static int dip2px(int dp) {
        return dip2px((float) dp);
    }

    public static int dip2px(float dp) {
        // Adds 0.5 before truncating to round to the nearest pixel, e.g. 10 dp at density 2.75
        // gives 27.5 + 0.5 = 28.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static float px2dip(float px) {
        return px / Resources.getSystem().getDisplayMetrics().density;
    }

    public static void showToast(Context context, String msg) {
        if (context == null || TextUtils.isEmpty(msg)) return;
        // The application context keeps the toast from holding a reference to an activity.
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static String md5(String text) {
        try {
            // String.valueOf turns null into the text null, which is hashed like any other string.
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes("UTF-8"));
            // %032x keeps leading zeros, so the digest always prints as 32 lowercase hex digits;
            // signum 1 makes it non-negative.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            return "";
        }
    }

    public static String getNowDate() {
        return new SimpleDateFormat(DateUtils.dateFormatYMD, Locale.CHINA).format(new Date());
    }

    /** 是否是今天之前的时间（0 也算） */
    public static boolean isYesterday(long time) {
        // Midnight is taken in the default time zone, and any earlier moment, not only yesterday,
        // returns true.
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return time < today.getTimeInMillis();
    }

    public static String obj2Str(Object obj) {
        // Null becomes an empty string rather than the JSON literal null.
        return obj == null ? "" : GSON.toJson(obj);
    }

    public static <T> T str2Obj(String json, Class<T> clazz) {
        // Empty or malformed JSON gives null instead of throwing.
        if (TextUtils.isEmpty(json)) return null;
        try {
            return GSON.fromJson(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    public static List str2listObj(String json, Class clazz) {
        ArrayList<Object> list = new ArrayList<>();
        if (TextUtils.isEmpty(json)) return list;
        try {
            // A non-array root throws inside the try and leaves the list empty; an element that
            // fails to convert ends the loop, keeping those converted before it.
            for (JsonElement element : new JsonParser().parse(json).getAsJsonArray()) {
                list.add(GSON.fromJson(element, clazz));
            }
        } catch (Exception ignored) {
        }
        return list;
    }

    public static String list2String(List list) {
        return obj2Str(list);
    }

    public static List<NewsEntity> str2list(String json) {
        return str2listObj(json, NewsEntity.class);
    }

    public static List<StepData> str2listStep(String json) {
        return str2listObj(json, StepData.class);
    }

    /** 渠道：清单里的 UMENG_CHANNEL，没有则为空 */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                // Meta-data can hold a number as well as a string, so toString is used rather than
                // a cast.
                Object channel = info.metaData.get("UMENG_CHANNEL");
                if (channel != null) return channel.toString();
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    public static String getSystemProperty(String key) {
        try {
            // SystemProperties is a hidden framework class, reached by reflection; any failure
            // gives null.
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean needPermissions(String... permissions) {
        return noPermissions(permissions).length > 0;
    }

    public static String[] noPermissions(String[] permissions) {
        List<String> list = new ArrayList<>();
        for (String permission : permissions) {
            // Permissions are granted per app, so the application context gives the same answer as
            // an activity would.
            if (ContextCompat.checkSelfPermission(AppliContext.get(), permission) != PackageManager.PERMISSION_GRANTED) {
                list.add(permission);
            }
        }
        return list.toArray(new String[0]);
    }

    public static AlertDialog.Builder createAlertDialog(Activity activity) {
        return new AlertDialog.Builder(activity);
    }

    public static void setTouchMacro(View view, MotionEvent event, NewsEntity entity) {
        if (entity == null) return;
        // getX/getY are relative to the view that got the event, getRawX/getRawY to the screen;
        // all are truncated to whole pixels.
        String x = String.valueOf((int) event.getX());
        String y = String.valueOf((int) event.getY());
        // Only down and up are recorded; moves and cancels leave the entity unchanged.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            entity.setClickDownX(x);
            entity.setClickDownY(y);
            entity.setClickViewDownX(String.valueOf((int) event.getRawX()));
            entity.setClickViewDownY(String.valueOf((int) event.getRawY()));
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            entity.setClickUpX(x);
            entity.setClickUpY(y);
            entity.setClickViewUpX(String.valueOf((int) event.getRawX()));
            entity.setClickViewUpY(String.valueOf((int) event.getRawY()));
        }
    }

    /**
     * Same recording as the NewsEntity overload, for novel items.
     */
    public static void setTouchMacro(View view, MotionEvent event, NovelEntity entity) {
        if (entity == null) return;
        String x = String.valueOf((int) event.getX());
        String y = String.valueOf((int) event.getY());
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            entity.setClickDownX(x);
            entity.setClickDownY(y);
            entity.setClickViewDownX(String.valueOf((int) event.getRawX()));
            entity.setClickViewDownY(String.valueOf((int) event.getRawY()));
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            entity.setClickUpX(x);
            entity.setClickUpY(y);
            entity.setClickViewUpX(String.valueOf((int) event.getRawX()));
            entity.setClickViewUpY(String.valueOf((int) event.getRawY()));
        }
    }

    public static int getStatusBarHeight() {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        // The framework's status_bar_height dimension, looked up by name; 0 when it is not
        // defined.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static float getStatusBarHeightFloat() {
        return getStatusBarHeight();
    }

    /** 同一个页面 1 秒内只打开一次 */
    public static boolean checkDoubleClick(Intent intent) {
        // The intent's URI form, extras included, identifies the page, so the same screen with
        // different extras is not treated as a repeat.
        String key = intent.toUri(0);
        long now = SystemClock.elapsedRealtime();
        // elapsedRealtime ignores wall-clock changes; e.g. a repeat 600 ms later is refused and
        // one 1000 ms later allowed.
        if (TextUtils.equals(key, lastIntent) && now - lastClickTime < DOUBLE_CLICK_TIME) {
            return false;
        }
        // Only an allowed open updates the stored intent and time, so refused repeats don't extend
        // the window.
        lastIntent = key;
        lastClickTime = now;
        return true;
    }

    public static boolean isInstall(Intent intent) {
        // True when at least one activity can handle the intent.
        return !AppliContext.get().getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    /** 去掉协议和结尾的 "/"，用来比较两个地址 */
    public static String replaceAll(String url) {
        if (url == null) return "";
        // Strips only a leading http or https scheme and any number of trailing slashes; case,
        // query and other parts are kept.
        return url.replaceAll("^https?://", "").replaceAll("/+$", "");
    }

    public static void onExit(Activity activity) {
        activity.finish();
        // System.exit ends the whole process right after finish, taking other activities and
        // services with it.
        System.exit(0);
    }

    public static boolean isMainProcess(Context context) {
        // Extra processes are named with a colon suffix after the package, so only the main one
        // matches.
        return TextUtils.equals(context.getPackageName(), getProcessName(context, android.os.Process.myPid()));
    }

    public static String getProcessName(int pid) {
        return getProcessName(AppliContext.get(), pid);
    }

    private static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks ActivityManager first; if this pid is not listed, /proc/<pid>/cmdline is read, and
        // trim removes the trailing NUL padding.
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) return info.processName;
            }
        }
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"))) {
            String name = reader.readLine();
            return name == null ? null : name.trim();
        } catch (Exception e) {
            return null;
        }
    }

    public static long getAvailableInternalMemorySize(Context context) {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Available blocks times block size on the data partition, i.e. the free bytes open to
        // apps there.
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }

    public static long bytes2Mb(long bytes) {
        // Integer division truncates, e.g. 1,572,864 bytes gives 1.
        return bytes / (1024 * 1024);
    }
}
