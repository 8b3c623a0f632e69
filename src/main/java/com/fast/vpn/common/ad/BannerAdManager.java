/*
 * Keeps at most one normal and one special adaptive banner AdView in static fields, loads them on
 * demand and moves a loaded one into whatever container the caller passes. loadBanner fills the
 * special slot when LhDistributional() returns true and the normal slot otherwise; each view's own
 * listener marks it loaded through its tag and forwards events to the shared static adListener.
 * showBanner places a waiting special banner first, then a waiting normal one, and when neither is
 * ready installs a one-shot adListener that calls showBanner again once a load finishes.
 * destroyBanners drops that pending show and destroys only views that are not waiting.
 */
package com.fast.vpn.common.ad;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;

import org.jetbrains.annotations.NotNull;

public class BannerAdManager extends TippeeManess.GranadaDenigrates_2 {

  // The view tag is TRUE while a loaded banner is waiting to be shown.
  private static AdView normalBannerView = null;
  /**
   * Checked before normalBannerView by showBanner; only the LhDistributional() branch of
   * loadBanner creates it, and while it waits to be shown the normal branch loads nothing.
   */
  private static AdView specialBannerView = null;

  // 广告展示间隔，至少10秒
  private static long lastShowTime = 0L;

  /**
   * Converts the display width from pixels to dp by dividing by density and truncating, e.g. 1080
   * px at density 2.75 gives 392 dp, then asks for an inline adaptive size at that width for the
   * current orientation.
   */
  public static AdSize getAdSize(@NonNull Activity activity) {
    // Determine the screen width (less decorations) to use for the ad width.
    Display display = activity.getWindowManager().getDefaultDisplay();
    DisplayMetrics outMetrics = new DisplayMetrics();
    display.getMetrics(outMetrics);

    float widthPixels = outMetrics.widthPixels;
    float density = outMetrics.density;

    int adWidth = (int) (widthPixels / density);

    StringBuilder sb = new StringBuilder();
    sb.append("banner ad with=");
    sb.append(adWidth);

    return AdSize.getCurrentOrientationInlineAdaptiveBannerAdSize(activity.getBaseContext(), adWidth);
  }

  public static void destroyBanners() {
    // The pending show holds the leaving screen and its container.
    adListener = null;
    // Destroy banners that are not waiting to be shown
    if (specialBannerView != null && (!(boolean) specialBannerView.getTag())) {
      // Nulling the field after destroy makes the next loadBanner build a fresh view with new
      // listeners instead of reusing a destroyed one.
      specialBannerView.destroy();
      specialBannerView = null;
    }

    if (normalBannerView != null && (!(boolean) normalBannerView.getTag())) {
      normalBannerView.destroy();
      normalBannerView = null;
    }
  }

  /**
   * Returns silently when less than 10000 ms have passed since the last placement: a call 7 s
   * after a show is dropped and nothing is queued, while one 12 s after proceeds.
   */
  public static void showBanner(Activity activity, ViewGroup container) {
    long currentPeriod = System.currentTimeMillis() - lastShowTime;
    if (currentPeriod < 10000L) {
      return;
    }
    // 优先展示特殊广告位
    if (specialBannerView != null && (boolean) specialBannerView.getTag()) {
      // A view can have only one parent, so the banner is detached from the previous screen's
      // container first; addView would otherwise throw IllegalStateException.
      ViewGroup vg = (ViewGroup) specialBannerView.getParent();
      if (vg != null) {
        vg.removeView(specialBannerView);
      }

      // Clears the target so the banner becomes its only child.
      container.removeAllViews();
      container.addView(specialBannerView);

      // Marking it consumed lets loadBanner request a new ad into the same view and lets
      // destroyBanners destroy it.
      specialBannerView.setTag(false);
      // The interval is measured from the last actual placement, since only the two placing
      // branches set this; its initial 0 lets the first call through.
      lastShowTime = System.currentTimeMillis();

    } else if (normalBannerView != null && (boolean) normalBannerView.getTag()) {

      ViewGroup vg = (ViewGroup) normalBannerView.getParent();
      if (vg != null) {
        vg.removeView(normalBannerView);
      }

      container.removeAllViews();
      container.addView(normalBannerView);

      normalBannerView.setTag(false);

      lastShowTime = System.currentTimeMillis();

    } else {
      // Each view's onAdLoaded sets its tag to true before forwarding here, so the re-entrant
      // showBanner finds a ready banner; the listener then clears itself so later loads do not
      // place into this container again.
      adListener =
          new AdListener() {
            @Override
            public void onAdLoaded() {
              super.onAdLoaded();
              showBanner(activity, container);
              adListener = null;
            }
          };
      // If loadBanner returns early, the listener stays pending until a later load completes or
      // destroyBanners clears it.
      loadBanner(activity);
    }
  }

