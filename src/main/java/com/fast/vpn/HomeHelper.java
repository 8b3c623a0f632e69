/*
 * Static helpers for the home screen, whose state lives in static fields shared by all callers.
 * disconnect either stops the VPN service at once or requests a disconnect ad and starts a 2 s
 * timer; the ad callbacks and the timer's onFinish use keepConnected and disconnecting to decide
 * whether and when the service stops. checkDailyState stores first and last connect times and
 * reports a day count from computeDayCount, and a stored connect counter gates one in-app review
 * request. setupPulse, hidePulse and hideTimeRemind share one AnimatorSet, so either hide method
 * stops the running pulse. The remaining methods build intents and open pages.
 */
package com.fast.vpn;

import com.fast.vpn.tool.DayUtil;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.fast.vpn.common.appproxy.ProxyAppsActivity;
import com.fast.vpn.common.auth.VipManager;
import com.fast.vpn.common.more.AboutActivity;
import com.fast.vpn.common.more.faq.FAQActivity;
import com.fast.vpn.common.more.feedback.FeedbackActivity;
import com.fast.vpn.common.more.share.ShareActivity;
import com.fast.vpn.dialog.RegionsLimitDialogFragment;
import com.fast.vpn.vip.VipActivity;
import com.fast.vpn.vpn.TimeRemindDialogFragment;
import com.github.shadowsocks.Core;

import java.util.Calendar;

public class HomeHelper {
    public static boolean connecting;
    public static Boolean pendingFlag;
    /**
     * keepConnected and disconnecting carry the disconnect handshake between disconnect(), its ad
     * callback and disconnectTimer.
     */
    public static boolean ready,
            keepConnected, disconnecting, launching;

    /**
     * Runs for 2000 ms and ticks every 1000 ms, but the ticks do nothing and only onFinish acts.
     * There is a single shared instance, so cancel() in the ad callback stops the same timer that
     * disconnect() started.
     */
    private static final CountDownTimer disconnectTimer = new CountDownTimer(2000L, 1000L) {
        @Override
        public void onTick(long l) {
        }

        @Override
        public void onFinish() {
            // If the ad callback has set keepConnected, the stop is skipped, and disconnecting
            // also stays true.
            if (!keepConnected) {
                disconnecting = false;
                Core.INSTANCE.stopService();
            }
        }
    };

    /**
     * True when either cloud switch is enabled; the nested ternary is equal to hasConnectAdFlag ||
     * hasDisconnectAdFlag.
     */
    public static boolean needsAction() {
        boolean hasConnectAdFlag = com.fast.vpn.common.cloud.ReviewCardSwitch.INSTANCE.isEnabled();
        boolean hasDisconnectAdFlag = com.fast.vpn.common.cloud.RepeatConnectReviewSwitch.isEnabled();
        return hasConnectAdFlag ? true : hasDisconnectAdFlag ? true : false;
    }

    public static void checkDailyState(Context context) {
        // LAST_CONNECT_TIME defaults to 0 when unset. A call made on the same calendar day as the
        // stored time reports nothing.
        long lastDay = CarnalizedDispense.LhDistributional_2.VesselledUntax(ConnectDayKeys.LAST_CONNECT_TIME, 0L);
        if (DayUtil.isSameDay(lastDay, System.currentTimeMillis())) {
            return;
        } else if (!SurgyUnimpugned.GranadaDenigrates_2.OverslanderLubricant() && lastDay != 0) {
            long lastFirstDay = CarnalizedDispense.LhDistributional_2.VesselledUntax(ConnectDayKeys.FIRST_CONNECT_TIME, -1L);
            if (lastFirstDay == -1) {
                return;
            }
            // LAST_CONNECT_TIME is written before reporting, so later calls on the same day hit
            // the same-day return.
            CarnalizedDispense.LhDistributional_2.HerpestinaeChiliarch(ConnectDayKeys.LAST_CONNECT_TIME, System.currentTimeMillis());
            com.fast.vpn.common.report.biz.ActiveDayReporter.reportActiveDay(context, computeDayCount(lastFirstDay, System.currentTimeMillis()));
        } else {
            // When no last time is stored, or the flag is true, the user is treated as first-time:
            // both timestamps are set to now and day 1 is reported.
            com.fast.vpn.common.report.biz.FirstConnectReporter.reportFirstConnect(context.getApplicationContext());
            CarnalizedDispense.LhDistributional_2.HerpestinaeChiliarch(ConnectDayKeys.FIRST_CONNECT_TIME, System.currentTimeMillis());
            CarnalizedDispense.LhDistributional_2.HerpestinaeChiliarch(ConnectDayKeys.LAST_CONNECT_TIME, System.currentTimeMillis());
            com.fast.vpn.common.report.biz.ActiveDayReporter.reportActiveDay(context, 1);
        }
    }


