// Stand-in for the ad SDK's config (TippeeManess): no rewarded ad is ever ready.
package TippeeManess;

import android.app.Application;
import android.util.Log;

public final class AdConfig {
    private AdConfig() {}

    public static boolean isRewardAdReady(Application application) {
        return false;
    }

    public static void setAdValue(Application application, String value) {
        Log.d("TippeeManess", "ad value: " + value);
    }
}
