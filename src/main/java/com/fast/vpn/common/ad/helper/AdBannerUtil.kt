package com.fast.vpn.common.ad.helper

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.yoadx.yoadx.YoadxAdSdk
import com.yoadx.yoadx.util.AdmobStringUtil

/**
 * Banner path; only proceeds when ads are available and the unit ID is valid.
 */
object AdBannerUtil {

    fun loadBanner(adView: AdView) {
        // Availability is checked first, so the unit ID is never inspected while the SDK reports
        // no ads.
        if (!YoadxAdSdk.isAdAvailable()) return
        if (AdmobStringUtil.isAdmobUnitValid(adView.adUnitId)) {
            // The request is built but not passed to the view.
            AdRequest.Builder().build()
        }
    }
}
