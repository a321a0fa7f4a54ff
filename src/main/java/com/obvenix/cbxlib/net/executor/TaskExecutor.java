package com.obvenix.cbxlib.net.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the transport's network work off the dispatcher's looper thread.
 */
public final class TaskExecutor {

	/**
	 * One shared instance, created when the class loads.
	 */
	private static final TaskExecutor instance = new TaskExecutor();
	/**
	 * At most two tasks run at once. Later tasks wait in the pool's queue.
	 */
	private final ExecutorService pool = Executors.newFixedThreadPool(2);

	public static TaskExecutor getInstance() {
		return instance;
	}

	public final void execute(Runnable task) {
		pool.execute(task);
	}
}
