package com.fast.vpn.common.report.biz;

import android.content.Context;
import android.util.Log;

/** Analytics: the first connect of a user. It logs. */
public class FirstConnectReporter {
    public static void reportFirstConnect(Context context) {
        Log.d("Report", "vpn_first_connect");
    }
}
