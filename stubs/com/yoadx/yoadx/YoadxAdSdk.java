// Stand-in for the yoadx ad SDK entry: ads are never available; consent gathering (UMP) completes at once with no form.
package com.yoadx.yoadx;

import android.app.Activity;
import android.util.Log;

import com.yoadx.yoadx.ad.manager.GoogleMobileAdsConsentManager;

public class YoadxAdSdk {
    public static boolean isAdAvailable() {
        return false;
    }

    public static void initUMP(Activity activity, Object debugSettings,
                               GoogleMobileAdsConsentManager.OnConsentGatheringCompleteListener listener) {
        Log.d("AdStandIn", "consent: no form, gathering complete");
        if (listener != null) {
            listener.consentGatheringComplete(null);
        }
    }
}
