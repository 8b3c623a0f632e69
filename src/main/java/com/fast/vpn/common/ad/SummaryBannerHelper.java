/*
 * Keeps two process-wide AdMob banner views, one for the special unit used while
 * isServiceConnected() is true and one for the normal unit, and puts whichever holds a loaded,
 * unshown ad into a container. Each view's Boolean tag is the shared state: false at creation, set
 * true by onAdLoaded, and reset to false when checkToShowBanner attaches the view.
 * checkToShowBanner either shows a ready view, at most once per 10 seconds, or installs a one-shot
 * listener and calls loadBanner so the show is retried when a load finishes. destroyAdView drops
 * views without a pending ad and keeps ready ones for the next screen.
 */
package com.fast.vpn.common.ad;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;

import com.fast.vpn.common.ad.helper.AdBannerUtil;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.yoadx.handler.handler.AdBaseHandler;
import com.yoadx.yoadx.YoadxAdSdk;
import com.yoadx.yoadx.ad.report.AdLTVReport;

/**
 * banner广告加载显示
 */
public abstract class SummaryBannerHelper extends AdBaseHandler {

    /**
     * Static so a loaded banner survives screen changes; its tag is true only between a successful
     * load and the next show.
     */
    private static AdView mSpecialAdView;
    private static AdView mNormalAdView; //普通广告
    /**
     * One-shot callback set by checkToShowBanner while it waits for a load; the listeners of both
     * views forward their events to it whenever it is non-null.
     */
    private static AdListener mAdListener;

    /**
     * Wall-clock time of the last show, used to allow at most one show per 10 000 ms; 0 means
     * nothing has been shown yet, so the first call passes.
     */
    private static long mLastShowBannerTime = 0;


    /**
     * 加载banner广告
     */

