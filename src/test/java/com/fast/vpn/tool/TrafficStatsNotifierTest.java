/*
 * Checks that a listener registered with TrafficStatsNotifier receives the stats passed to
 * notifyListeners while it is registered, and nothing after it is removed.
 */
package com.fast.vpn.tool;

import static org.junit.Assert.assertEquals;

import com.github.shadowsocks.aidl.TrafficStats;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class TrafficStatsNotifierTest {
    @Test
    public void notifiesAListenerUntilItIsRemoved() {
        List<TrafficStats> got = new ArrayList<>();
        TrafficStatsNotifier.Listener listener = got::add;
        TrafficStatsNotifier.addListener(listener);
        TrafficStats stats = new TrafficStats(1, 2, 3, 4);
        TrafficStatsNotifier.notifyListeners(stats);
        TrafficStatsNotifier.removeListener(listener);
        // This second notification comes after removal, so the list must hold only the first stats
        // object.
        TrafficStatsNotifier.notifyListeners(new TrafficStats(5, 6, 7, 8));
        assertEquals(Collections.singletonList(stats), got);
    }
}
