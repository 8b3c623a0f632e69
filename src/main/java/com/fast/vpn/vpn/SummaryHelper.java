package com.fast.vpn.vpn;

import com.bribeza.cache.storage.YoloCacheStorage;

/** The start time of the current connection, on the elapsedRealtime clock (0 = none). */
public class SummaryHelper {
    private static final String KEY = "sp_key_app_last_connect_vpn_ts";

    public static long getLastConnectVpnTs() {
        return YoloCacheStorage.getLong(KEY, 0L);
    }

    public static void saveLastConnectVpnTs(long ts) {
        YoloCacheStorage.put(KEY, ts);
    }

    public static void clearLastConnectVpnTs() {
        YoloCacheStorage.remove(KEY);
    }
}
