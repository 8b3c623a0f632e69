/*
 * Robolectric test that opens VipActivity through its static launcher, as another screen would,
 * and checks the state text shown to a user who has not paid.
 */
package com.fast.vpn.vip;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.fast.pro.smart.vpn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VipActivityTest {
    @Test
    public void thePaywallShowsTheFreePlanWhileUnpaid() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        VipActivity.startVipActivity(from, "server_disconnect_success");
        // The intent that startVipActivity fired from the plain activity is reused to build
        // VipActivity, so whatever the launcher put on it reaches the new screen.
        VipActivity vip = Robolectric.buildActivity(VipActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        assertTrue(((TextView) vip.findViewById(R.id.tv_vip_state)).getText().toString().endsWith("You are on the free plan."));
    }
}
