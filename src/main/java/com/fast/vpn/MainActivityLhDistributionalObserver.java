/*
 * LiveData observer bound to one MainActivity that casts each value to Boolean and passes it, with
 * the activity, to MainActivity.LhDistributional.
 */
package com.fast.vpn;

import androidx.lifecycle.Observer;

public final class MainActivityLhDistributionalObserver implements Observer {
    public final MainActivity activity;

    public MainActivityLhDistributionalObserver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object obj) {
        MainActivity.LhDistributional(activity, (Boolean) obj);
    }
}
