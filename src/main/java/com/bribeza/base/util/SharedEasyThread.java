package com.bribeza.base.util;

import com.lzh.easythread.EasyThread;

/** The app's shared EasyThread (background work with a result callback on the main thread). */
public final class SharedEasyThread {
    private static final EasyThread THREAD = new EasyThread(BackgroundExecutor.get());

    private SharedEasyThread() { }

    public static EasyThread get() {
        return THREAD;
    }
}
