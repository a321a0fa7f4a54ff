/*
 * Base for screens built on the RxLifecycle support activity, so subclasses can bind streams to
 * their lifecycle. Alongside the create sequence it offers helpers to keep the navigation bar
 * hidden across resumes, set or read window brightness, start an activity and dismiss the soft
 * keyboard.
 */
package com.renlabex.cms.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

/**
 * Base of the app's activities: before() runs ahead of the content view, then layoutID() is set
 * (0 means none), init() and data().
 */
public abstract class BaseActivity extends RxAppCompatActivity {

    public Activity mActivity;
    /**
     * Read on every onResume, so setting it in before() or init() takes effect on the first
     * resume.
     */
    private boolean needGoneNavigationBar = false;

    public abstract int layoutID();

    public abstract void init();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        before();
        // A value of 0 or below skips setContentView, so init() runs without a content view.
        if (layoutID() > 0) {
            setContentView(layoutID());
        }
        init();
        data();
    }

    protected void before() {

    }

    public void data() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needGoneNavigationBar) {
            hideNavigationBar();
        }
    }

    public void setNeedGoneNavigationBar(boolean need) {
        needGoneNavigationBar = need;
    }

    public void hideNavigationBar() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * brightness is on the system's 0-255 scale.
     */
    public void changeAppBrightness(Activity activity, int brightness) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // 0 and negatives become 1 so the window never gets a zero brightness; e.g. 128 gives
        // 128/255, about 0.502.
        lp.screenBrightness = (brightness <= 0 ? 1 : brightness) / 255f;
        window.setAttributes(lp);
    }

    public int getAppBrightness() {
        float app = getWindow().getAttributes().screenBrightness;
        // A negative value means the window follows the system setting, so that is read instead,
        // 255 if absent; e.g. 0.5 gives 127 after truncation.
        if (app >= 0) {
            return (int) (app * 255);
        }
        return Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
    }

    public void openActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void hideKeyBoard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
