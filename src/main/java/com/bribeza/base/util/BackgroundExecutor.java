/*
 * Hands out one process-wide cached thread pool, so all background work shares it.
 * SharedEasyThread wraps it too.
 */
package com.bribeza.base.util;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The app's shared background executor. */
public final class BackgroundExecutor {
    /**
     * A cached pool starts threads as needed and reuses idle ones.
     */
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    private BackgroundExecutor() { }

    public static Executor get() {
        return POOL;
    }
}
