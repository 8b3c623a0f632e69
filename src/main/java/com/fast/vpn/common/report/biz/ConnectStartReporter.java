package com.fast.vpn.common.report.biz;

import android.content.Context;
import android.util.Log;

/** Analytics: a connect or reload is started. It logs. */
public class ConnectStartReporter {
    public static void reportConnectStart(Context context, String region, boolean vip, String host, String source) {
        Log.d("Report", "vpn_connect_start region=" + region + " vip=" + vip + " host=" + host + " src=" + source);
    }
}
