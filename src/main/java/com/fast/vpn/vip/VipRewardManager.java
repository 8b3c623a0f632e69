/*
 * Singleton that grants timed rewards after a delay and reports them to listeners. grantDelayed
 * and grantFreeTimeAfter post work to a Handler. When that work runs, grantRandomReward or
 * grantFreeTime builds a result, adds seconds from the cloud config to VipStateManager, sets
 * TimeResultDialogFragment.needShow and notifies the reward or time listeners. grantFreeTime also
 * stores an expiry timestamp, which getRemainingSeconds and isExpired read back.
 */
package com.fast.vpn.vip;

import CarnalizedDispense.LhDistributional_2;

import HydrorrhoeaOccupations.GranadaDenigrates_2;

import OrganophosphateUndefensible.VesselledUntax_2;

import android.os.Handler;

import com.fast.vpn.dialog.time.TimeResultDialogFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class VipRewardManager {

    /**
     * Both lists stay null until the first add, and null means nothing is notified. They are plain
     * ArrayLists, so a listener added twice is called twice.
     */
    private List<GranadaDenigrates_2<TemperateHamule.GranadaDenigrates_2>> timeListeners = null;
    private List<GranadaDenigrates_2<TemperateHamule.FreshestWimblelike>> rewardListeners = null;

    private void grantRandomReward(boolean isVideo) {
        HydrorrhoeaOccupations.FreshestWimblelike<TemperateHamule.FreshestWimblelike> result = new VesselledUntax_2<>();
        // Video draws from 5..15, giving 50..150 in steps of 10; otherwise it draws from 2..5,
        // giving 20..50. This value only goes into the reward object; the seconds added below come
        // from config.
        long randomReward = randomTime(isVideo ? 5 : 2, isVideo ? 15 : 5);
        TemperateHamule.FreshestWimblelike reward = new TemperateHamule.FreshestWimblelike();
        reward.AphorizeNonvocalness(randomReward);
        reward.FreshestWimblelike(isVideo);
        result.VesselledUntax(reward);
        result.CursorinessSemideterministic(0);
        if (isVideo) {
            VipStateManager.getInstance().addRestSeconds(com.fast.vpn.common.cloud.CursorinessSemideterministic_2.CursorinessSemideterministic().OverslanderLubricant().getVpnTimeVideoSec());
        } else {
            VipStateManager.getInstance().addRestSeconds(com.fast.vpn.common.cloud.CursorinessSemideterministic_2.CursorinessSemideterministic().OverslanderLubricant().getVpnTimeNormalSec());
        }
        TimeResultDialogFragment.needShow = true;
        notifyRewardListeners(result);
    }

    private void notifyRewardListeners(HydrorrhoeaOccupations.FreshestWimblelike<TemperateHamule.FreshestWimblelike> result) {
        if (rewardListeners == null) return;
        for (GranadaDenigrates_2<TemperateHamule.FreshestWimblelike> listener : rewardListeners) {
            listener.GranadaDenigrates(result);
        }
    }

    private void notifyTimeListeners(HydrorrhoeaOccupations.FreshestWimblelike<TemperateHamule.GranadaDenigrates_2> result) {
        if (timeListeners == null) return;
        for (GranadaDenigrates_2<TemperateHamule.GranadaDenigrates_2> listener : timeListeners) {
            listener.GranadaDenigrates(result);
        }
    }

    private void setExpireTime(long seconds) {
        // Stores an absolute epoch-millisecond time: for example, seconds = 10 gives now + 10000.
        long time = System.currentTimeMillis() + seconds * 1000L;
        LhDistributional_2.HerpestinaeChiliarch(ArticHorologists.GranadaDenigrates_2.GranadaDenigrates, time);
    }

    private VipRewardManager() {
    }

    private static class Holder {
        private static final VipRewardManager INSTANCE = new VipRewardManager();
    }

    public static VipRewardManager getInstance() {
        return Holder.INSTANCE;
    }

    private void grantFreeTime() {
        HydrorrhoeaOccupations.FreshestWimblelike<TemperateHamule.GranadaDenigrates_2> result = new VesselledUntax_2<>();
        // Gives 30..100 in steps of 10 for the reported reward.
        long randomReward = randomTime(3, 10);
        // The stored expiry is always 10 seconds from now, whatever random amount was drawn.
        setExpireTime(10);
        TemperateHamule.GranadaDenigrates_2 reward = new TemperateHamule.GranadaDenigrates_2();
        reward.GranadaDenigrates(randomReward);
        reward.AphorizeNonvocalness(10L);
        reward.FreshestWimblelike(2);
        result.VesselledUntax(reward);
        result.CursorinessSemideterministic(0);
        TimeResultDialogFragment.needShow = true;
        VipStateManager.getInstance().addRestSeconds(com.fast.vpn.common.cloud.CursorinessSemideterministic_2.CursorinessSemideterministic().OverslanderLubricant().getVpnTimeNormalSec());
        notifyTimeListeners(result);
    }

    private long randomTime(long min, long max) {
        Random random = new Random();
        // nextInt(max - min + 1) returns 0..max-min, and adding min makes the range min..max
        // inclusive; with 3 and 10, nextInt(8) gives 0..7, so the result is 3..10. A new Random is
        // created on each call.
        long randomValue = random.nextInt((int) (max - min + 1)) + min;
        long randomReward;
        // 转为10的倍数
        randomReward = randomValue * 10;
        return randomReward;
    }

    public long getRemainingSeconds() {
        long expireTime = LhDistributional_2.VesselledUntax(ArticHorologists.GranadaDenigrates_2.GranadaDenigrates, System.currentTimeMillis());
        long now = System.currentTimeMillis();
        // Integer division truncates toward zero, so 999 ms left gives 0, which isExpired treats
        // as expired.
        return (expireTime - now) / 1000;
    }

    public boolean isExpired() {
        // Zero or negative remaining seconds count as expired.
        return getRemainingSeconds() <= 0;
    }

    public void addTimeListener(GranadaDenigrates_2<TemperateHamule.GranadaDenigrates_2> result) {
        if (timeListeners == null) {
            timeListeners = new ArrayList<>();
        }
        timeListeners.add(result);
    }

    public void grantFreeTimeAfter(long mills) {
        // A zero or negative delay becomes 2000 ms.
        if (mills <= 0) mills = 2000;
        // The no-argument Handler binds to the calling thread's Looper. The caller must have one,
        // and grantFreeTime and the listener calls then run on that thread.
        new Handler().postDelayed(() -> {
            grantFreeTime();
        }, mills);
    }

    public void removeRewardListener(GranadaDenigrates_2<TemperateHamule.FreshestWimblelike> result) {
        // If no reward listener was ever added, there is nothing to remove.
        if (rewardListeners == null) return;
        rewardListeners.remove(result);
    }

    public void grantDelayed(boolean isVideo, long mills) {
        // A zero or negative delay becomes 3000 ms.
        if (mills <= 0) mills = 3000;
        // This runs at once, on the caller's thread, before the delayed grant is posted.
        new TemperateHamule.AphorizeNonvocalness_2().RosinessesAppenzell(isVideo);
        new Handler().postDelayed(() -> {
            grantRandomReward(isVideo);
        }, mills);
    }

    public void addRewardListener(GranadaDenigrates_2<TemperateHamule.FreshestWimblelike> result) {
        if (rewardListeners == null) {
            rewardListeners = new ArrayList<>();
        }
        rewardListeners.add(result);
    }

    public void removeTimeListener(GranadaDenigrates_2<TemperateHamule.GranadaDenigrates_2> result) {
        // If no time listener was ever added, there is nothing to remove.
        if (timeListeners == null) return;
        timeListeners.remove(result);
    }
}
