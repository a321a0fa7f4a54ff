/*
 * Process-wide debug-log switch in one static Config whose setter returns it for chaining; when
 * on, a null message is logged as the text null.
 */
package com.renlabex.cms.utils;

import android.util.Log;

/**
 * 日志开关：关闭后 d() 不再输出。
 */
public class LogUtils {
    private static final Config CONFIG = new Config();

    public static Config getConfig() {
        return CONFIG;
    }

    public static void d(String tag, String msg) {
        if (CONFIG.getLogSwitch()) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static class Config {
        private boolean logSwitch = true;

        public boolean getLogSwitch() {
            return logSwitch;
        }

        public Config setLogSwitch(boolean logSwitch) {
            this.logSwitch = logSwitch;
            return this;
        }
    }
}
