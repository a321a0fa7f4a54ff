/*
 * Sets an activity's status bar: its colour, whether content lays out beneath it, and whether its
 * icons and text are dark. Each method holds no state and acts only on the window it is given. The
 * dark-icon path branches on API level and on a device check, then either sets the standard
 * light-status-bar flag or sets a vendor extra flag through reflection.
 */
package com.renlabex.cms.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.renlabex.cms.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtils {

    /**
     * 透明状态栏
     *
     * @param activity
     */
    public static void transportStatus(Activity activity) {
        // Below API 21 nothing happens, since Window.setStatusBarColor and the bar-background flag
        // first exist at that level.
        if (Build.VERSION.SDK_INT >= 21) {
            View decorView = activity.getWindow().getDecorView();
            //两个 flag 要结合使用，表示让应用的主体内容占用系统状态栏的空间
            Window window = activity.getWindow();
            // API 24 and up get dark icons plus full-screen layout, while API 21 to 23 (23
            // included) only get layout under the bar. setSystemUiVisibility replaces the whole
            // flag set, so earlier visibility flags on the decor view are lost.
            if (Build.VERSION.SDK_INT > 23) {
                //深色图标和文字
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } else {
                //内容延伸到状态栏
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }

            // The colour set below only shows while the window draws system bar backgrounds and
            // the translucent-status flag is cleared, so both steps must come before
            // setStatusBarColor.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);//全面沉浸的关键点
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //白色状态栏
            window.setStatusBarColor(Color.WHITE);
        }
    }

    /**
     * 透明状态栏
     *
     * @param activity
     */
    public static void transportStatus(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= 21) {
            activity.getWindow().getDecorView();
            //两个 flag 要结合使用，表示让应用的主体内容占用系统状态栏的空间
            if (Build.VERSION.SDK_INT > 23) {
                //深色图标和文字
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
            // Unlike the one-argument overload, API 21 to 23 keep their existing visibility flags
            // here, and only the colour changes.
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    /**
     * 状态栏深色图标和文字
     *
     * @param activity
     */
    public static void setStatusBarIconAndTextBlack(Activity activity) {
        // The else branch runs on every device below API 23, not only on matching devices, so it
        // depends on the vendor routine catching its own reflection errors.
        if (Build.VERSION.SDK_INT >= 23 && !isXiaoMiPhone()) {
            //深色图标和文字
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            activity.getWindow().setStatusBarColor(activity.getResources().getColor(R.color.color_white));
        } else {
            //小米手机
            MIUISetStatusBarLightMode(activity.getWindow(), true);
        }
    }

    private static void MIUISetStatusBarLightMode(Window window, boolean darkmode) {
        //设置MIUI的状态栏是否为深色调。参数darkmode为true则把状态栏字体及图标颜色设置为深色
        String MIUI_VERSION_NAME_KEY = "ro.miui.ui.version.name";
        String MIUI_VERSION_NAME_EQUAL = "V9";
        // TextUtils.equals is false when the property is null, so a missing property falls through
        // to reflection. Only an exact "V9" match uses the standard flag, which replaces all other
        // visibility flags.
        if (TextUtils.equals(Utils.getSystemProperty(MIUI_VERSION_NAME_KEY), MIUI_VERSION_NAME_EQUAL)) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);//全面沉浸的关键点
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            if (window != null) {
                Class clazz = window.getClass();
                try {
                    int darkModeFlag = 0;
                    Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                    Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                    // The field is static, so the argument to getInt is ignored. setExtraFlags
                    // takes a value and a mask: the flag as both turns dark mode on, while 0 with
                    // the flag as mask clears just that bit. Any exception, such as a missing
                    // class or method, is caught and ignored.
                    darkModeFlag = field.getInt(layoutParams);
                    Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                    if (darkmode) {
                        extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//状态栏透明且黑色字体
                    } else {
                        extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
                    }
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * The manufacturer is matched ignoring case, but the model substring is matched
     * case-sensitively.
     */
    private static boolean isXiaoMiPhone() {
        //小米手机
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER) || Build.MODEL.contains("Redmi");
    }


}
