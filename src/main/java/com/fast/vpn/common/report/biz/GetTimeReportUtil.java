package com.fast.vpn.common.report.biz;

import android.content.Context;
import android.util.Log;

/** Analytics of the get-time container (it logs). */
public class GetTimeReportUtil {
    public static void reportShowGetContainer(Context context) {
        Log.d("Report", "show_get_time_container");
    }
}
