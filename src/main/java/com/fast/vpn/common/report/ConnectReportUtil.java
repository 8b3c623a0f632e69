/*
 * Each method writes one debug log line under the Report tag, naming the event and, for connect
 * results, the VIP flag and host.
 */
package com.fast.vpn.common.report;

import android.content.Context;
import android.util.Log;

/** Analytics of the connect flow (the analytics service is not available: it logs). */
public class ConnectReportUtil {
    static final String TAG = "Report";

    public static void reportEnterHome(Context context) {
        Log.d(TAG, "enter_home");
    }

    public static void reportVpnPermissionAccept(Context context) {
        Log.d(TAG, "vpn_permission_accept");
    }

    public static void reportClickConnect(Context context) {
        Log.d(TAG, "click_connect");
    }

    /**
     * A null host is printed as the word null by string concatenation, so these calls do not throw
     * on it.
     */
    public static void reportConnectFail(Context context, boolean vip, String host) {
        Log.d(TAG, "connect_fail vip=" + vip + " host=" + host);
    }

    public static void reportConnectSuccess(Context context, boolean vip, String host) {
        Log.d(TAG, "connect_success vip=" + vip + " host=" + host);
    }
}
