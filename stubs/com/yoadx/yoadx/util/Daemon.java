// Stand-in for the yoadx ad SDK's Daemon: its main-thread handler.
package com.yoadx.yoadx.util;

import android.os.Handler;
import android.os.Looper;

public class Daemon {
    private static Handler mainHandler;

    public static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
}
