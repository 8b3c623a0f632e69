package com.fast.vpn.common.ad;

/** Ad settings: useTestAdUnits makes every banner use the test unit id. */
public class AdSettings {
    public static boolean useTestAdUnits = false;
}
