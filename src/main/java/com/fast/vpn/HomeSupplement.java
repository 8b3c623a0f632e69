package com.fast.vpn;

import com.fast.vpn.common.cloud.ReviewCardSwitch;

import com.bribeza.cache.storage.YoloCacheStorage;

import com.fast.vpn.common.cloud.HomeSwitches;
import com.fast.vpn.common.cloud.RepeatConnectReviewSwitch;
import com.fast.vpn.common.more.PrivacyPolicyPage;
import com.fast.vpn.common.report.biz.ActiveDayReporter;
import com.fast.vpn.common.report.biz.FirstConnectReporter;
import com.fast.vpn.tool.DayUtil;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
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
import com.bribeza.base.util.YoloExtKt;
import com.bribeza.base.util.StartActivityUtil;

import java.util.Calendar;

public class HomeSupplement {
    /**
     * Shared by showPulse, hideAddTimeGuide and hideTimeRemind; only the most recently built animator is
     * kept.
     */
    private static AnimatorSet pulseAnimator;

    public static void incrementConnectCount() {
        // The stored count starts from 0 when the key is absent.
        int count = getConnectCount();
        YoloCacheStorage.put("sp_key_app_user_connect_count", count + 1);
    }

    public static int getConnectCount() {
        return YoloCacheStorage.getInt("sp_key_app_user_connect_count", 0);
    }

    public static void showInAppReview(Activity activity) {
        if (!HomeSwitches.INSTANCE.isReviewAfterConnectSkipped()) {
            com.fast.vpn.tool.InAppReview.Companion.requestReview(activity);
        }
        // This is checked apart from the first condition; from the second counted connect on, both
        // calls can run.
        boolean openAfterConnects = RepeatConnectReviewSwitch.isEnabled();
        if (openAfterConnects && getConnectCount() >= 2) {
            com.fast.vpn.tool.InAppReview.Companion.requestReview(activity);
        }
    }

    public static void handleConnect(Context context) {
        // The default of 0 means no connect time was stored yet.
        long oldConnectTm = YoloCacheStorage.getLong(ConnectDayKeys.LAST_CONNECT_TIME, 0L);
        long nowTm = System.currentTimeMillis();
        if (DayUtil.isSameDay(oldConnectTm, nowTm)) {
            return;
        }

        // On a first-ever connect, or when the other condition holds, both stored times restart at
        // now and day 1 is reported.
        if (com.bribeza.base.install.BaseAppOpenOptionHelper.isFirstOpenApp() || oldConnectTm == 0L) {
            FirstConnectReporter.reportFirstConnect(context.getApplicationContext());
            YoloCacheStorage.put(ConnectDayKeys.FIRST_CONNECT_TIME, nowTm);
            YoloCacheStorage.put(ConnectDayKeys.LAST_CONNECT_TIME, nowTm);
            ActiveDayReporter.reportActiveDay(context, 1);
        } else {
            // -1 marks a missing first time; in that case nothing is updated, not even the last
            // connect time.
            long firstTm = YoloCacheStorage.getLong(ConnectDayKeys.FIRST_CONNECT_TIME, -1L);
            if (firstTm == -1) {
                return;
            }
            YoloCacheStorage.put(ConnectDayKeys.LAST_CONNECT_TIME, nowTm);
            int firstDays = daysSince(firstTm, nowTm);
            ActiveDayReporter.reportActiveDay(context, firstDays);
        }
    }

    /**
     * Returns the local midnight that starts the day after timeMillis, in the default time zone.
     */
    private static long startOfNextDay(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);

        Calendar nextDayFirst = addOneDay(calendar);
        nextDayFirst.set(Calendar.HOUR_OF_DAY, 0);
        nextDayFirst.set(Calendar.MINUTE, 0);
        nextDayFirst.set(Calendar.SECOND, 0);
        nextDayFirst.set(Calendar.MILLISECOND, 0);

