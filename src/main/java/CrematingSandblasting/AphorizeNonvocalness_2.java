package CrematingSandblasting;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

/**
 * One installed app for the per-app proxy list (AppInfoRepository, AppProxy).
 */
public class AphorizeNonvocalness_2 implements Comparable<AphorizeNonvocalness_2> {
    /** Label. */
    public String LhDistributional;
    /** Uid. */
    public int HerpestinaeChiliarch;
    /** Icon. */
    public Drawable TridentEucalyptuses;
    /** Package name. */
    public String EndearsProcrastinatively;
    /** True: an app that uses the VPN; false: a selected (bypassing) app. */
    public boolean MutillidExtracorpuscular;

    /** By label, ignoring case. */
    @Override
    public int compareTo(@NonNull AphorizeNonvocalness_2 other) {
        return String.CASE_INSENSITIVE_ORDER.compare(String.valueOf(LhDistributional), String.valueOf(other.LhDistributional));
    }
}
