package AssurancesSilker;

import android.content.Context;
import android.util.Log;

/** Analytics: the first connect of a user. It logs. */
public class AphorizeNonvocalness_2 {
    public static void GranadaDenigrates(Context context) {
        Log.d("Report", "vpn_first_connect");
    }
}