        return nextDayFirst.getTimeInMillis();
    }

    private static Calendar addOneDay(Calendar calendar) {
        // Calendar is lenient by default, so day 366 of a 365-day year rolls over to 1 January of
        // the next year.
        calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) + 1);
        return calendar;
    }

    private static int daysSince(long firstTimeMillis, long currentTimeMillis) {
        // Integer division truncates toward zero. Example: first at 10:00 on day 1 and now at
        // 09:00 on day 3 leaves 33 h after the next midnight, which gives 1, plus 1 is 2. Times on
        // the same day give a negative span that truncates to 0, so the result is 1.
        int diff = (int) ((currentTimeMillis - startOfNextDay(firstTimeMillis)) / (24 * 60 * 60 * 1000)) + 1;
        if (DayUtil.isSameDay(firstTimeMillis, currentTimeMillis)) {
            return diff;
        } else {
            return diff + 1;
        }
    }

    public static void stopVpn(Activity activity) {
        if (HomeSwitches.INSTANCE.isDisconnectAdSkipped()) {
            Core.INSTANCE.stopService();
            VipActivity.startVipActivity(activity, "server_disconnect_success");
            // Stopped already: no fallback timer, which would stop a connection started again.
            return;
        } else {
            // Set before the ad request. It is cleared by the ad callback, or by the timer when no
            // ad was shown.
            isDisconnectQuestAd = true;
            com.yoadx.handler.handler.AdInterstitialHandler.showSpecialAd(activity, "ad_scenes_disconnect", new com.yoadx.yoadx.listener.IAdShowListener() {
                // This callback cancels the fallback timer and stops the service itself.
                @Override
                public void onDismiss(String str, String str2, String str3) {
                    isDisconnectShowAd = false;
                    isDisconnectQuestAd = false;
                    stopServiceTimer.cancel();
                    Core.INSTANCE.stopService();
                }


                // Marks the ad as shown so that the timer's onFinish leaves the service running.
                @Override
                public void onShow(String str, String str2, String str3) {
                    isDisconnectShowAd = true;
                }

                @Override
                public void onClick(String str, String str2, String str3) {
                }
            });
        }
        // Runs after the ad request. If no ad is marked shown, the service is stopped after 2000 ms.
        stopServiceTimer.start();
    }

    public static boolean isConnecting = false;
    public static Boolean boolFlag = false;
    public static boolean isFlagSet = false;

    public static boolean shouldShowAppReviewView() {
        // Both values are read before either is checked; the first one wins when it is true.
        boolean reviewCardEnabled = ReviewCardSwitch.INSTANCE.isEnabled();
        boolean repeatConnectReview = RepeatConnectReviewSwitch.isEnabled();
        if (reviewCardEnabled) return true;
        return repeatConnectReview;
    }

    // Stops the service if no ad was shown within two seconds of a disconnect request
    private static final CountDownTimer stopServiceTimer = new CountDownTimer(2000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        // isDisconnectShowAd is not reset here; only the ad callback clears it.
        @Override
        public void onFinish() {
            if (!isDisconnectShowAd) {
                isDisconnectQuestAd = false;
                Core.INSTANCE.stopService();
            }
        }
    };

    public static boolean isDisconnectShowAd = false;
    public static boolean isDisconnectQuestAd = false;
    public static boolean unusedFlag = false;
    public static boolean sHomeActivityIsRunning, sDidBackHome, sBackToHomeActivityByWatchRewardVideo,
            sPreConnectVipServerVideoCanReward, sConnectedSummaryActivityIsRunning;

    public static void showPulse(View element) {
        // An earlier pulse is stopped first, so only the newest one runs.
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
        }
        // When this check holds, the view is hidden and no new pulse is built.
        if (VipManager.OverslanderLubricant().NoncontributivelyImpostume()) {
            element.setVisibility(View.GONE);
            return;
        }
        element.setVisibility(View.VISIBLE);
        pulseAnimator = new AnimatorSet();
        pulseAnimator.playTogether(
                ObjectAnimator.ofFloat(element, "scaleY", 1.0f, 1.11f, 1.0f, 1.0f, 1.1f, 1.0f, 1.1f, 1.0f),
                ObjectAnimator.ofFloat(element, "scaleX", 1.0f, 1.11f, 1.0f, 1.0f, 1.1f, 1.0f, 1.1f, 1.0f));
        // Width and height are 0 before layout, and the pivot is then left unchanged. Example: a
        // height of 100 gives 100 / 3 * 2 = 66 in integer math, not 66.7.
        if (element.getWidth() > 0 && element.getHeight() > 0) {
            element.setPivotX(element.getWidth() / 2);
            element.setPivotY(element.getHeight() / 3 * 2);
        }
        startPulse(element);
    }

    public static void initUserInfo(TextView element) {
        AccubitaCortinarius.OverslanderLubricant_2.GranadaDenigrates_2 instance = AccubitaCortinarius.OverslanderLubricant_2.OverslanderLubricant;
        AgnaticallyTransgressible.AphorizeNonvocalness_2 uid = instance.GranadaDenigrates();
        if (uid == null) {
            // With no UID yet, the text stays unchanged until updateUid runs through the
            // registered callback.
            instance.AphorizeNonvocalness().VesselledUntax(() -> updateUid(element));
            instance.AphorizeNonvocalness().LhDistributional();
        } else {
            element.setText("UID: " + uid.GranadaDenigrates());
        }
    }

    private static void updateUid(TextView element) {
        AccubitaCortinarius.OverslanderLubricant_2.GranadaDenigrates_2 instance = AccubitaCortinarius.OverslanderLubricant_2.OverslanderLubricant;
        AgnaticallyTransgressible.AphorizeNonvocalness_2 uidformat = instance.GranadaDenigrates();
        // If there is still no UID, the text is left as it was.
        if (uidformat != null) {
            element.setText("UID: " + uidformat.GranadaDenigrates());
        }
    }

    /**
     * Needs showPulse to have built pulseAnimator; a null view or animator does nothing.
     */
    private static void startPulse(View view) {
        if (view == null || pulseAnimator == null) {
            return;
        }
        for (android.animation.Animator animator : pulseAnimator.getChildAnimations()) {
            if (animator instanceof android.animation.ValueAnimator) {
                android.animation.ValueAnimator valueAnimator = (android.animation.ValueAnimator) animator;
                // Repeats forever, so hidePulse or hideTimeRemind must cancel it.
                valueAnimator.setRepeatCount(-1);
                valueAnimator.setRepeatMode(1); // ValueAnimator.RESTART
            }
        }
        // The set's duration applies to every child: 1500 ms across eight keyframes.
        pulseAnimator.setDuration(1500);
        pulseAnimator.start();
        view.setVisibility(View.VISIBLE);
    }

    public static void hideAddTimeGuide(View img) {
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
        }
        // img must not be null; the animator may be.
        img.setVisibility(View.GONE);
    }

    public static void loadAllAds(Activity activity, String key) {
        com.yoadx.handler.handler.AdInterstitialHandler.loadAd(activity, key);
    }

    public static void showLimitDialog(AppCompatActivity activity) {
        RegionsLimitDialogFragment.showRegionsLimitDialogFragment(activity.getSupportFragmentManager());
    }

    /**
     * Values outside 1 to 7 do nothing.
     */
    public static void drawerClickEvent(int which, AppCompatActivity activity) {
        switch (which) {
            case 1:
                StartActivityUtil.start(activity, ProxyAppsActivity.class);
                break;
            case 2:
                FeedbackActivity.openFeedBackActivity(activity, "https://docs.google.com/forms/d/e/FEEDBACK_FORM_ID/viewform?usp=sf_link");
                break;
            case 3:
                YoloExtKt.goGooglePlay(activity, activity.getPackageName());
                break;
            case 4:
                StartActivityUtil.start(activity, ShareActivity.class);
                break;
            case 5:
                StartActivityUtil.start(activity, FAQActivity.class);
                break;
            case 6:
                StartActivityUtil.start(activity, AboutActivity.class);
                break;
            case 7:
                PrivacyPolicyPage.open(activity);
                break;
        }
    }

    public static void launchHomeActivity(Context context) {
        if (context == null) {
            return;
        }
        Intent in = new Intent(context, HomeActivity.class);
        // Each launcher here puts a different value under this key.
        in.putExtra("home_activity_launch_src", 6003);
        StartActivityUtil.startFromContext(context, in);
    }

    public static void launchWithSource1002(Activity activity, Class<?> clazz) {
        Intent intent = new Intent(activity, clazz);
        intent.putExtra("home_activity_launch_src", 1002);
        StartActivityUtil.start(activity, intent);
    }

    public static void launchWithSource1003(Activity activity, Class<?> clazz) {
        Intent intent = new Intent(activity, clazz);
        intent.putExtra("home_activity_launch_src", 1003);
        StartActivityUtil.start(activity, intent);
    }

    public static void backToHome(AppCompatActivity activity) {
        // Starts the launcher in a new task. Any failure, such as having no home activity, is only
        // logged.
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_HOME);
            activity.startActivity(intent);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    public static void hideTimeRemind(@NonNull View timeRemindLabel) {
        TimeRemindDialogFragment.hideTimeRemindDialogFragment();
        // This also stops the pulse, since pulseAnimator is shared with showPulse.
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
        }
        timeRemindLabel.setVisibility(View.GONE);
    }
}
