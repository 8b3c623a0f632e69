/*
 * Robolectric tests of the two summary screens. One saves a connect time, moves the emulated clock
 * and checks the disconnect screen's texts and its close button. The other checks that the
 * connected screen sets a HomeSupplement flag while started and clears it once stopped.
 */
package com.fast.vpn.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.widget.TextView;

import com.fast.pro.smart.vpn.R;
import com.fast.vpn.HomeSupplement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SummaryActivityTest {
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void disconnectSummaryShowsHowLongTheConnectionLasted() {
        SummaryHelper.saveLastConnectVpnTs(SystemClock.elapsedRealtime());
        // The start time comes from elapsedRealtime and the emulated clock then moves 90 s, so the
        // screen should read 01:30, which is 1 minute 30 seconds.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(90));
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        DisconnectSummaryActivity.launchSummaryActivity(home);
        Intent launched = shadowOf(home).getNextStartedActivity();
        // This is cleared before the screen is built, so the 01:30 checked below must not depend
        // on the saved timestamp still being there.
        SummaryHelper.clearLastConnectVpnTs();
        Activity summary = Robolectric.buildActivity(DisconnectSummaryActivity.class, launched).setup().get();
        assertEquals("Disconnected", text(summary, R.id.tv_summary_title));
        assertEquals("Smart Connect", text(summary, R.id.tv_summary_region));
        assertEquals("Connected for 01:30", text(summary, R.id.tv_summary_duration));
        summary.findViewById(R.id.tv_summary_close).performClick();
        assertTrue(summary.isFinishing());
    }

    @Test
    public void connectedSummaryKeepsHomeTrafficUpdatesWhileShown() {
        ActivityController<ConnectedSummaryActivity> c = Robolectric.buildActivity(ConnectedSummaryActivity.class).setup();
        assertEquals("Connected", text(c.get(), R.id.tv_summary_title));
        assertTrue(HomeSupplement.sConnectedSummaryActivityIsRunning);
        // pause() then stop() takes the screen out of the foreground, and the flag must be false
        // by the time stop returns.
        c.pause().stop();
        assertFalse(HomeSupplement.sConnectedSummaryActivityIsRunning);
    }
}
