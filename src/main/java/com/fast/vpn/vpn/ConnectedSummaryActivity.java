package com.fast.vpn.vpn;

import android.app.Activity;

import com.fast.pro.smart.vpn.R;
import com.fast.vpn.HomeSupplement;

/** Shown after a user-started connect. */
public class ConnectedSummaryActivity extends SummaryActivity {

    public static void launchSummaryActivity(Activity activity) {
        launch(activity, ConnectedSummaryActivity.class);
    }

    @Override
    int titleRes() {
        return R.string.summary_connected_title;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The home screen keeps the traffic updates on while this screen runs.
        HomeSupplement.sConnectedSummaryActivityIsRunning = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        HomeSupplement.sConnectedSummaryActivityIsRunning = false;
    }
}
