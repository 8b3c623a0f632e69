/*
 * Shows the summary after a connect or a disconnect. launch works out how long the current
 * connection has run and puts that in the intent. onCreate then fills in the title chosen by the
 * subclass, the last selected server's name and flag, and that duration. The banner is checked on
 * each resume, and its ad view is destroyed along with the screen.
 */
package com.fast.vpn.vpn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fast.pro.smart.vpn.R;
import com.fast.vpn.common.ad.SummaryBannerHelper;
import com.fast.vpn.common.cloud.ServerSupplement;
import com.fast.vpn.common.regions.server.bean.ServerGroup;
import com.fast.vpn.common.tool.RegionsUtils;

/**
 * The screen shown after a connect or a disconnect: the state, the selected server, how long the
 * connection has lasted, and the summary banner.
 */
abstract class SummaryActivity extends AppCompatActivity {
    static final String EXTRA_DURATION = "summary_connect_duration_ms";

    static void launch(Activity activity, Class<? extends SummaryActivity> cls) {
        long ts = SummaryHelper.getLastConnectVpnTs();
        // The start time is stored on the elapsedRealtime clock, so it is subtracted from that
        // same clock. With no start time (0) the duration is 0. Example: start 10000 and now 75000
        // give 65000 ms.
        long duration = ts > 0 ? SystemClock.elapsedRealtime() - ts : 0L;
        activity.startActivity(new Intent(activity, cls).putExtra(EXTRA_DURATION, duration));
    }

    abstract int titleRes();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_summary);
        ((TextView) findViewById(R.id.tv_summary_title)).setText(titleRes());
        ServerGroup serverGroup = ServerSupplement.getLastSelectServer();
        ImageView regionIcon = findViewById(R.id.iv_summary_region);
        RegionsUtils.setRegions(findViewById(R.id.tv_summary_region), null, findViewById(R.id.iv_summary_vip), serverGroup);
        RegionsUtils.setRegionsIcon(regionIcon, serverGroup.isoCode);
        // The stored milliseconds are divided down to whole seconds for formatElapsedTime, so
        // 65000 ms is shown as 01:05.
        long duration = getIntent().getLongExtra(EXTRA_DURATION, 0L);
        ((TextView) findViewById(R.id.tv_summary_duration)).setText(
                getString(R.string.summary_duration, DateUtils.formatElapsedTime(duration / 1000)));
        findViewById(R.id.tv_summary_close).setOnClickListener(v -> finish());
    }

    @Override
    protected void onResume() {
        super.onResume();
        SummaryBannerHelper.checkToShowBanner(this, (ViewGroup) findViewById(R.id.fl_summary_banner));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SummaryBannerHelper.destroyAdView();
    }
}
