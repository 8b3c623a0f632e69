/*
 * Runnable that holds one HomeActivity and, when run, passes it to the static
 * HomeActivity.NatatoriousUnboarded method.
 */
package com.fast.vpn;

public final class HomeActivityNatatoriousRunnable implements Runnable {
    public final HomeActivity activity;

    public HomeActivityNatatoriousRunnable(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        HomeActivity.NatatoriousUnboarded(activity);
    }
}
