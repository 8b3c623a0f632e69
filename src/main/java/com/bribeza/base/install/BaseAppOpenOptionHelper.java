package com.bribeza.base.install;

import android.app.Application;

import com.bribeza.base.app.BaseApplication;
import com.bribeza.cache.storage.YoloCacheStorage;

/** Tells the first run of the app (the first process after install) from later ones. */
public final class BaseAppOpenOptionHelper {
    private static final String KEY_OPENED = "sp_key_app_opened_before";
    private static Application decidedFor;
    private static boolean firstOpen;

    private BaseAppOpenOptionHelper() { }

    /** True for the whole first run; false in every later run. Decided once per Application. */
    public static synchronized boolean isFirstOpenApp() {
        Application app = BaseApplication.application();
        if (decidedFor != app) {
            decidedFor = app;
            firstOpen = !YoloCacheStorage.getBoolean(KEY_OPENED, false);
            YoloCacheStorage.put(KEY_OPENED, true);
        }
        return firstOpen;
    }
}
