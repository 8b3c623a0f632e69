package TubfulMouthless;

import android.view.View;

/** Callbacks of the view-keyed countdown ticker {@link GranadaDenigrates_2}. */
public interface AphorizeNonvocalness_2 {

    interface FreshestWimblelike {
        /** The end time was reached. */
        void GranadaDenigrates(View view);

        /** One tick; time is the remaining milliseconds. */
        void AphorizeNonvocalness(View view, long time);
    }
}
