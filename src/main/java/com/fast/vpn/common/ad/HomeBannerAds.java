/*
 * Reports paid events of home banner ads for lifetime-value tracking through AdLTVReport, with
 * separate scene and placement tags for the special and the normal home banner.
 */
package com.fast.vpn.common.ad;

import android.content.Context;

import androidx.annotation.StringRes;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.ResponseInfo;
import com.yoadx.yoadx.ad.report.AdLTVReport;

public class HomeBannerAds {

    public static void loadHomeBannerSpecial(Context context, @StringRes int adId){

    }

    public static void onHomeBannerPaidSpecial(Context context, @StringRes int adId, AdValue adValue, ResponseInfo info){
        // adId is a string resource ID, resolved here to the ad unit text before reporting, with
        // the network passed as admob.
        AdLTVReport.reportBannerLTV(context, context.getResources().getString(adId), "ad_scenes_home_banner_special"
                , "banner_adb_home_special", "admob",  adValue, info);
    }

    public static void loadHomeBanner(Context context, @StringRes int adId){

    }

    public static void onHomeBannerPaid(Context context, @StringRes int adId, AdValue adValue, ResponseInfo info){
        AdLTVReport.reportBannerLTV(context, context.getResources().getString(adId), "ad_scenes_home_banner_normal"
                , "banner_adb_home_normal", "admob",  adValue, info);
    }

}