    // 计算 targetTs 和 anchorTs 之间差几天
    private static int computeDayCount(long targetTs, long anchorTs) {
        // Counts whole days from the midnight after targetTs to anchorTs, with int division
        // truncating toward zero. Example: target at day 1 10:00 and anchor at day 3 15:00 gives
        // 39 h / 24 h = 1, then +1 = 2, and because the days differ the result is 3. For 10:00 and
        // 15:00 on the same day, -9 h truncates to 0, then +1 = 1, which is returned.
        int dayCount = (int) ((anchorTs - nextDayMidnight(targetTs)) / 86_400_000);
        dayCount += 1; // 规定 targetTs 所在的日子记作 1 天
        boolean isSameDay = DayUtil.isSameDay(targetTs, anchorTs);
        if (isSameDay) {
            return dayCount;
        }
        // Adds the anchor's own day when it differs from targetTs's day; an anchor at day 2 01:00
        // gives 0 + 1 + 1 = 2.
        dayCount += 1;
        return dayCount;
    }

    static {
        // Runs after the field initialisers above; the primitives are already false by default,
        // and pendingFlag becomes a non-null Boolean.FALSE.
        pendingFlag = Boolean.FALSE;
        ready = false;
        keepConnected = false;
        disconnecting = false;
        launching = false;
    }

    public static void showRegionsLimit(AppCompatActivity activity) {
        RegionsLimitDialogFragment.showRegionsLimitDialogFragment(activity.getSupportFragmentManager());
    }

    public static void incrementConnectCount() {
        // The stored count starts at 0, so it is 1 after the first call; the second review request
        // in promptIfNeeded needs at least 2.
        CarnalizedDispense.LhDistributional_2.HerpestinaeChiliarch("sp_key_app_user_connect_count", getConnectCount() + 1);
    }

    public static int getConnectCount() {
        return CarnalizedDispense.LhDistributional_2.CursorinessSemideterministic("sp_key_app_user_connect_count", 0);
    }

    public static void showUid(TextView uid) {
        // Writes only when user info is already cached; otherwise the view's text is left
        // untouched. HomeUidCallback calls this after a load.
        setUidIfAvailable(uid);
    }

    public static void loadUid(TextView uid) {
        // With cached info, the UID is shown at once. Otherwise a HomeUidCallback for this view is
        // registered before LhDistributional() is called on the same object, and the text is
        // filled in when the callback fires, if the info is present by then.
        AgnaticallyTransgressible.AphorizeNonvocalness_2 userInfo = AccubitaCortinarius.OverslanderLubricant_2.OverslanderLubricant
                .GranadaDenigrates();
        if (userInfo == null) {
            AccubitaCortinarius.OverslanderLubricant_2.OverslanderLubricant.AphorizeNonvocalness()
                    .VesselledUntax(new HomeUidCallback(uid));
            AccubitaCortinarius.OverslanderLubricant_2.OverslanderLubricant.AphorizeNonvocalness().LhDistributional();
        } else {
            uid.setText("UID: " + userInfo.GranadaDenigrates());
        }
    }

    private static void setUidIfAvailable(TextView uid) {
        AgnaticallyTransgressible.AphorizeNonvocalness_2 userInfo = AccubitaCortinarius.OverslanderLubricant_2.OverslanderLubricant.GranadaDenigrates();
        if (userInfo != null) {
            uid.setText("UID: " + userInfo.GranadaDenigrates());
        }
    }

    private static void startPulse(View icon) {
        // Needs setupPulse to have built pulseAnimator; with a null icon or a null animator it
        // does nothing. A repeat count of -1 is ValueAnimator.INFINITE, so each child loops until
        // cancel().
        if (icon != null && pulseAnimator != null) {
            for (Animator animator : pulseAnimator.getChildAnimations()) {
                if (animator instanceof ValueAnimator) {
                    ValueAnimator valueAnimator = (ValueAnimator) animator;
                    valueAnimator.setRepeatCount(-1);
                    valueAnimator.setRepeatMode(ValueAnimator.RESTART);
                }
            }
            // A duration set on the AnimatorSet overrides each child's, so one 1.5 s cycle covers
            // all eight keyframes.
            pulseAnimator.setDuration(1500);
            pulseAnimator.start();
            icon.setVisibility(View.VISIBLE);
        }
    }

