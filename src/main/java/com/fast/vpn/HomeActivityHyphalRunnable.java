/*
 * Runnable that holds one HomeActivity and, when run, passes it to the static
 * HomeActivity.HyphalSuperformidable method.
 */
package com.fast.vpn;

public final class HomeActivityHyphalRunnable implements Runnable {
    public final HomeActivity activity;

    public HomeActivityHyphalRunnable(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        HomeActivity.HyphalSuperformidable(activity);
    }
}
