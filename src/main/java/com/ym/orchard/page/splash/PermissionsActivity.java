/*
 * Asks for the permissions passed in EXTRA_PERMISSIONS and reports the outcome to the starting
 * activity through setResult. onResume either requests any missing ones or finishes with
 * PERMISSIONS_GRANTED. onRequestPermissionsResult finishes on a full grant; otherwise it shows a
 * dialog that cannot be cancelled and names what is missing. From the dialog the user either opens
 * the app's system settings, after which a later onResume checks again, or quits with
 * PERMISSIONS_DENIED. isRequireCheck and isAlertDialogShow gate onResume so that a denial does not
 * set off an immediate new request.
 */
package com.ym.orchard.page.splash;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.badoo.mobile.util.WeakHandler;
import com.ym.orchard.R;
import com.renlabex.cms.common.BaseActivity;
import com.renlabex.cms.common.Constant;
import com.renlabex.cms.utils.Utils;

/**
 * 跳转设置的activity
 */
public class PermissionsActivity extends BaseActivity {

    /**
     * Counts back presses; a second press before the one-second reset ends the activity with
     * PERMISSIONS_DENIED.
     */
    private int mOnbackClickNum = 0;
    private Runnable mResetRunnable;
    public static final int PERMISSIONS_GRANTED = 0; // 权限授权
    public static final int PERMISSIONS_DENIED = 1; // 权限拒绝

    private static final int PERMISSION_REQUEST_CODE = 0; // 权限请求码
    /**
     * Intent extra key, prefixed with the package name constant, under which the caller puts the
     * String array of permissions to request.
     */
    public static final String EXTRA_PERMISSIONS = Constant.Param.mPacketName + ".permission.extra_permission"; // 权限参数
    private WeakHandler mWeakHandler;
    /**
     * True while the missing-permission dialog is up; onResume does no check then.
     */
    private boolean isAlertDialogShow;
    private AlertDialog.Builder alertBuilder;
    /**
     * Set false after a denial, so the resume that follows the system prompt only re-arms the
     * check; a later resume, such as returning from settings, checks again.
     */
    private boolean isRequireCheck;

    @Override
    public void before() {
        super.before();
        if (getIntent() != null) {
            getIntent().hasExtra(EXTRA_PERMISSIONS);
        }
        setNeedGoneNavigationBar(true);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }

    @Override
    public void init() {
        mWeakHandler = new WeakHandler();
        isRequireCheck = true;
    }

    private void createDialog() {
        // Built once and kept; showMissingPermissionDialog only replaces the message before each
        // show.
        alertBuilder = new AlertDialog.Builder(this)
                .setTitle(R.string.permission_help)
                .setNegativeButton(R.string.permission_quit, (dialogInterface, i) -> {
                            setResult(PERMISSIONS_DENIED);
                            isAlertDialogShow = false;
                            finish();
                        }
                )
                .setPositiveButton(R.string.permission_setting, (dialogInterface, i) -> {
                            isAlertDialogShow = false;
                            dialogInterface.dismiss();
                            startAppSettings();
                        }
                )
                .setOnKeyListener((dialogInterface, i, keyEvent) -> {
                    // Consumes the back key, so together with setCancelable(false) the dialog can
                    // only be left through its two buttons.
                    if (i == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }
                    return false;
                })
                .setCancelable(false);
    }

    @Override
    public int layoutID() {
        return R.layout.activity_splash;
    }

    /**
     * 启动应用的设置
     */
    private void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Builds "package:" plus this app's package name, which the settings action needs to open
        // this app's details page.
        intent.setData(Uri.parse(PACKAGE_URL_SCHEME + getPackageName()));
        startActivity(intent);
    }

    // 返回监听
    @Override
    public void onBackPressed() {
        mOnbackClickNum++;
        // Example: presses at 0 ms and 600 ms reach 2 and finish. If the reset fires at 1000 ms
        // first, the count returns to 0 and the next press starts over.
        if (mOnbackClickNum >= 2) {
            setResult(PERMISSIONS_DENIED);
            isAlertDialogShow = false;
            if (mResetRunnable != null) {
                mWeakHandler.removeCallbacks(mResetRunnable);
            }
            finish();
        } else {
            if (mResetRunnable == null) {
                mResetRunnable = new Runnable() {
                    @Override
                    public void run() {
                        mOnbackClickNum = 0;
                    }
                };
            }
            // Each first press schedules the reset one second later; the runnable is created once
            // and reused.
            mWeakHandler.postDelayed(mResetRunnable, 1000);
        }
    }

    /**
     * 显示提示信息
     */
    private void showMissingPermissionDialog() {
        String[] permissions = getPermissions();
        String sb = "";
        // Only storage, phone state and the two location permissions add text to the message; any
        // other missing permission adds nothing.
        for (String permision : Utils.noPermissions(permissions)) {
            if (TextUtils.equals(permision, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                sb += getString(R.string.permission_sdcard_str);
            } else if (TextUtils.equals(permision, Manifest.permission.READ_PHONE_STATE)) {
                sb += getString(R.string.permission_phone_str);
            } else if (TextUtils.equals(permision, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                sb += getString(R.string.permission_soarse_location_str);
            } else if (TextUtils.equals(permision, Manifest.permission.ACCESS_FINE_LOCATION)) {
                sb += getString(R.string.permission_fine_location_str);
            }
        }
        if (alertBuilder == null) {
            createDialog();
        }
        alertBuilder.setMessage(getString(R.string.permission_help_text, sb));
        alertBuilder.show();
        isAlertDialogShow = true;
    }

    /**
     * 获取输入的权限数组
     */
    private String[] getPermissions() {
        // Null when the intent lacks the extra, since getStringArrayExtra returns null for an
        // absent key.
        return getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
    }

    private void requestPermissions(String... permissions) {
        ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
    }

    /**
     * 请求的所有权限都允许
     */
    private void allPermissionsGranted() {
        setResult(PERMISSIONS_GRANTED);
        finish();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Checks only when no dialog is up and the last result was not a denial; otherwise it just
        // re-arms the check for the next resume.
        if (isRequireCheck && !isAlertDialogShow) {
            String[] permissions = getPermissions();
            if (Utils.needPermissions(permissions)) { // 在其中发现有权限没授权，则继续申请权限
                requestPermissions(permissions);
            } else {
                allPermissionsGranted();
            }
        } else {
            isRequireCheck = true;
        }
    }

    /**
     * 系统请求权限回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A full grant counts only with the matching request code; any other code is handled as a
        // denial.
        if (requestCode == PERMISSION_REQUEST_CODE && hasAllPermissionsGranted(grantResults)) {
            isRequireCheck = true;
            allPermissionsGranted();
        } else {
            isRequireCheck = false;
            showMissingPermissionDialog();
        }
    }

    /**
     * 判断是否对权限全部授权了
     *
     * @param grantResults 授权结果
     * @return boolean
     */
    private boolean hasAllPermissionsGranted(@NonNull int[] grantResults) {
        // An empty grantResults array counts as all granted; {GRANTED, DENIED} returns false at
        // the second entry.
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 应用详情页 Uri 的协议头
     */
    private static final String PACKAGE_URL_SCHEME = "package:";

    @Override
    public void onPause() {
        super.onPause();
    }

}