    public static void hidePulse(View pulseImageIcon) {
        // Cancels whichever pulse is current, since the animator is shared with hideTimeRemind;
        // pulseImageIcon must not be null.
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
        }
        pulseImageIcon.setVisibility(View.GONE);
    }

    /**
     * Single animator shared by the pulse and time-remind icons; it is replaced on each
     * non-premium setupPulse call.
     */
    private static AnimatorSet pulseAnimator;

    public static void setupPulse(View pulseImageIcon) {
        boolean isStorePremium = VipManager.OverslanderLubricant().NoncontributivelyImpostume();
        // Premium users get the icon hidden and no animation.
        if (isStorePremium) {
            pulseImageIcon.setVisibility(View.GONE);
        } else {
            pulseImageIcon.setVisibility(View.VISIBLE);
            // An earlier pulse is stopped first, so hidePulse stops the one that runs.
            if (pulseAnimator != null) {
                pulseAnimator.cancel();
            }
            pulseAnimator = new AnimatorSet();
            // Both axes share the same keyframes, spread evenly over the cycle: a 1.11 beat, a
            // pause at 1.0, then two 1.1 beats.
            pulseAnimator.playTogether(
                    ObjectAnimator.ofFloat(pulseImageIcon, "scaleY", 1.0f, 1.11f, 1.0f, 1.0f, 1.1f, 1.0f, 1.1f, 1.0f),
                    ObjectAnimator.ofFloat(pulseImageIcon, "scaleX", 1.0f, 1.11f, 1.0f, 1.0f, 1.1f, 1.0f, 1.1f, 1.0f)
            );
            // The pivot is set only once the view has been laid out; before that it keeps the
            // default centre pivot. Integer division applies: height 100 gives 100 / 3 * 2 = 66,
            // and width 100 gives x = 50.
            if (pulseImageIcon.getWidth() > 0 && pulseImageIcon.getHeight() > 0) {
                pulseImageIcon.setPivotX(pulseImageIcon.getWidth() / 2);
                pulseImageIcon.setPivotY(pulseImageIcon.getHeight() / 3 * 2);
            }
            startPulse(pulseImageIcon);
        }
    }

    public static void hideTimeRemind(@NonNull View iconTimeRemind) {
        TimeRemindDialogFragment.hideTimeRemindDialogFragment();
        // Cancelling the shared pulseAnimator here means hiding the time reminder also stops the
        // pulse animation.
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
        }
        iconTimeRemind.setVisibility(View.GONE);
    }

    public static void promptIfNeeded(Activity activity) {
        // The two checks are independent: with the skip switch off and the repeat switch on after
        // 2 or more connects, requestReview is called twice in one call.
        boolean showed = !com.fast.vpn.common.cloud.HomeSwitches.INSTANCE.isReviewAfterConnectSkipped();
        boolean pending = com.fast.vpn.common.cloud.RepeatConnectReviewSwitch.isEnabled();
        if (showed) {
            com.fast.vpn.tool.InAppReview.Companion.requestReview(activity);
        }
        if (pending && getConnectCount() >= 2) {
            com.fast.vpn.tool.InAppReview.Companion.requestReview(activity);
        }
    }

    public static void launchHomeSource1002(Activity context, Class<?> intent) {
        // Tags the intent with source 1002 under home_activity_launch_src; launchHomeSource1003
        // and launchMainActivity differ in the code they use (1003 and 6003).
        Intent ins = new Intent(context, intent);
        ins.putExtra("home_activity_launch_src", 1002);
        com.bribeza.base.util.StartActivityUtil.start(context, ins);
    }

    public static void launchHomeSource1003(Activity context, Class<?> intent) {
        Intent ins = new Intent(context, intent);
        ins.putExtra("home_activity_launch_src", 1003);
        com.bribeza.base.util.StartActivityUtil.start(context, ins);
    }

    public static void launchMainActivity(Context context) {
        // A null context returns silently, and nothing is started.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("home_activity_launch_src", 6003);
        com.bribeza.base.util.StartActivityUtil.startFromContext(context, intent);
    }

    /**
     * disconnect vpn
     */
    public static void disconnect(Activity activity) {
        // On this path the service stops at once and VipActivity starts, with no timer.
        if (com.fast.vpn.common.cloud.HomeSwitches.INSTANCE.isDisconnectAdSkipped()) {
            Core.INSTANCE.stopService();
            VipActivity.startVipActivity(activity, "server_disconnect_success");
            return;
        } else {
            // disconnecting marks a pending stop until the timer or the ad callback ends it.
            disconnecting = true;
            ChimlasNapalm.AphorizeNonvocalness_2.CycadeoideaUnconvictive(activity, "ad_scenes_disconnect", new NonpurgationMashgiach.FreshestWimblelike_2() {

                @Override
                public void OverslanderLubricant(String scence, String type, String info) {
                    // Makes disconnectTimer's onFinish skip stopService, so the stop then depends
                    // on FreshestWimblelike.
                    keepConnected = true;
                }

                @Override
                public void GranadaDenigrates(String scence, String type, String info) {
                }

                @Override
                public void FreshestWimblelike(String scence, String type, String info) {
                    keepConnected = false;
                    disconnecting = false;
                    // Cancelling the timer keeps a pending onFinish from calling stopService a
                    // second time.
                    disconnectTimer.cancel();
                    Core.INSTANCE.stopService();
                }
            });
        }
        // Started after the ad request; the 2 s timer is the stop that applies when no callback
        // intervenes.
        disconnectTimer.start();
    }

    public static void openPage(Activity activity, String url) {
        ChimlasNapalm.AphorizeNonvocalness_2.NatatoriousUnboarded(activity, url);
    }

    public static void openPageByIndex(int index, AppCompatActivity activity) {
        // Indices 1 to 7 map to proxy apps, the feedback form, a call given the app's package
        // name, share, FAQ, about and the privacy policy; any other index does nothing.
        switch (index) {
            case 1:
                com.bribeza.base.util.StartActivityUtil.start(activity, ProxyAppsActivity.class);
                break;
            case 2:
                FeedbackActivity.openFeedBackActivity(activity, "https://docs.google.com/forms/d/e/YOUR_FORM_ID/viewform?usp=sf_link");
                break;
            case 3:
                com.bribeza.base.util.FreshestWimblelike_2.AphorizeNonvocalness(activity, activity.getPackageName());
                break;
            case 4:
                com.bribeza.base.util.StartActivityUtil.start(activity, ShareActivity.class);
                break;
            case 5:
                com.bribeza.base.util.StartActivityUtil.start(activity, FAQActivity.class);
                break;
            case 6:
                com.bribeza.base.util.StartActivityUtil.start(activity, AboutActivity.class);
                break;
            case 7:
                com.fast.vpn.common.more.PrivacyPolicyPage.open(activity);
                break;
        }
    }

    public static void goHome(AppCompatActivity activity) {
        try {
            // ACTION_MAIN with CATEGORY_HOME opens the launcher, which sends the app to the
            // background. Any Throwable, such as ActivityNotFoundException, is only logged.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_HOME);
            activity.startActivity(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    // 返回 ts 之后的第一个 0 点时刻
    private static long nextDayMidnight(long time) {
        // Uses the device's default time zone, so the result is local midnight. Example: 23:30 on
        // 31 Dec in a non-leap year becomes 00:00 on 1 Jan of the next year, because the lenient
        // Calendar rolls DAY_OF_YEAR 366 over.
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(time);

        Calendar nextDayStart = addOneDay(now);
        nextDayStart.set(Calendar.HOUR_OF_DAY, 0);
        nextDayStart.set(Calendar.MINUTE, 0);
        nextDayStart.set(Calendar.SECOND, 0);
        nextDayStart.set(Calendar.MILLISECOND, 0);
        return nextDayStart.getTimeInMillis();
    }

    private static Calendar addOneDay(Calendar time) {
        // Mutates and returns the same Calendar instance rather than a copy; nextDayMidnight owns
        // that instance, so nothing else sees the change.
        Calendar nextDayTime = time;
        nextDayTime.set(Calendar.DAY_OF_YEAR, nextDayTime.get(Calendar.DAY_OF_YEAR) + 1);
        return nextDayTime;
    }
}
