/*
 * Static helpers that send banner paid-event values to AdLTVReport.reportBannerLTV with fixed
 * home-special scene and key strings; both report methods pass the same arguments, and the preload
 * and release methods do nothing.
 */
package com.fast.vpn.common.ad;

import android.content.Context;

import androidx.annotation.StringRes;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.ResponseInfo;
import com.yoadx.yoadx.ad.report.AdLTVReport;

public class BannerAdReporter {

  /**
   * The unit id is resolved from the string resource, so an unknown id throws
   * Resources.NotFoundException before anything is reported.
   */
  public static void reportHomeSpecialBanner(
      Context context, @StringRes int id, AdValue adValue, ResponseInfo responseInfo) {
    AdLTVReport.reportBannerLTV(
        context,
        context.getResources().getString(id),
        "ad_scenes_home_banner_special",
        "banner_adb_home_special",
        "admob",
        adValue,
        responseInfo);
  }

  public static void reportHomeSpecialBannerAgain(
      Context context, @StringRes int id, AdValue adValue, ResponseInfo responseInfo) {
    AdLTVReport.reportBannerLTV(
        context,
        context.getResources().getString(id),
        "ad_scenes_home_banner_special",
        "banner_adb_home_special",
        "admob",
        adValue,
        responseInfo);
  }

  // Intentionally does nothing.
  public static void preloadBanner(Context context, @StringRes int resId) {}

  // Intentionally does nothing.
  public static void releaseBanner(Context context, @StringRes int resId) {}
}
