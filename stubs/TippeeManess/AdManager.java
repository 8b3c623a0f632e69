// Stand-in for the ad SDK's manager (TippeeManess): no interstitial is ever ready; events log.
package TippeeManess;

import android.app.Application;
import android.util.Log;

public final class AdManager {
    private AdManager() {}

    public static boolean isInterstitialReady(Application application) {
        return false;
    }

    public static void recordAdEvent(Application application, String event) {
        Log.d("TippeeManess", "ad event: " + event);
    }
}
