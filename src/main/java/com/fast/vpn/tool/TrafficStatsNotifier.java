/*
 * Static registry that passes each TrafficStats update to its listeners in the order they were
 * added. Because the list is created on the first addListener, removeListener and notifyListeners
 * treat null as meaning no listeners.
 */
package com.fast.vpn.tool;

import com.github.shadowsocks.aidl.TrafficStats;

import java.util.ArrayList;
import java.util.List;

/**
 * 流量统计通知器
 */
public class TrafficStatsNotifier {

    public interface Listener {
        void onTrafficUpdate(TrafficStats trafficStats);
    }

    /**
     * Stays null until the first addListener call. It is a plain ArrayList with no
     * synchronisation, and duplicates are kept.
     */
    private static List<Listener> listeners;

    public static void addListener(Listener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
    }

    public static void removeListener(Listener listener) {
        if (listeners == null) return;
        listeners.remove(listener);
    }

    /**
     * 通知所有监听器更新
     */
    public static void notifyListeners(TrafficStats trafficStats) {
        // Null and empty are both treated as having nothing to notify.
        if (listeners == null || listeners.isEmpty()) return;
        for (Listener listener : listeners) {
            listener.onTrafficUpdate(trafficStats);
        }
    }
}
