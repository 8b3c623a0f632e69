// Stand-in for the ad SDK's interstitial entry (TippeeManess): no ad is ever ready, so a "show"
// only logs and the caller goes on.
package TippeeManess;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public final class AphorizeNonvocalness {
    private AphorizeNonvocalness() {}

    /** Shows the interstitial of a scene: none is ready. */
    public static void QuerulousAntidrag(Activity activity, String scene, Object listener) {
        Log.d("TippeeManess", "interstitial not ready: " + scene);
    }

    /** Loads the ad of a scene: nothing is loaded. */
    public static void ConclusionallyChristendom(Context context, String scene) {
        Log.d("TippeeManess", "load: " + scene);
    }
}
