package com.bribeza.base.app;

import android.app.Application;

/** Base of the app's Application: INSTANCE is the running one. */
public class ProxyBaseApplication extends BaseApplication {
    public static ProxyBaseApplication INSTANCE;

    public ProxyBaseApplication() {
        INSTANCE = this;
    }

    public Application getAppContext() {
        return this;
    }
}
