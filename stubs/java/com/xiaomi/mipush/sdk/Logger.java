// Stand-in for the Xiaomi push logger set-up: the stand-in push writes no log lines, so the logger is
// not kept.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

public class Logger {
    public static void setLogger(Context context, LoggerInterface logger) {
    }
}
