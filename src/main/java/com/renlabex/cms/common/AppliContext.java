/*
 * Keeps one application-wide Context in a static field; init succeeds only while the field is
 * unset, and get throws until init has run.
 */
package com.renlabex.cms.common;

import android.content.Context;

public class AppliContext {
    public static Context mAppContext;
    public static void init(Context context){
        if (mAppContext != null) {
            throw new IllegalStateException("set context duplicate");
        }
        mAppContext = context.getApplicationContext();
    }
    public static Context get(){
        if (mAppContext == null) {
            throw new IllegalStateException("forget init?");
        }
        return mAppContext;
    }
}
