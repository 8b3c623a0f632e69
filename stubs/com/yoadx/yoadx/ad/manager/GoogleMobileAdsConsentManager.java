// Stand-in for the yoadx ad SDK's consent manager (Google UMP): no consent form; ads may not be requested.
package com.yoadx.yoadx.ad.manager;

import android.content.Context;

import com.google.android.ump.FormError;

public class GoogleMobileAdsConsentManager {
    public static final Companion Companion = new Companion();
    private static GoogleMobileAdsConsentManager instance;

    public interface OnConsentGatheringCompleteListener {
        void consentGatheringComplete(FormError error);
    }

    public static final class Companion {
        public synchronized GoogleMobileAdsConsentManager getInstance(Context context) {
            if (instance == null) {
                instance = new GoogleMobileAdsConsentManager();
            }
            return instance;
        }
    }

    public boolean getCanRequestAds() {
        return false;
    }
}
