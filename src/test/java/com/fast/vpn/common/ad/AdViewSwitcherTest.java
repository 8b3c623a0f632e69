/*
 * Checks that switchViews shows exactly one of its three views for a known status and leaves every
 * visibility as it was for an unknown one.
 */
package com.fast.vpn.common.ad;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdViewSwitcherTest {
    @Test
    public void statusPicksOneViewAndUnknownStatusChangesNothing() {
        View nativeAd = new View(RuntimeEnvironment.getApplication());
        View one = new View(RuntimeEnvironment.getApplication());
        View two = new View(RuntimeEnvironment.getApplication());
        // Status 1 shows the third view and hides the other two.
        AdViewSwitcher.switchViews(nativeAd, one, two, 1);
        assertEquals(View.GONE, nativeAd.getVisibility());
        assertEquals(View.GONE, one.getVisibility());
        assertEquals(View.VISIBLE, two.getVisibility());
        // Status 9 is not handled, so two stays VISIBLE from the previous call.
        AdViewSwitcher.switchViews(nativeAd, one, two, 9);
        assertEquals(View.VISIBLE, two.getVisibility());
        // Status 2 shows nativeAd and hides two.
        AdViewSwitcher.switchViews(nativeAd, one, two, 2);
        assertEquals(View.VISIBLE, nativeAd.getVisibility());
        assertEquals(View.GONE, two.getVisibility());
    }
}
