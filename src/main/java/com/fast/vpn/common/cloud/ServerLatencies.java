package com.fast.vpn.common.cloud;

import android.content.Context;

import com.github.shadowsocks.database.Profile;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The servers' tested latencies (ms, -1 = unreachable), by "host:port". */
public class ServerLatencies {
    private static final Map<String, Long> LATENCIES = new ConcurrentHashMap<>();

    /** Forgets every result. */
    public static void clear() {
        LATENCIES.clear();
    }

    /** Records one result. */
    public static void record(String address, long latency) {
        LATENCIES.put(address, latency);
    }

    /** Tests every profile, one after another, and records the results. */
    public static void testAll(Context context, List<Profile> profiles) {
        for (Profile p : profiles) {
            record(p.getFormattedAddress(),
                    UnsweetenedSuperobstinateness.AphorizeNonvocalness.CursorinessSemideterministic(context, p));
        }
    }

    /** The recorded latency, or null if the address was not tested. */
    public static Long getLatency(String address) {
        return LATENCIES.get(address);
    }
}
