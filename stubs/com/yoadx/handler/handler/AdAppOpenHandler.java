// Stand-in for the yoadx ad SDK's app-open ad handler: no ad is ever ready.
package com.yoadx.handler.handler;

import android.app.Activity;
import android.util.Log;

public class AdAppOpenHandler extends AdBaseHandler {
    public static void loadAd(Activity activity, String scene) {
        Log.d("AdStandIn", "app-open load " + scene + ": no ad");
    }
}
