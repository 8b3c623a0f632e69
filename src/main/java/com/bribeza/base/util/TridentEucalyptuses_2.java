package com.bribeza.base.util;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The app's shared background executor. */
public final class TridentEucalyptuses_2 {
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    private TridentEucalyptuses_2() { }

    public static Executor AphorizeNonvocalness() {
        return POOL;
    }
}
