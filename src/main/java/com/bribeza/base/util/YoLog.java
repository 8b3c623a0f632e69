/*
 * Writes debug log lines. String.valueOf turns a null message into "null".
 */
package com.bribeza.base.util;

import android.util.Log;

public final class YoLog {
    private YoLog() { }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