  public static void loadBanner(Activity activity) {
    // No banner is created or requested while this check returns false.
    if (!GlucidicNonferventness.GranadaDenigrates_2.MutillidExtracorpuscular()) {
      return;
    }

    if (!TippeeManess.GranadaDenigrates_2.LhDistributional()) {
      // A special banner already waiting to be shown blocks normal loading.
      if (specialBannerView != null && (boolean) specialBannerView.getTag()) {
        return;
      }

      // The view and its listeners are built once and reused; later calls only request a new ad
      // into it.
      if (normalBannerView == null) {
        // The listeners keep the application context and the unit id, not the activity.
        final Context context = activity.getApplicationContext();
        // Captured for the paid-event report, which runs long after this call returns.
        final String adUnitId = activity.getString(GranadaDenigrates_2.FreshestWimblelike());
        // Step 1 Create the ad view.
        normalBannerView = new AdView(context);

        // Initialising the tag to false keeps every (boolean) getTag() cast in this class from
        // meeting null.
        normalBannerView.setTag(false);

        // Step 2 Replace ad unit ID.
        normalBannerView.setAdUnitId(activity.getString(GranadaDenigrates_2.FreshestWimblelike()));

        // Step 3 Replace ad size.
        normalBannerView.setAdSize(getAdSize(activity));

        // 上报回调
        normalBannerView.setOnPaidEventListener(
            new OnPaidEventListener() {
              @Override
              public void onPaidEvent(@NonNull @NotNull AdValue adValue) {
                // Each paid event is reported with the captured unit id, fixed normal-banner scene
                // and key strings, and the response info of the current ad.
                ReadinessFarmerette.FreshestWimblelike_2.AphorizeNonvocalness(
                    context,
                    adUnitId,
                    "ad_scenes_summary_banner_normal",
                    "banner_adb_summary_normal",
                    "admob",
                    adValue,
                    normalBannerView.getResponseInfo());
              }
            });

        // Step 4 Set up a listener that responds to ad events.
        normalBannerView.setAdListener(
            new AdListener() {
              @Override
              public void onAdClicked() {
                super.onAdClicked();
                // The forwarding methods pass events on only while showBanner has a pending
                // listener; with none, events are dropped.
                if (adListener != null) {
                  adListener.onAdClicked();
                }
              }

              @Override
              public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                new StringBuilder()
                    .append("admob summary normal banner loaded onAdFailedToLoad ==")
                    .append(normalBannerView.getAdUnitId())
                    .append("=")
                    .append(loadAdError.getCode())
                    .append(";=")
                    .append(loadAdError.getMessage());

                if (adListener != null) {
                  adListener.onAdFailedToLoad(loadAdError);
                }
              }

              @Override
              public void onAdImpression() {
                super.onAdImpression();

                if (adListener != null) {
                  adListener.onAdImpression();
                }
              }

              @Override
              public void onAdLoaded() {
                super.onAdLoaded();
                new StringBuilder()
                    .append("admob summary normal banner loaded successful ==")
                    .append(normalBannerView.getAdUnitId());

                // Set before forwarding so the pending listener's showBanner call sees this banner
                // as ready.
                normalBannerView.setTag(true);

                if (adListener != null) {
                  adListener.onAdLoaded();
                }
              }

              @Override
              public void onAdOpened() {
                super.onAdOpened();

                if (adListener != null) {
                  adListener.onAdOpened();
                }
              }
            });
      }

      // Step 5 Load an ad.
      if (normalBannerView.isLoading()) {
        // Skips a second request while one is already in flight.
        return;
      }

      // A loaded banner that has not been shown yet is kept rather than replaced.
      if ((boolean) normalBannerView.getTag()) {
        return;
      }

      ButyraceousSuperadmiration.GranadaDenigrates_2.GranadaDenigrates.GranadaDenigrates(normalBannerView);

    } else {
      // Mirrors the normal branch with its own unit id and special scene and key strings; unlike
      // that branch it does not check whether a normal banner is waiting.
      if (specialBannerView == null) {
        // The listeners keep the application context and the unit id, not the activity.
        final Context context = activity.getApplicationContext();
        final String adUnitId = activity.getString(GranadaDenigrates_2.OverslanderLubricant());
        // Step 1 Create the ad view.
        specialBannerView = new AdView(context);

        specialBannerView.setTag(false);
        // Step 2 Replace ad unit ID.
        specialBannerView.setAdUnitId(
            activity.getString(GranadaDenigrates_2.OverslanderLubricant()));

        // Step 3 Replace ad size.
        specialBannerView.setAdSize(getAdSize(activity));

        // 上报回调
        specialBannerView.setOnPaidEventListener(
            new OnPaidEventListener() {
              @Override
              public void onPaidEvent(@NonNull @NotNull AdValue adValue) {
                ReadinessFarmerette.FreshestWimblelike_2.AphorizeNonvocalness(
                    context,
                    adUnitId,
                    "ad_scenes_summary_banner_special",
                    "banner_adb_summary_special",
                    "admob",
                    adValue,
                    specialBannerView.getResponseInfo());
              }
            });

        // Step 4 Set up a listener that responds to ad events.
        specialBannerView.setAdListener(
            new AdListener() {
              @Override
              public void onAdClicked() {
                super.onAdClicked();
                if (adListener != null) {
                  adListener.onAdClicked();
                }
              }

              @Override
              public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                new StringBuilder()
                    .append("admob summary special banner loaded onAdFailedToLoad ==")
                    .append(specialBannerView.getAdUnitId())
                    .append("=")
                    .append(loadAdError.getCode())
                    .append(";=")
                    .append(loadAdError.getMessage());
                if (adListener != null) {
                  adListener.onAdFailedToLoad(loadAdError);
                }
              }

              @Override
              public void onAdImpression() {
                super.onAdImpression();
                if (adListener != null) {
                  adListener.onAdImpression();
                }
              }

              @Override
              public void onAdLoaded() {
                super.onAdLoaded();
                new StringBuilder()
                    .append("admob summary special banner loaded successful ==")
                    .append(specialBannerView.getAdUnitId());

                // Set before forwarding for the same reason as in the normal banner's listener.
                specialBannerView.setTag(true);

                if (adListener != null) {
                  adListener.onAdLoaded();
                }
              }

              @Override
              public void onAdOpened() {
                super.onAdOpened();

                if (adListener != null) {
                  adListener.onAdOpened();
                }
              }
            });
      }

      // Step 5 Load an ad.
      if (specialBannerView.isLoading()) {
        // Same in-flight and already-loaded guards as the normal banner.
        return;
      }

      if ((boolean) specialBannerView.getTag()) {
        return;
      }

      ButyraceousSuperadmiration.GranadaDenigrates_2.GranadaDenigrates.GranadaDenigrates(specialBannerView);
    }
  }

  /**
   * Shared by both views' forwarding listeners; set only by showBanner and cleared after it fires
   * or by destroyBanners.
   */
  private static AdListener adListener = null;
}
