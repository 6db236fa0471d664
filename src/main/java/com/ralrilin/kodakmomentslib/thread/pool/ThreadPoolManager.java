package com.ralrilin.kodakmomentslib.thread.pool;

import android.content.Context;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A shared pool for download tasks. Tasks are queued with addAsyncTask and handed to the pool's
 * threads by start(), first in first out (TYPE_FIFO) or newest first (TYPE_LIFO).
 */
public class ThreadPoolManager {
    public static final int TYPE_FIFO = 0;
    public static final int TYPE_LIFO = 1;

    private static ThreadPoolManager instance;
    private final int type;
    private final ExecutorService pool;
    private final LinkedList<ThreadPoolTask> tasks = new LinkedList<ThreadPoolTask>();

    private ThreadPoolManager(int type, int poolSize) {
        this.type = type;
        this.pool = Executors.newFixedThreadPool(Math.max(1, poolSize));
    }

    public static synchronized ThreadPoolManager getInstance(Context context, int type, int poolSize) {
        if (instance == null) {
            instance = new ThreadPoolManager(type, poolSize);
        }
        return instance;
    }

    public synchronized void addAsyncTask(ThreadPoolTask task) {
        tasks.add(task);
    }

    public synchronized void start() {
        while (!tasks.isEmpty()) {
            pool.execute(type == TYPE_LIFO ? tasks.removeLast() : tasks.removeFirst());
        }
    }
}
