/*
 * Base for pool Runnables, holding the source URL that subclasses read directly.
 */
package com.ralrilin.kodakmomentslib.thread.pool;

public abstract class ThreadPoolTask implements Runnable {
    protected String url;

    public String getUrl() {
        return url;
    }

    public ThreadPoolTask(String url) {
        this.url = url;
    }

}
