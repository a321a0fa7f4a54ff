package com.drabevia.sdk.mduisdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/** The SDK's answers reach it on the main looper: the tests run that looper while they wait. */
class MainLoop {

    /** Runs the main looper until condition holds (10 s at most). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // 1000 rounds with a 10 ms sleep each give the 10 s limit, plus the time spent idling.
        for (int i = 0; i < 1000; i++) {
            // Posted answers are run before the condition is checked, so a ready result returns
            // without sleeping.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }
}
