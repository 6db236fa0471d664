package com.ralrilin.kodakmomentslib.thread;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * One worker thread for a screen's background jobs; a high-priority task runs before the tasks
 * still waiting.
 */
public class SingleThreadPool {
    private final LinkedBlockingDeque<Runnable> queue = new LinkedBlockingDeque<Runnable>();
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, queue);

    public void addHighPriorityTask(Runnable task) {
        if (executor.isShutdown()) {
            return;
        }
        executor.prestartCoreThread();
        queue.offerFirst(task);
    }

    /** Drops the waiting tasks; the running one ends on its own. */
    public void shutdown() {
        queue.clear();
        executor.shutdown();
    }
}
