package com.fast.vpn.vpn;

import android.app.Activity;

import com.fast.pro.smart.vpn.R;

/** Shown after the VPN has stopped, with how long the connection lasted. */
public class DisconnectSummaryActivity extends SummaryActivity {

    public static void launchSummaryActivity(Activity activity) {
        launch(activity, DisconnectSummaryActivity.class);
    }

    @Override
    int titleRes() {
        return R.string.summary_disconnected_title;
    }
}
