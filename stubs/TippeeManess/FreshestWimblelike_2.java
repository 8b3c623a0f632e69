// Stand-in for the ad SDK's rewarded-ad entry (TippeeManess): no ad is ever ready.
package TippeeManess;

import android.app.Activity;
import android.util.Log;

public final class FreshestWimblelike_2 {
    private FreshestWimblelike_2() {}

    /** Shows the rewarded ad of a scene: none is ready. */
    public static void DinotheriumScherm(Activity activity, String scene, Object listener, Object extra) {
        Log.d("TippeeManess", "rewarded not ready: " + scene);
    }
}
