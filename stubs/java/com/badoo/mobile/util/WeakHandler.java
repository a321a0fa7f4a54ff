// Stand-in for android-weak-handler's WeakHandler: a handler on the main looper whose queue holds the
// posted runnables weakly; this handler holds them until they run or are removed, so an owner that is
// gone (with its handler) leaves nothing queued that keeps it alive.
package com.badoo.mobile.util;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class WeakHandler {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<Runnable, Queued> posted = new HashMap<>();

    public boolean postDelayed(Runnable r, long delayMillis) {
        Queued queued = posted.get(r);
        if (queued == null) {
            queued = new Queued(r, posted);
            posted.put(r, queued);
        }
        return handler.postDelayed(queued, delayMillis);
    }

    public void removeCallbacks(Runnable r) {
        Queued queued = posted.remove(r);
        if (queued != null) handler.removeCallbacks(queued);
    }

    private static final class Queued implements Runnable {
        private final WeakReference<Runnable> target;
        private final WeakReference<Map<Runnable, Queued>> owner;

        Queued(Runnable target, Map<Runnable, Queued> owner) {
            this.target = new WeakReference<>(target);
            this.owner = new WeakReference<>(owner);
        }

        @Override
        public void run() {
            Runnable r = target.get();
            Map<Runnable, Queued> map = owner.get();
            if (r == null || map == null) return;
            map.remove(r);
            r.run();
        }
    }
}
