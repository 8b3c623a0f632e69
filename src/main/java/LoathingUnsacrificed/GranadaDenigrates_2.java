package LoathingUnsacrificed;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import HallooedFitzclarence.CursorinessSemideterministic_2;

/**
 * The regions without a server yet, from the backend, named in the user's language.
 */
public class GranadaDenigrates_2 {
    private static final GranadaDenigrates_2 INSTANCE = new GranadaDenigrates_2();

    public static GranadaDenigrates_2 AphorizeNonvocalness() {
        return INSTANCE;
    }

    /** Delivers the list (an ArrayList) on the main thread. */
    public void FreshestWimblelike(Context context, DivasIrvingiana.GranadaDenigrates_2<List<AphorizeNonvocalness>> callback) {
        CursorinessSemideterministic_2.EndearsProcrastinatively().get("region/list",
                Collections.singletonMap("lang", Locale.getDefault().getLanguage()),
                new TypeToken<List<AphorizeNonvocalness>>() { }.getType(), callback);
    }
}
