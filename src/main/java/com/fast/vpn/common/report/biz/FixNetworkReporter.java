package com.fast.vpn.common.report.biz;

import android.content.Context;
import android.util.Log;

/** Analytics of the fix-network button (it logs). */
public class FixNetworkReporter {
    public static void reportAction(Context context) {
        Log.d("Report", "fix_network");
    }
}
