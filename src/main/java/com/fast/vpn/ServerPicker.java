package com.fast.vpn;

import com.github.shadowsocks.database.Profile;

import java.util.List;

/** Picks the server to connect to. */
public class ServerPicker {
    /**
     * The reachable server with the lowest tested latency; when none was tested reachable, the
     * first of the highest weight. Null for a null or empty list.
     */
    public static Profile pickServer(List<Profile> profiles) {
        if (profiles == null || profiles.isEmpty()) {
            return null;
        }
        Profile best = null;
        long bestLatency = Long.MAX_VALUE;
        for (Profile p : profiles) {
            Long latency = com.fast.vpn.common.cloud.ServerLatencies.getLatency(p.getFormattedAddress());
            if (latency != null && latency >= 0 && latency < bestLatency) {
                best = p;
                bestLatency = latency;
            }
        }
        if (best != null) {
            return best;
        }
        for (Profile p : profiles) {
            if (best == null || p.getWeight() > best.getWeight()) {
                best = p;
            }
        }
        return best;
    }
}
