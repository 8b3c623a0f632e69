// Stand-in for com.lzh.easythread (EasyThread, JitPack only): runs a Callable on a background pool
// and hands its result or error to the callback on the main thread.
package com.lzh.easythread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public final class EasyThread {
    private final Executor executor;

    public EasyThread(Executor executor) {
        this.executor = executor;
    }

    public <T> void async(Callable<T> task, AsyncCallback<T> callback) {
        Handler main = new Handler(Looper.getMainLooper());
        executor.execute(() -> {
            try {
                T result = task.call();
                main.post(() -> callback.onSuccess(result));
            } catch (Throwable t) {
                main.post(() -> callback.onFailed(t));
            }
        });
    }
}
