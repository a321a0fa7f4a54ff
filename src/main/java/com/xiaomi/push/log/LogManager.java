package com.xiaomi.push.log;

import android.content.Context;

import java.io.File;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The push log's task queue: the tasks run one after another on a background thread, each packing
 * (compressLogs) and then handing on its result (onComplete).
 */
public class LogManager {
    final Context context;
    final Queue<BaseTask> tasks = new ConcurrentLinkedQueue<>();
    /**
     * A single thread, so tasks never overlap.
     */
    private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();

    public LogManager(Context context) {
        this.context = context;
    }

    /** Runs the next queued task, if any, after the delay. */
    static void scheduleNext(LogManager manager, long delayMillis) {
        // Nothing runs until this is called. An empty queue leaves the worker idle, and each
        // task's onComplete schedules the next.
        BaseTask next = manager.tasks.poll();
        if (next != null) manager.worker.schedule(next, delayMillis, TimeUnit.MILLISECONDS);
    }

    abstract class BaseTask implements Runnable {
        public abstract void compressLogs();

        public abstract void onComplete();

        @Override
        public void run() {
            // compressLogs always finishes before onComplete hands on.
            compressLogs();
            onComplete();
        }
    }

    /**
     * A packed log file for a category. Nothing in the app receives it, so it stays where it was
     * packed and the queue goes on.
     */
    class LogFileTask extends BaseTask {
        final File file;

        LogFileTask(String category, String name, File file, boolean compress) {
            this.file = file;
        }

        @Override
        public void compressLogs() {
        }

        @Override
        public void onComplete() {
            // With zero delay the next task follows at once; without this call the queue would
            // stop after this task.
            scheduleNext(LogManager.this, 0L);
        }
    }
}
