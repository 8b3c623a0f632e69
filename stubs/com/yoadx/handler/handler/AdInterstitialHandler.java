// Stand-in for the yoadx ad SDK's interstitial handler: no ad is ever ready; a show call reports dismiss at once so the caller goes on.
package com.yoadx.handler.handler;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.yoadx.yoadx.listener.IAdShowListener;

public class AdInterstitialHandler extends AdBaseHandler {
    private static final String TAG = "AdStandIn";

    public static boolean isSpecialAdAvailable(Context context) {
        return false;
    }

    public static boolean isAdShowTime() {
        return false;
    }

    public static void loadAd(Activity activity, String scene) {
        Log.d(TAG, "interstitial load " + scene + ": no ad");
    }

    public static void showSpecialAd(Activity activity, String scene, IAdShowListener listener) {
        Log.d(TAG, "interstitial show " + scene + ": no ad, dismissed");
        if (listener != null) {
            listener.onDismiss(scene, "", "");
        }
    }
}
