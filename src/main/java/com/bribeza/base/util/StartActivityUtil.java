package com.bribeza.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/** Start-activity helpers. */
public final class StartActivityUtil {
    private StartActivityUtil() { }

    /** Opens the given screen. */
    public static void start(Activity activity, Class<?> cls) {
        activity.startActivity(new Intent(activity, cls));
    }

    public static void start(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }

    /** From a Context that may not be an Activity: a new task is needed there. */
    public static void startFromContext(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
