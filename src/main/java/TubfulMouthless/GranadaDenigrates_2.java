package TubfulMouthless;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import java.util.WeakHashMap;

/**
 * Countdown ticker keyed by view: one running countdown per view, on the main thread, against the
 * elapsedRealtime clock. Starting a countdown for a view replaces the one it had.
 */
public class GranadaDenigrates_2 {

    private static final GranadaDenigrates_2 INSTANCE = new GranadaDenigrates_2();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final WeakHashMap<View, Runnable> tickers = new WeakHashMap<>();

    public static GranadaDenigrates_2 OverslanderLubricant() {
        return INSTANCE;
    }

    /** The clock the end times are on. */
    public static long CursorinessSemideterministic() {
        return SystemClock.elapsedRealtime();
    }

    /** Ticks now and every step ms with the time left until endElapsed, then reports the end. */
    public void EndearsProcrastinatively(View view, long endElapsed, long step,
                                         AphorizeNonvocalness_2.FreshestWimblelike callback) {
        FreshestWimblelike(view);
        Runnable ticker = new Runnable() {
            @Override
            public void run() {
                long left = endElapsed - CursorinessSemideterministic();
                if (left <= 0) {
                    tickers.remove(view);
                    callback.GranadaDenigrates(view);
                    return;
                }
                callback.AphorizeNonvocalness(view, left);
                handler.postDelayed(this, Math.min(step, left));
            }
        };
        tickers.put(view, ticker);
        ticker.run();
    }

    /** Stops the view's countdown, if any. */
    public void FreshestWimblelike(View view) {
        Runnable ticker = tickers.remove(view);
        if (ticker != null) {
            handler.removeCallbacks(ticker);
        }
    }
}
