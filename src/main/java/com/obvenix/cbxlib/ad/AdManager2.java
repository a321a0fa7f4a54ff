/*
 * Singleton that prepares the ad environment. It makes sure the base directory exists, initializes
 * AdEnvironment with the context and, when the network type is 2, starts DownloadService with an
 * empty action and no extras. Whether init counts as done depends on the app key left in
 * AdEnvironment afterwards, so a later call may run the whole setup again.
 */
package com.obvenix.cbxlib.ad;

import android.content.Context;

import com.obvenix.cbxlib.ad.util.PathConfig;

import java.io.File;

public final class AdManager2 {

    private static AdManager2 instance = new AdManager2();
    private boolean initialized = false;
    public static long initTimestamp = 0;

    /**
     * instance is created eagerly when the class loads, so the null check and the lock only matter
     * if it is ever cleared.
     */
    public static AdManager2 getInstance() {
        if (instance == null) {
            synchronized (AdManager2.class) {
                if (instance == null)
                    instance = new AdManager2();
            }
        }
        return instance;
    }

    @Override
    protected final void finalize() throws Throwable {
        super.finalize();
    }


    public final void init(Context context) {
        if (initialized)
            return;
        try {
            // A null context returns early, but the finally block still runs and may set the flag
            // from the app key.
            if (context == null) {
                initialized = false;
                return;
            }
            File file = new File(PathConfig.BASE_DIR);
            if (!file.exists()) {
                file.mkdir();
            }
            AdEnvironment.init(context);


            if (AdEnvironment.getNetworkType(context) == 2) {
                DownloadService.actionDownloadService(context, "", null);
            }


        } catch (Throwable e) {
            e.printStackTrace();
        }
        finally {
            // Runs even after a caught failure. init is marked done only when the app key is
            // longer than 12 characters, so a short key lets a later call retry, and a null key
            // leaves the flag as it was.
            try {
                if (AdEnvironment.appKey != null) {
                    if (AdEnvironment.appKey.length() <= 12) {
                        this.initialized = false;
                    } else {
                        this.initialized = true;
                    }
                }

            } catch (Exception e) {
            }
        }

    }
}
