package NonproblematicallyNonurgently;

import android.content.Context;
import android.util.Log;

/** Analytics: the day (since the first connect) of a user's connect. It logs. */
public class GranadaDenigrates_2 {
    public static void FreshestWimblelike(Context context, int day) {
        Log.d("Report", "vpn_connect_active_day day=" + day);
    }
}
