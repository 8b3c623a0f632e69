// Stand-in for the yoadx ad SDK's ad-revenue report: it logs.
package com.yoadx.yoadx.ad.report;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.ResponseInfo;

public class AdLTVReport {
    public static void reportBannerLTV(Context context, String unitId, String scene, String placement,
                                       String platform, AdValue adValue, ResponseInfo info) {
        Log.d("AdStandIn", "banner ltv " + scene + " " + placement + " " + platform + " " + unitId);
    }
}
