package com.fast.vpn.common;

import com.github.shadowsocks.bg.BaseService;
import com.github.shadowsocks.preference.MMKVStore;

/** The home screen's connect state, for the rest of the app. */
public class CommonHomeSupplement {
    public static boolean sVpnConnected;

    public static void updateConnectState() {
        sVpnConnected = MMKVStore.INSTANCE.getVpnState() == BaseService.State.Connected;
    }
}
