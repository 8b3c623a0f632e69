/*
 * Reports whether the app's main process is in the foreground. It scans the running processes from
 * ActivityManager for the one named after the package, using the BaseApplication instance as the
 * Context.
 */
package com.bribeza.base.util;

import android.app.ActivityManager;
import android.content.Context;

import com.bribeza.base.app.BaseApplication;

import java.util.List;

/** Whether the app's process is in the foreground. */
public final class ProcessUtil {
    private ProcessUtil() { }

    public static boolean isAppInForeground() {
        Context ctx = BaseApplication.application();
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        // When there is no ActivityManager, or it returns no process list, the answer is false.
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo p : processes) {
            // Only the process named exactly as the package matches, so other processes of the app
            // are ignored.
            if (p.processName.equals(ctx.getPackageName())) {
                // Only IMPORTANCE_FOREGROUND counts. For example, a process at
                // IMPORTANCE_FOREGROUND_SERVICE gives false.
                return p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
