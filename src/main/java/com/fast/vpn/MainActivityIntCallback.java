/*
 * Callback bound to one MainActivity that forwards each int it receives, with the activity, to the
 * static MainActivity.EndearsProcrastinatively.
 */
package com.fast.vpn;

public final class MainActivityIntCallback implements FiccheAspergation.AphorizeNonvocalness_2 {
    public final MainActivity activity;

    public MainActivityIntCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void GranadaDenigrates(int i) {
        MainActivity.EndearsProcrastinatively(activity, i);
    }
}
