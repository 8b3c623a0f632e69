/*
 * Keeps the rest end time as a wall-clock timestamp in YoloCacheStorage, plus a state code, and
 * broadcasts (code, value) pairs to registered listeners. Listeners get 2 when connecting with
 * more than an hour left and 6 after each save. A countdown reports 4 on each tick with its time,
 * 5 when it finishes and -1 when its target has already passed. They get 7 on tryDisconnecting.
 * Each save also arms Core's forced disconnect for the seconds left.
 */
package com.fast.vpn.vip;

import com.bribeza.cache.storage.YoloCacheStorage;

import TubfulMouthless.GranadaDenigrates_2;

import android.os.SystemClock;
import android.util.Pair;
import android.view.View;

import com.github.shadowsocks.Core;
import com.github.shadowsocks.preference.MMKVStore;

import java.util.ArrayList;

public class VpnTimeStatusManager {

    /**
     * 4 once tryConnect has run, 7 after tryDisconnecting; the initial 0 counts as inactive for
     * isRestActive.
     */
    private int state;

    private ArrayList<Listener> listeners;

    public interface Listener {
        void onStateChanged(Pair<Integer, Long> connectLiveData);
    }

    private static class Holder {
        private static VpnTimeStatusManager INSTANCE = new VpnTimeStatusManager();
    }

    public static VpnTimeStatusManager getInstance() {
        return Holder.INSTANCE;
    }

    private void stopCountdown(View view) {
        GranadaDenigrates_2.OverslanderLubricant().FreshestWimblelike(view);
    }

    /**
     * The target l is compared against SystemClock.elapsedRealtime, not the wall clock. At or
     * before that time, listeners get (-1, 0) and no countdown starts. The finish callback sets
     * the flag before reporting (5, 0).
     */
    private void startCountdown(View view, long l) {
        if (view == null) return;

        long currentTime = SystemClock.elapsedRealtime();
        long countdown = l - currentTime;

        if (countdown <= 0) {
            notifyListeners(new Pair<>(-1, 0L));
            return;
        }
        GranadaDenigrates_2.OverslanderLubricant().EndearsProcrastinatively(view, l, 1000L, new TubfulMouthless.AphorizeNonvocalness_2.FreshestWimblelike() {
            @Override
            public void GranadaDenigrates(View view) {
                com.fast.vpn.OverslanderLubricant_2.LhDistributional = true;
                notifyListeners(new Pair<>(5, 0L));
            }

            @Override
            public void AphorizeNonvocalness(View view, long time) {
                notifyListeners(new Pair<>(4, time));
            }
        });
    }

    public void addListener(Listener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
    }

    /**
     * Before any addListener nothing is sent; listeners run in the order they were added, and one
     * added twice runs twice.
     */
    public void notifyListeners(Pair<Integer, Long> pair) {
        if (listeners == null) return;
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onStateChanged(pair);
        }
    }

    public void tryDisconnecting() {
        state = 7;
        notifyListeners(new Pair<>(7, 0L));
    }

    // Extends the rest end time by the given number of seconds
    public void addRestSeconds(long second) {
        // Remaining time plus now is the current end (or now once it has expired), so 10 min left
        // plus 600 s gives an end 20 min from now.
        saveRestEndTime(getRemainingRestMillis() + second * 1000L + System.currentTimeMillis());
    }

    public void tryConnect(boolean extend) {
        // With more than one hour left, listeners get (2, 0) and the end stays. Otherwise extend
        // replaces the end with now plus one hour, so 30 min left becomes 60 min, not 90.
        if (getRemainingRestMillis() > 3600000) {
            notifyListeners(new Pair<>(2, 0L));
        } else if (extend) {
            saveRestEndTime(System.currentTimeMillis() + 3600000);
        }
        state = 4;
    }

    public boolean isRestActive() {
        return state == 4;
    }

    public void updateVipView(boolean show, View textView) {
        if (textView == null) return;
        if (show) {
            if (isRestActive()) {
                // A countdown runs only while rest is active; showing while inactive and hiding
                // both stop the view's countdown.
                startCountdown(textView, getRemainingRestMillis() + GranadaDenigrates_2.CursorinessSemideterministic());
            }else {
                stopCountdown(textView);
            }
        } else {
            stopCountdown(textView);
        }
    }

    public void saveRestEndTime(long l) {
        // The end must be stored first, because the seconds below are read back from it. An end 90
        // s ahead arms a stop after 90 s, and a past end gives 0, which makes Core stop the VPN at
        // once.
        YoloCacheStorage.put("sp_key_app_connected_rest_time", l);
        MMKVStore.INSTANCE.setForceDisconnectEnable(true);
        Core.INSTANCE.setForceDisconnectTimeInSecond(getRemainingRestMillis() / 1000);
        notifyListeners(new Pair<>(6, 0L));
    }

    public long getRestEndTime() {
        return YoloCacheStorage.getLong("sp_key_app_connected_rest_time", 0L);
    }

    public void removeListener(Listener listener) {
        if (listeners == null) return;
        listeners.remove(listener);
    }

    public long getRemainingRestMillis() {
        long remaining = getRestEndTime() - System.currentTimeMillis();
        // Clamped at 0, so an expired end or one never stored (read as 0) counts as no time left.
        if (remaining <= 0) return 0;
        return remaining;
    }
}