    public static void loadBanner(Activity activity) {
        // While the SDK reports ads unavailable, no view is created or loaded, so a show request
        // made now gets no answer until a later call loads.
        if (!YoadxAdSdk.isAdAvailable()) {
            return;
        }
        // isServiceConnected() picks the unit: the special view when true, the normal view
        // otherwise. Each view is built once and then reused.
        if (isServiceConnected()) {//优选广告
            if (mSpecialAdView == null) {
                // The application context is used here, and the listeners keep it and the unit id
                // but not the activity, since the static view outlives the activity.
                final Context context = activity.getApplicationContext();
                final String adUnitId = activity.getString(AdUnitIds.summaryBannerSpecAdUnitId());
                mSpecialAdView = new AdView(context);
                // The tag starts as false so that the (boolean) casts below never unbox null.
                mSpecialAdView.setTag(false);
                mSpecialAdView.setAdUnitId(adUnitId);
                mSpecialAdView.setAdSize(getInlineAdSize(activity));
                mSpecialAdView.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(AdValue adValue) {
                        // Each paid event is reported with the special scene labels and with the
                        // response info read from the view at the time of the event.
                        AdLTVReport.reportBannerLTV(context, adUnitId, "ad_scenes_summary_banner_special", "banner_adb_summary_special", "admob", adValue, mSpecialAdView.getResponseInfo());
                    }
                });
                mSpecialAdView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        StringBuilder sb = new StringBuilder();
                        sb.append("admob summary special banner loaded successful ==");
                        sb.append(mSpecialAdView.getAdUnitId());
                        // Set before mAdListener is notified, so that checkToShowBanner, called
                        // back from the one-shot listener, already sees this view as ready.
                        mSpecialAdView.setTag(true);
                        if (mAdListener != null) mAdListener.onAdLoaded();
                    }

                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        if (mAdListener != null) mAdListener.onAdClicked();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        StringBuilder sb = new StringBuilder();
                        sb.append("admob summary special banner loaded onAdFailedToLoad ==");
                        sb.append(mSpecialAdView.getAdUnitId());
                        sb.append("=");
                        sb.append(loadAdError.getCode());
                        sb.append(";=");
                        sb.append(loadAdError.getMessage());
                        if (mAdListener != null) mAdListener.onAdFailedToLoad(loadAdError);
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        if (mAdListener != null) mAdListener.onAdOpened();
                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                        if (mAdListener != null) mAdListener.onAdImpression();
                    }

                });
            }
            // No new request is made while one is in flight or while a loaded ad still waits to be
            // shown, so a ready ad is never replaced.
            if (mSpecialAdView.isLoading()) return;
            if ((boolean) mSpecialAdView.getTag()) return;
            AdBannerUtil.INSTANCE.loadBanner(mSpecialAdView);
        } else {
            // checkToShowBanner prefers a special ad that loaded earlier and is still unshown, so
            // no normal load is started in that case.
            if (mSpecialAdView != null && (boolean) mSpecialAdView.getTag()) return;
            if (mNormalAdView == null) {
                final Context context = activity.getApplicationContext();
                final String adUnitId = activity.getString(AdUnitIds.summaryBannerAdUnitId());
                mNormalAdView = new AdView(context);
                mNormalAdView.setTag(false);
                mNormalAdView.setAdUnitId(adUnitId);
                mNormalAdView.setAdSize(getInlineAdSize(activity));
                mNormalAdView.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(AdValue adValue) {
                        AdLTVReport.reportBannerLTV(context, adUnitId, "ad_scenes_summary_banner_normal", "banner_adb_summary_normal", "admob", adValue, mNormalAdView.getResponseInfo());
                    }
                });
                // Same wiring as the special view, but with the normal view's tag and the normal
                // scene labels.
                mNormalAdView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        StringBuilder sb = new StringBuilder();
                        sb.append("admob summary normal banner loaded successful ==");
                        sb.append(mNormalAdView.getAdUnitId());
                        mNormalAdView.setTag(true);
                        if (mAdListener != null) mAdListener.onAdLoaded();
                    }

                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        if (mAdListener != null) mAdListener.onAdClicked();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        StringBuilder sb = new StringBuilder();
                        sb.append("admob summary normal banner loaded onAdFailedToLoad ==");
                        sb.append(mNormalAdView.getAdUnitId());
                        sb.append("=");
                        sb.append(loadAdError.getCode());
                        sb.append(";=");
                        sb.append(loadAdError.getMessage());
                        if (mAdListener != null) mAdListener.onAdFailedToLoad(loadAdError);
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        if (mAdListener != null) mAdListener.onAdOpened();
                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                        if (mAdListener != null) mAdListener.onAdImpression();
                    }

                });
            }
            if (mNormalAdView.isLoading()) return;
            if ((boolean) mNormalAdView.getTag()) return;
            AdBannerUtil.INSTANCE.loadBanner(mNormalAdView);
        }
    }

    /**
     * 条件充足则显示广告
     */
    public static void checkToShowBanner(final Activity activity, final ViewGroup bannerContainer) {
        // Throttle: a show at t=0 blocks every call until t=10 000 ms, and a blocked call neither
        // shows nor loads.
        if (System.currentTimeMillis() - mLastShowBannerTime < 10000) return;
        // When both views are ready, the special view wins.
        if (mSpecialAdView != null && (boolean) mSpecialAdView.getTag()) {
            ViewGroup mParentView = (ViewGroup) mSpecialAdView.getParent();
            // A View can have only one parent, so it is detached from the previous screen's
            // container first; otherwise addView would throw IllegalStateException.
            if (mParentView != null) mParentView.removeView(mSpecialAdView);
            bannerContainer.removeAllViews();
            bannerContainer.addView(mSpecialAdView);
            // Marks the ad as shown. This lets loadBanner request a fresh ad and lets
            // destroyAdView destroy this view.
            mSpecialAdView.setTag(false);
            mLastShowBannerTime = System.currentTimeMillis();
        } else if (mNormalAdView != null && (boolean) mNormalAdView.getTag()) {
            ViewGroup mParentView = (ViewGroup) mNormalAdView.getParent();
            if (mParentView != null) mParentView.removeView(mNormalAdView);
            bannerContainer.removeAllViews();
            bannerContainer.addView(mNormalAdView);
            mNormalAdView.setTag(false);
            mLastShowBannerTime = System.currentTimeMillis();
        } else {
            // No ad is ready, so a callback is registered that retries the show once a load
            // succeeds and then clears itself. If the retry lands inside the 10 s window it
            // returns early, and the loaded ad stays pending for a later call. A later call
            // replaces this listener, so only the latest container gets filled.
            mAdListener = new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    checkToShowBanner(activity, bannerContainer);
                    mAdListener = null;
                }

            };
            // Starts a load or relies on one already running; a load that is already in flight
            // still reports its completion to the listener set above.
            loadBanner(activity);
        }
    }

    /**
     * 清理未待展示的广告
     */
    public static void destroyAdView() {
        // The pending show holds the leaving screen and its container.
        mAdListener = null;
        // Only views without a pending ad are destroyed, so a loaded but unshown view survives for
        // the next checkToShowBanner. A shown view has its tag back at false and is destroyed as
        // well, and the next loadBanner builds a new one.
        if (mSpecialAdView != null && !(boolean) mSpecialAdView.getTag()) {
            mSpecialAdView.destroy();
            mSpecialAdView = null;
        }
        if (mNormalAdView != null && !(boolean) mNormalAdView.getTag()) {
            mNormalAdView.destroy();
            mNormalAdView = null;
        }
    }

    /**
     * 获取banner size
     */
    public static AdSize getInlineAdSize(Activity activity) {
        // The width in dp is the pixel width divided by the density, truncated; for example 1080
        // px at density 2.75 gives 392.7, which becomes 392.
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        StringBuilder sb = new StringBuilder();
        sb.append("banner ad with=");
        sb.append(adWidth);
        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationInlineAdaptiveBannerAdSize(activity.getBaseContext(), adWidth);
    }
}
