package com.fast.vpn.common.report.biz;

import android.content.Context;
import android.util.Log;

/** Analytics: the day (since the first connect) of a user's connect. It logs. */
public class ActiveDayReporter {
    public static void reportActiveDay(Context context, int day) {
        Log.d("Report", "vpn_connect_active_day day=" + day);
    }
}
