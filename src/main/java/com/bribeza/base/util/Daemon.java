package com.bribeza.base.util;

import android.os.Handler;
import android.os.Looper;

public final class Daemon {
    private Daemon() { }

    /** A Handler on the main thread. */
    public static Handler getMainHandler() {
        return new Handler(Looper.getMainLooper());
    }
}
